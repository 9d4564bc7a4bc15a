/*
 * Lets the user send a text message to a server or, when the text starts with "dl" in any case
 * followed by a number, join that number as a referrer instead. Both requests are OkHttp form
 * posts whose callbacks arrive off the main thread, so results reach the user through
 * showToastInThread. Shared state lives in static fields of Redis: userId goes with each request.
 * A successful join sets referenceFlag, resets referenceBean and saves the flag to the login_info
 * preferences before restarting FoundationActivity and opening ReferenceHome. The screen also
 * shows description text from Redis and can launch Alipay for a donation.
 */
package com.pelnotor.zmz.cdbbb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sdsmdg.tastytoast.TastyToast;
import com.pelnotor.zmz.cdbbb.bean.Reference;
import com.pelnotor.zmz.cdbbb.constant.NetConstant;
import com.pelnotor.zmz.cdbbb.constant.Redis;
import com.pelnotor.zmz.cdbbb.util.AlipayUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Advice extends AppCompatActivity {

    private final String TAG =Advice.class.getSimpleName();

    EditText et_advice = null;
    /**
     * Static, so these views can be reached without an instance; each onCreate reassigns them to
     * the newest activity's views.
     */
    public static TextView tv_advice_submit;
    public static TextView us_description;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advice);
        //获取留言输入框
        et_advice = this.findViewById(R.id.et_advice);
        //获取提交按钮
        tv_advice_submit = this.findViewById(R.id.tv_advice_submit);
        //捐赠按钮
        Button donate = findViewById(R.id.alipay_donate);

        /**显示关于我们的说明文字*/
        us_description = this.findViewById(R.id.us_description);
        us_description.setText(Redis.us_description);

        // Either condition alone hides the donation area: the donate flag is 0, or the current
        // version equals the no-VIP version.
        if (Redis.donateOpenFlag == 0 || Redis.noVipVersion == Redis.version) {
            // 隐藏“捐赠”按钮
            View donLayout  = this.findViewById(R.id.donateLayout);
            donLayout.setVisibility(View.GONE);
        }

        //注册提交按钮的点击事件
        tv_advice_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String advice = et_advice.getText().toString();
                // Example: "DL123" lowercases its first two characters to "dl", leaving "123" to
                // parse as referrer id 123. "dlabc" fails the parse and falls back to sending the
                // whole text as an ordinary message.
                if (advice.length() >= 2 && "dl".equals(advice.substring(0,2).toLowerCase())) {
                    try {
                        String referenceIdString = advice.substring(2);
                        // A suffix that is not an integer, including the empty suffix of a bare
                        // "dl", throws here before any request is built, which sends control to
                        // the catch below.
                        int referenceId = Integer.parseInt(referenceIdString);
                        //发送请求
                        FormBody body = new FormBody.Builder()
                                .add("userId", Redis.userId + "")
                                .add("weixin",  "")
                                .add("supperReference", referenceId + "")
                                .build();//创建请求的内容

                        // The join request carries the user id, an empty weixin field and the
                        // parsed referrer id.
                        final Request request = new Request.Builder().url(NetConstant.joinReferenceURL).post(body).build();
                        //创建OkHttp对象
                        OkHttpClient okHttpClient = new OkHttpClient();
                        //创建请求对象Call 利用OkHttpClient对象创建Call对象
                        Call call = okHttpClient.newCall(request);
                        //提交请求
                        call.enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                //请求失败回调的方法
                                Log.d(TAG, "请求URL失败： " + e.getMessage());
                                showToastInThread(Advice.this, "请求URL失败, 请重试！");
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                //请求成功回调的方法
                                String msg = response.toString();
                                // Success is judged by the response's string form containing 200,
                                // which includes the status code; only then is the body read and
                                // parsed as a JSON object.
                                if (msg.contains("200")) {
                                    String responseBodyStr = response.body().string();
                                    JsonParser jsonParser = new JsonParser();
                                    JsonObject jsonObject = (JsonObject)jsonParser.parse(responseBodyStr);
                                    String status = getStatus(jsonObject);
                                    // getStatus returns an empty string when the status key is
                                    // absent, so a missing status lands in the data-error branch.
                                    if ("success".equals(status)) {
                                        SharedPreferences preferences = Advice.this.getSharedPreferences("login_info", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = preferences.edit();
                                        // The in-memory flag and a fresh Reference are set before
                                        // the write, so the rest of the app sees the joined state
                                        // even if the commit fails.
                                        Redis.referenceFlag = 1;
                                        // the new referrer starts at 0 until FoundationActivity fetches its info
                                        Redis.referenceBean = new Reference();
                                        editor.putInt("referenceFlag", Redis.referenceFlag); //保存用户的标识状态
                                        // commit writes synchronously and reports whether it
                                        // succeeded; only the toast depends on that result, and
                                        // the navigation below runs either way.
                                        boolean commitFlag = editor.commit();
                                        if (commitFlag) {
                                            showToastInThread(Advice.this,"恭喜,您已加入推荐人");
                                        } else {
                                            showToastInThread(Advice.this, "token保存失败，请重新登录");
                                        }

                                        // The current FoundationActivity instance is captured
                                        // before a new one is started, so finishing it afterwards
                                        // removes the old copy and leaves the fresh one beneath
                                        // ReferenceHome.
                                        FoundationActivity foundationActivity = FoundationActivity.foundationActivity;
                                        Intent homeIntent = new Intent(Advice.this, FoundationActivity.class);
                                        Advice.this.startActivity(homeIntent);

                                        Intent intent = new Intent(Advice.this, ReferenceHome.class);
                                        Advice.this.startActivity(intent);

                                        foundationActivity.finish();
                                        finish();
                                    } else {
                                        showToastInThread(Advice.this, "数据异常");
                                    }
                                } else {
                                    Log.d(TAG, "返回失败");
                                    // The body is not needed in this branch, so the response is
                                    // closed before its status string is shown to the user.
                                    response.close();
                                    showToastInThread(Advice.this, msg);
                                }
                            }
                        });
                    } catch (NumberFormatException e) {
                        // A text starting with dl but lacking a numeric suffix is treated as an
                        // ordinary message, sent and then cleared.
                        sentAdvice();
                        et_advice.setText(null);
                    }
                    // Runs after either the enqueued join request or the fallback send, so any
                    // dl-prefixed text opens JoinReference at once, without waiting for the
                    // server's reply.
                    Intent intent = new Intent(Advice.this, JoinReference.class);
                    startActivity(intent);
                } else if (TextUtils.isEmpty(advice)) {
                    // Click handlers already run on the UI thread, so this toast is shown
                    // directly.
                    Toast.makeText(Advice.this, "请填写建议内容", Toast.LENGTH_SHORT).show();
                } else {
                    // sentAdvice reads the box text into the request body before returning, so
                    // clearing the box right after it does not empty the message.
                    sentAdvice();
                    et_advice.setText(null);
                }
            }
        });

        donate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no Alipay client is installed, no launch is attempted and a warning toast
                // is shown instead.
                if (AlipayUtil.hasInstalledAlipayClient(Advice.this)) {
                    AlipayUtil.startAlipayClient(Advice.this, "YOUR_ALIPAY_PAY_CODE");
                } else {
                    TastyToast.makeText(Advice.this, "未检测到支付宝，无法实现打赏功能", TastyToast.LENGTH_SHORT, TastyToast.WARNING);
                }
            }
        });
    }

    /**
     * Its single View parameter is the shape Android requires of handlers named in a layout's
     * onClick attribute; the dialog holds fixed text and one close button.
     */
    public void donateDetail(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("非球形红细胞溶血性贫血")
                .setMessage("蚕豆病患者需远离蚕豆种植区,吸入蚕豆花粉可致蚕豆病发作,蚕豆一般在3-6月开花,期间需注意避免接近蚕豆种植区\r长按地图可上传蚕豆田")
                .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog ad = builder.create();
        ad.show();
    }

    /**
     * 发布留言信息
     */
    public void sentAdvice() {

        //发送请求
        FormBody body = new FormBody.Builder().add("userId", Redis.userId + "")
                .add("advice", et_advice.getText().toString() + "")
                .build();//创建请求的内容

        // The body above already holds the box text, read on the calling thread, so the caller may
        // clear the box as soon as this method returns.
        final Request request = new Request.Builder().url(NetConstant.sentAdviceURL).post(body).build();
        //创建OkHttp对象
        OkHttpClient okHttpClient = new OkHttpClient();
        //创建请求对象Call 利用OkHttpClient对象创建Call对象
        Call call = okHttpClient.newCall(request);
        //提交请求
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //请求失败回调的方法
                Log.d(TAG, "请求URL失败： " + e.getMessage());
                showToastInThread(Advice.this, "请求URL失败, 请重试！");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //请求成功回调的方法
                String msg = response.toString();
                // Only the status string is used, so the response is closed before branching and
                // its body is never read.
                response.close();
                if (msg.contains("200")) {
                    showToastInThread(Advice.this, "留言发送成功");
                } else {
                    Log.d(TAG, "留言发送失败");
                    showToastInThread(Advice.this, msg);
                }
            }
        });
    }
    /**
     * 获取Json中的status串
     *
     * */
    private String getStatus(JsonObject jsonObject) {
        // Returns an empty string rather than null when status is missing, so callers can compare
        // a constant with equals without a null check.
        JsonElement statusObj = jsonObject.get("status");
        if (null == statusObj) {
            return "";
        }
        return statusObj.getAsString();
    }
    private void showToastInThread(final Context context, final String tips) {

        // OkHttp delivers callbacks on a background thread and a Toast must be shown from the UI
        // thread, so the toast is posted through runOnUiThread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, tips, Toast.LENGTH_LONG).show();
            }
        });
    }
}
