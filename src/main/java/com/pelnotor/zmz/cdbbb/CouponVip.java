/*
 * Lets the user spend points to become a VIP, optionally claiming a gift that needs a postal name,
 * phone and address. onCreate fills the screen from shared Redis fields and wires the pay and
 * give-up controls. It also sets up a list adapter over Redis.gift_list. Tapping pay checks the
 * postal fields, disables the button and calls request(), which posts the exchange form. When the
 * reply succeeds and carries a vipDeadline, the deadline and postal details are saved to the
 * login_info preferences, FoundationActivity is restarted and this screen finishes. Every other
 * outcome shows a toast and runs payAgain to re-enable the button.
 */
package com.pelnotor.zmz.cdbbb;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnotor.zmz.cdbbb.bean.Gift;
import com.pelnotor.zmz.cdbbb.constant.NetConstant;
import com.pelnotor.zmz.cdbbb.constant.Redis;
import com.pelnotor.zmz.cdbbb.util.DateUtil;
import com.pelnotor.zmz.cdbbb.util.HttpImgThread;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponVip extends AppCompatActivity {

    /**
     * No line here changes this from 9. It is sent as the form's count and appended to flowNo, and
     * the postal check and the gift section both require it to be 9.
     */
    public int count = 9;

    String flowNo;
    private BaseAdapter adapter;
    ListView gift_list_view;

    SharedPreferences sp;

    LinearLayout gift_title;
    LinearLayout layout_gift;
    Button my_coupon;
    TextView tv_abandon;
    Button payButton;
    TextView tv_coupon_for_vip;
    /**
     * Set from Redis.couponForVip in onCreate and sent as couponAmount.
     */
    public int amount;

    String postName;
    String postPhone;
    String postAddress;

    private final  String TAG = "CouponVip";
    /**
     * 1 while the gift is wanted and 0 after the user gives it up. tv_abandon flips it, and the
     * pay check demands postal details only at 1.
     */
    int giftOption = 1;
    EditText et_post_name = null;
    EditText et_post_phone = null;
    EditText et_post_address = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_vip);
        gift_list_view = findViewById(R.id.gift_list_view);
        // Holds the postal details and vipDeadline that request() writes after a successful
        // exchange.
        sp = getSharedPreferences("login_info", MODE_PRIVATE);
        LinearLayout discountlayout = findViewById(R.id.discountlayout);
        layout_gift = findViewById(R.id.layout_gift);
        tv_coupon_for_vip = findViewById(R.id.tv_coupon_for_vip);
        gift_title = findViewById(R.id.gift_title);
        my_coupon = findViewById(R.id.my_coupon);
        et_post_name = findViewById(R.id.et_post_name);
        et_post_phone = findViewById(R.id.et_post_phone);
        et_post_address = findViewById(R.id.et_post_address);

        // Prefilled from the values kept in Redis, which request() overwrites after every reply it
        // parses.
        et_post_name.setText(Redis.postName);
        et_post_phone.setText(Redis.postPhone);
        et_post_address.setText(Redis.postAddress);

        tv_abandon = findViewById(R.id.tv_abandon);

        tv_coupon_for_vip.setText("需要" + Redis.couponForVip + "积分兑换");

        // The displayed balance is the sum of both kinds, e.g. coupon 30 and freeCoupon 5 show as
        // 35.
        int allcoupon = Redis.coupon.intValue() + Redis.freeCoupon.intValue();

        my_coupon.setText("" + allcoupon);

        amount = Redis.couponForVip;

        TextView tv_amout =  findViewById(R.id.tv_amout);
        tv_amout.setText(amount + "");

        // 支付审核按钮
        payButton = findViewById(R.id.button_pay);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                postName = et_post_name.getText().toString();
                postPhone = et_post_phone.getText().toString();
                postAddress = et_post_address.getText().toString();
                // Postal details are required only when a gift is being claimed. With giftOption
                // 0, empty fields are posted as empty strings.
                if (count == 9 && giftOption == 1 ){
                    if (TextUtils.isEmpty(postName) ||
                            TextUtils.isEmpty(postPhone) ||
                            TextUtils.isEmpty(postAddress)){
                        Toast.makeText(CouponVip.this, "请填写收件信息", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // The button is greyed and disabled before the request starts, so repeated taps
                // cannot submit a second exchange; a failed request gives it back.
                payButton.setBackgroundResource(R.drawable.button_gray_circle_shape);
                payButton.setEnabled(false);
                request();
            }

        });

        tv_abandon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap toggles between claiming and giving up the gift, then giftShow()
                // re-applies the visibility rules.
                if (giftOption == 1) {
                    giftOption = 0;
                    tv_abandon.setText("获取");

                } else {
                    giftOption = 1;
                    tv_abandon.setText("放弃");
                }
                giftShow();
            }
        });

        // Rows read Redis.gift_list directly, so the count and contents follow whatever that list
        // holds when the list redraws.
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return Redis.gift_list.size();
            }

            @Override
            public Object getItem(int position) {
                return Redis.gift_list.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            // Rows are not selectable as list items. Taps are caught by the image and text
            // listeners set in getView instead.
            @Override
            public boolean isEnabled(int position) {
                return false;
            }

            @Override
            public boolean areAllItemsEnabled() {
                return false;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // A new row is inflated on every call rather than reusing convertView.
                View view = View.inflate(getApplicationContext(), R.layout.adapter_gift, null);
                ImageView imgView = view.findViewById(R.id.giftAvatarImg);
                TextView textView = view.findViewById(R.id.giftDescribe);

                // Both listeners open GiftInfo with the row position, which indexes
                // Redis.gift_list.
                imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(CouponVip.this, GiftInfo.class);
                        intent.putExtra("position", position);
                        startActivity(intent);
                    }
                });

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(CouponVip.this, GiftInfo.class);
                        intent.putExtra("position", position);
                        startActivity(intent);
                    }
                });

                Gift gift = Redis.gift_list.get(position);
                textView.setText(gift.getGiftDescribe());

                String imgList = gift.getImgList();

                // Only the first comma-separated name is used. For example, "a.png,b.png" gives
                // a.png, looked up as filesDir/a.png locally and as imgDirectoryUrl + "gift/a.png"
                // remotely. A list with no comma uses the whole string.
                String[] imgNames = imgList.split(",");
                String fileName = imgNames[0];


                String path = getFilesDir() +"/" + fileName;

                String url = Redis.imgDirectoryUrl +"gift/"+ fileName;

                File file = new File(path);


                Bitmap bitmap = null;
                // A cached copy in the app files directory is decoded first.
                if (file.exists()) {
                    bitmap = BitmapFactory.decodeFile(path);
                    imgView.setImageBitmap(bitmap);
                }

                // 本地没有可用的图片时从服务器下载
                if (!file.exists() || bitmap == null) {
                    // Reached when the file is missing or failed to decode. The download thread
                    // receives the handler, view, URL, file name and files directory.
                    HttpImgThread httpImgThread = new HttpImgThread(handler, imgView, url, fileName, getFilesDir());
                    new Thread(httpImgThread).start();
                }
                return view;
            }
        };

        gift_list_view.setAdapter(adapter);


    }

    public void gotoCoupon(View view){
        Intent intent = new Intent(this, Coupon.class);
        startActivity(intent);
    }

    /**
     * The title and gift layout both show when deviceEnable is nonzero, giftOption is nonzero and
     * count is 9. Giving up the gift leaves only the title visible. Otherwise, for example with
     * deviceEnable 0, both are hidden.
     */
    public void giftShow(){

        if ((Redis.deviceEnable != 0) && (giftOption != 0) && count == 9){
            gift_title.setVisibility(View.VISIBLE);
            layout_gift.setVisibility(View.VISIBLE);
        }
        else if ((Redis.deviceEnable != 0) && count == 9){
            gift_title.setVisibility(View.VISIBLE);
            layout_gift.setVisibility(View.GONE);
        }
        else {
            gift_title.setVisibility(View.GONE);
            layout_gift.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the exchange asynchronously, using the postal fields captured by the pay listener, so
     * it must run after that listener has filled them.
     */
    public void request() {

        // The flow number joins the user id, the DateUtil timestamp string and the count. For user
        // 42 with count 9 it is "42" + timestamp + "9".
        flowNo = Redis.userId + DateUtil.getYyyyMMddHHmmss(new Date()) + count;

        FormBody formBody = new FormBody.Builder()
                .add("userId", "" + Redis.userId)
                .add("count", "" + count)
                .add("couponAmount", "" + amount)
                .add("postName", postName)
                .add("postPhone", postPhone)
                .add("postAddress", postAddress)
                .add("flowNo", flowNo)
                .add("transactionType", "1")
                .build();


        Request request = new Request.Builder()
                .url(NetConstant.couponConsumeURL)//请求的url
                .post(formBody)
                .build();


        OkHttpClient okHttpClient = new OkHttpClient();
        Call call = okHttpClient.newCall(request);


        // OkHttp runs these callbacks off the main thread, so every toast and button change goes
        // through runOnUiThread.
        call.enqueue(new Callback() {
            //回调的方法执行在子线程。
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "请求URL失败： " + e.getMessage());
                showToastInThread(CouponVip.this, "请求URL失败, 请重试！");
                runOnUiThread(payAgain);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String responseStr = response.toString();


                // Checks the text of response.toString(), which includes the HTTP status code, for
                // "200". Any other reply is logged, closed and shown as that text.
                if (responseStr.contains("200")) {
                    responseStr = response.body().string();

                    try {
                        // The body is parsed twice: org.json reads status and message, and Gson
                        // reads vipDeadline.
                        JSONObject obj = new JSONObject(responseStr);

                        JsonParser parser = new JsonParser();
                        JsonObject json = (JsonObject) parser.parse(responseStr);
                        SharedPreferences.Editor editor = sp.edit();

                        editor.putString("postName", postName);
                        editor.putString("postPhone", postPhone);
                        editor.putString("postAddress", postAddress);
                        // The in-memory postal fields change for every parsed reply, even a failed
                        // status. The preference edits are committed only in the vipDeadline
                        // branch below.
                        Redis.postName = postName;
                        Redis.postPhone = postPhone;
                        Redis.postAddress = postAddress;

                        if ("success".equals(obj.getString("status"))) {
                            JsonElement jsonElement = json.get("vipDeadline");
                            // A success status without a usable vipDeadline is reported as bad
                            // data, and the button is then given back.
                            if (jsonElement != null && !jsonElement.isJsonNull()) {
                                Redis.vipDeadline = jsonElement.getAsString();
                                editor.putString("vipDeadline", Redis.vipDeadline);

                                // commit() writes synchronously and reports whether the
                                // preferences were saved. Either way the user is moved on.
                                if (editor.commit()) {
                                    showToastInThread(CouponVip.this, "恭喜,您已加入VIP");
                                } else {
                                    showToastInThread(CouponVip.this, "token保存失败，请重新登录");
                                }

                                // Starts a fresh FoundationActivity, then finishes the instance
                                // held in its static field and this screen. isFinishing() is then
                                // true, so payAgain is skipped.
                                FoundationActivity foundationActivity = FoundationActivity.foundationActivity;
                                Intent intent = new Intent(CouponVip.this, FoundationActivity.class);
                                startActivity(intent);
                                foundationActivity.finish();

                                CouponVip.this.finish();

                            } else {
                                showToastInThread(CouponVip.this, "返回数据异常");
                            }
                        } else {
                            // A missing message key throws JSONException, which the catch below
                            // turns into the bad-data toast.
                            String errMsg = obj.getString("message");
                            showToastInThread(CouponVip.this, errMsg);
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, Log.getStackTraceString(e));
                        showToastInThread(CouponVip.this, "返回数据异常");
                    }
                } else {
                    Log.d(TAG, "申请vip返回失败" + responseStr);
                    response.close();
                    showToastInThread(CouponVip.this, responseStr);
                }
                // Only a completed exchange finishes this screen; after any failure the pay
                // button is given back so the user can retry.
                if (!isFinishing()) {
                    runOnUiThread(payAgain);
                }
            }
        });
    }

    /**
     * Restores the active background and re-enables the pay button. It must run on the UI thread,
     * so the callbacks post it with runOnUiThread.
     */
    Runnable payAgain = new Runnable() {
        @Override
        public void run() {
            payButton.setBackgroundResource(R.drawable.button_weixin_circle_shape);
            payButton.setEnabled(true);
        }
    };

    /**
     * Lets the network callbacks show a long toast by posting the work to the UI thread.
     */
    private void showToastInThread(final Context context, final String msg){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    private String getStatus(JsonObject jsonObject){

        // Returns an empty string when the object has no status key.
        String status = "";

        JsonElement statusJsonEle = jsonObject.get("status");
        if (statusJsonEle != null){
            status =  statusJsonEle.getAsString();
        }

        return status;
    }
    /**
     *
     * @param context 展示消息的Context
     */
    private void getResponseErrMsg(final Context context, JsonObject jsonObject){

        // Both fields are read as strings. Both are logged, and only the message is shown to the
        // user.
        String errorCode = jsonObject.get("code").getAsString();
        String errorMsg = jsonObject.get("message").getAsString();
        Log.d(TAG,"errorCode: " + errorCode + " errorMsg: " + errorMsg);


        showToastInThread(context, errorMsg);
    }

    /**
     * Created when the activity is constructed and handed to each HttpImgThread started by the
     * adapter.
     */
    private Handler handler = new Handler();

}
