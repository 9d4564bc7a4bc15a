/*
 * Shows the user's total points (paid plus free) and lists ways to earn or buy more, marking
 * one-off tasks as done from flags in the shared Redis state. onCreate fills the labels from
 * cached values, then updateCoupon asks the server for the current balance. It writes that balance
 * back into Redis and refreshes the total on the main thread. The remaining methods each open
 * another screen; three of them open the Static screen with a different activityName extra.
 */
package com.pelnotor.zmz.cdbbb;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnotor.zmz.cdbbb.constant.NetConstant;
import com.pelnotor.zmz.cdbbb.constant.Redis;

import java.io.IOException;
import java.text.MessageFormat;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Coupon extends AppCompatActivity {
    private final String TAG = "Coupon";
    Button my_coupon;
    Button bt_register_coupon;
    Button bt_gotoUserInfo;
    Button bt_gotoResearch;
    /**
     * Holds the most recently created instance, set in onCreate.
     */
    public static Coupon couponActivity;

    SharedPreferences sp;

    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it from
     * network callbacks run there.
     */
    private Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        couponActivity  = this;
        setContentView(R.layout.coupon);
        my_coupon =  findViewById(R.id.my_coupon);
        bt_register_coupon =  findViewById(R.id.bt_register_coupon);
        bt_gotoUserInfo =  findViewById(R.id.bt_gotoUserInfo);
        bt_gotoResearch =  findViewById(R.id.bt_gotoResearch);
        // The total shown is paid plus free points; runnableUi recomputes the same sum after a
        // refresh.
        my_coupon.setText("" + (Redis.coupon + Redis.freeCoupon));
        // A non-null qqAcountId selects the first registration label; both labels show
        // freeCouponInit as the reward.
        if (Redis.qqAcountId != null) {
            bt_register_coupon.setText(MessageFormat.format("微信注册,获{0}积分(已完成)", Redis.freeCouponInit));
        } else {
            bt_register_coupon.setText(MessageFormat.format("邮箱注册,获{0}积分(已完成)", Redis.freeCouponInit));
        }

        // A flag of exactly 1 marks the task as done; any other value shows the reward offer
        // instead.
        if (Redis.infoCompleteFlag == 1) {
            bt_gotoUserInfo.setText("完善资料(已完成)");
        } else {
            bt_gotoUserInfo.setText(MessageFormat.format("完善资料,获{0}积分", Redis.freeCouponUserInfo));
        }

        if (Redis.researchCompleteFlag == 1) {
            bt_gotoResearch.setText("问卷调查(已完成)");
        } else {
            bt_gotoResearch.setText(MessageFormat.format("参与调查,获{0}积分", Redis.freeCouponUserInfo));
        }
        sp   =  getSharedPreferences("login_info", Context.MODE_PRIVATE);
        // Called after the labels are filled, so the cached total stays visible until the server
        // reply arrives.
        updateCoupon();
    }

    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            my_coupon.setText("" + (Redis.coupon + Redis.freeCoupon));
        }
    };

    /**
     * Posts userId to the coupon query URL asynchronously; its callbacks run on an OkHttp thread.
     */
    public void updateCoupon() {
        FormBody body = new FormBody.Builder()
                .add("userId", "" + Redis.userId)
                .build();
        Request request = new Request.Builder()
                .url(NetConstant.queryCouponURL)
                .post(body)
                .build();
        OkHttpClient okHttpClient = new OkHttpClient();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "请求URL失败： " + e.getMessage());
                showToastInThread(Coupon.this, "请求URL失败, 请重试！");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String r = response.toString();
                if (r.contains("200")) {

                    String rsp = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(rsp);
                        // The body is parsed twice: org.json for status and message, and Gson for
                        // the point fields passed to FoundationActivity.saveIntVariable.
                        JsonObject returns = (JsonObject) new JsonParser().parse(rsp);
                        if ("success".equals(jsonObject.getString("status"))) {
                            final JsonElement coupon = returns.get("coupon");
                            // Both totals are updated only when coupon is present and non-null;
                            // freeCoupon itself is not checked here.
                            if (coupon != null && !coupon.isJsonNull()) {
                                Redis.coupon = FoundationActivity.saveIntVariable(returns, "coupon");
                                Redis.freeCoupon = FoundationActivity.saveIntVariable(returns, "freeCoupon");
                                handler.post(runnableUi);
                            } else {
                                showToastInThread(Coupon.this, "返回数据异常");
                            }
                        } else {
                            // A non-success status shows the server's message; if message is
                            // missing, getString throws and the catch below handles it.
                            showToastInThread(Coupon.this, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, Log.getStackTraceString(e));
                        showToastInThread(Coupon.this, "返回数据异常");
                    }
                } else {
                    Log.d(TAG, "查询积分返回失败" + r);
                    response.close();
                    showToastInThread(Coupon.this, r);
                }
            }
        });
    }



    /**
     * These handlers take a View, the form Android's layout onClick attribute calls; none of them
     * is called inside this class.
     */
    public void gotoUserInfo(View view) {
        Intent intent = new Intent(Coupon.this, UserInfoActivity.class);
        startActivity(intent);
    }
    public void gotoResearch(View view) {
        startActivity(new Intent(Coupon.this, Research.class));
    }
    /**
     * The three Static launches differ only in the activityName extra.
     */
    public void gotoStaticSignCoupon(View view) {
        Intent intent = new Intent(Coupon.this, Static.class);
        intent.putExtra("activityName", "sign_coupon");
        startActivity(intent);
    }
    public void gotoStaticCommentCoupon(View view) {
        Intent intent = new Intent(Coupon.this, Static.class);
        intent.putExtra("activityName", "comment_coupon");
        startActivity(intent);
    }
    public void gotoCouponVip(View view) {
        startActivity(new Intent(Coupon.this, CouponVip.class));
    }
    public void gotoStaticTaobaoCoupon(View view) {
        Intent intent = new Intent(Coupon.this, Static.class);
        intent.putExtra("activityName", "taobao_coupon");
        startActivity(intent);
    }

    public void gotoBuyCoupon(View view) {
        startActivity(new Intent(Coupon.this, BuyCoupon.class));
    }

    private void showToastInThread(final Context context, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        });
    }


}
