/*
 * Lets the user pick one of six point bundles, pay for it through WeChat Pay, and then confirm the
 * purchase with the server. Bundle sizes come from the shared Redis.couponSellList, and onCreate
 * turns them into prices in Redis.couponPriceList. onClick copies the chosen size and a discounted
 * price into couponAmount and amount. The pay button calls request, which creates an order under a
 * fresh flowNo and passes the reply's payment fields to weixinPay to open WeChat; a dialog then
 * lets the user start weixinOrderquery with that same flowNo. Network callbacks run off the main
 * thread, so all UI work goes through runOnUiThread or the main-thread handler.
 */
package com.pelnotor.zmz.cdbbb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pelnotor.zmz.cdbbb.constant.NetConstant;
import com.pelnotor.zmz.cdbbb.constant.Redis;
import com.pelnotor.zmz.cdbbb.util.DateUtil;
import com.pelnotor.zmz.cdbbb.util.Utils;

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

public class BuyCoupon extends AppCompatActivity implements View.OnClickListener {
    private final String TAG = "BuyCouponActivity";
    Button payButton;
    /**
     * Order number of the latest request. The dialogs read it later for weixinOrderquery, so
     * pressing pay again replaces the order those dialogs confirm.
     */
    String flowNo;
    Button buycoupon1Button;
    Button buycoupon2Button;
    Button buycoupon3Button;
    Button buycoupon4Button;
    Button buycoupon5Button;
    Button buycoupon6Button;
    /**
     * Price sent as the amount form field, already reduced by the 0.8 factor in onClick.
     */
    public int amount;
    /**
     * Number of points in the chosen bundle, sent as the term form field.
     */
    public int couponAmount;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it from
     * OkHttp callbacks run on the main thread and may show dialogs.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_coupon);
        buycoupon1Button = findViewById(R.id.buycoupon1);
        buycoupon2Button = findViewById(R.id.buycoupon2);
        buycoupon3Button = findViewById(R.id.buycoupon3);
        buycoupon4Button = findViewById(R.id.buycoupon4);
        buycoupon5Button = findViewById(R.id.buycoupon5);
        buycoupon6Button = findViewById(R.id.buycoupon6);
        // Button labels show the bundle sizes; index i of couponSellList backs button i+1
        // everywhere in this class.
        buycoupon1Button.setText(Redis.couponSellList[0] + "积分");
        buycoupon2Button.setText(Redis.couponSellList[1] + "积分");
        buycoupon3Button.setText(Redis.couponSellList[2] + "积分");
        buycoupon4Button.setText(Redis.couponSellList[3] + "积分");
        buycoupon5Button.setText(Redis.couponSellList[4] + "积分");
        buycoupon6Button.setText(Redis.couponSellList[5] + "积分");

        TextView couponPrice1 = findViewById(R.id.couponprice1);
        TextView couponPrice2 = findViewById(R.id.couponprice2);
        TextView couponPrice3 = findViewById(R.id.couponprice3);
        TextView couponPrice4 = findViewById(R.id.couponprice4);
        TextView couponPrice5 = findViewById(R.id.couponprice5);
        TextView couponPrice6 = findViewById(R.id.couponprice6);
        // Each price is bundle size times unit price; for example, 100 points at a unit price of
        // 10 give 1000.
        Redis.couponPriceList[0] = Redis.couponSellList[0]*Redis.couponUnitPrice;
        Redis.couponPriceList[1] = Redis.couponSellList[1]*Redis.couponUnitPrice;
        // The third bundle alone is priced at 70%, and the int cast drops the fraction, so a
        // product of 15 becomes 10.
        Redis.couponPriceList[2] = (int) (Redis.couponSellList[2]*Redis.couponUnitPrice*0.7);
        Redis.couponPriceList[3] = Redis.couponSellList[3]*Redis.couponUnitPrice;
        Redis.couponPriceList[4] = Redis.couponSellList[4]*Redis.couponUnitPrice;
        Redis.couponPriceList[5] = Redis.couponSellList[5]*Redis.couponUnitPrice;
        // Prices are computed either way, but the price labels are filled only when
        // Redis.priceArray is set; otherwise they keep their layout text.
        if (Redis.priceArray != null) {
            couponPrice1.setText(Utils.yuanString(Redis.couponPriceList[0]));
            couponPrice2.setText(Utils.yuanString(Redis.couponPriceList[1]));
            couponPrice3.setText(Utils.yuanString(Redis.couponPriceList[2]));
            couponPrice4.setText(Utils.yuanString(Redis.couponPriceList[3]));
            couponPrice5.setText(Utils.yuanString(Redis.couponPriceList[4]));
            couponPrice6.setText(Utils.yuanString(Redis.couponPriceList[5]));
        }
        buycoupon1Button.setOnClickListener(this);
        buycoupon2Button.setOnClickListener(this);
        buycoupon3Button.setOnClickListener(this);
        buycoupon4Button.setOnClickListener(this);
        buycoupon5Button.setOnClickListener(this);
        buycoupon6Button.setOnClickListener(this);
        // payButton must be looked up before the onClick call below, because onClick enables and
        // restyles it.
        payButton = findViewById(R.id.button_pay);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling the button stops repeated taps from sending extra orders; it is
                // enabled again only when a bundle is chosen in onClick.
                payButton.setBackgroundResource(R.drawable.button_gray_circle_shape);
                payButton.setEnabled(false);
                request();
            }
        });

        // Preselects the fifth bundle so amount and couponAmount hold a valid choice before the
        // user taps anything.
        onClick(buycoupon5Button);
    }

    /**
     * Shared handler for all six bundle buttons. It records the bundle size and price, greys every
     * button and then highlights the chosen one, and re-enables paying so a new order can be sent.
     */
    @Override
    public void onClick(View view) {
        payButton.setEnabled(true);
        payButton.setBackgroundResource(R.drawable.button_weixin_circle_shape);

        switch (view.getId()) {
            case R.id.buycoupon1: {
                couponAmount = Redis.couponSellList[0];
                // Must run before the highlight below, or it would grey out the button just
                // chosen.
                cleanButton();
                buycoupon1Button.setBackgroundResource(R.drawable.button_red_circle_shape);
                amount =  Redis.couponPriceList[0];
                break;
            }
            case R.id.buycoupon2: {
                couponAmount = Redis.couponSellList[1];
                cleanButton();
                buycoupon2Button.setBackgroundResource(R.drawable.button_red_circle_shape);
                amount =  Redis.couponPriceList[1];
                break;
            }
            case R.id.buycoupon3: {
                couponAmount = Redis.couponSellList[2];
                cleanButton();
                buycoupon3Button.setBackgroundResource(R.drawable.button_red_circle_shape);
                amount =  Redis.couponPriceList[2];
                break;
            }
            case R.id.buycoupon4: {
                couponAmount = Redis.couponSellList[3];
                cleanButton();
                buycoupon4Button.setBackgroundResource(R.drawable.button_red_circle_shape);
                amount =  Redis.couponPriceList[3];
                break;
            }
            case R.id.buycoupon5: {
                couponAmount = Redis.couponSellList[4];
                cleanButton();
                buycoupon5Button.setBackgroundResource(R.drawable.button_red_circle_shape);
                amount =  Redis.couponPriceList[4];
                break;
            }
            case R.id.buycoupon6: {
                couponAmount = Redis.couponSellList[5];
                cleanButton();
                buycoupon6Button.setBackgroundResource(R.drawable.button_red_circle_shape);
                amount =  Redis.couponPriceList[5];
                break;
            }
        }
        // A further 20% off, with the fraction dropped: a base of 1000 becomes 800, and for the
        // third bundle the factors compound, from 1000 to 700 to 560. The discount does not build
        // up over repeated clicks because each case first reloads amount from couponPriceList.
        amount = (int) (amount * 0.8);
        TextView tv_amout = findViewById(R.id.tv_amout);
        tv_amout.setText("" + Utils.yuanString(amount));
    }
    /**
     * Resets all six bundle buttons to the grey style.
     */
    public void cleanButton(){
        buycoupon1Button.setBackgroundResource(R.drawable.button_gray_circle_shape);
        buycoupon2Button.setBackgroundResource(R.drawable.button_gray_circle_shape);
        buycoupon3Button.setBackgroundResource(R.drawable.button_gray_circle_shape);
        buycoupon4Button.setBackgroundResource(R.drawable.button_gray_circle_shape);
        buycoupon5Button.setBackgroundResource(R.drawable.button_gray_circle_shape);
        buycoupon6Button.setBackgroundResource(R.drawable.button_gray_circle_shape);
    }

    /**
     * Creates the purchase order on the server, whose reply carries the WeChat Pay fields. The
     * call is asynchronous, so this method returns before any reply arrives.
     */
    public void request() {
        //生成flowNo
        flowNo = Redis.userId + DateUtil.getMMddHHmmss(new Date());
        // The flowNo built just above (user id followed by the MMddHHmmss time) is sent with the
        // order and is the key weixinOrderquery later sends as out_trade_no; transactionType is
        // fixed at 2 here.
        FormBody body = new FormBody.Builder()
                .add("userId", "" + Redis.userId)
                .add("term", "" + couponAmount)
                .add("transactionType", "2")
                .add("amount", "" + amount)
                .add("flowNo", flowNo)
                .build();

        Request request = new Request.Builder()
                .url(NetConstant.getJoinVip())
                .post(body)
                .build();
        // A new client is made for each call; enqueue runs the callbacks on an OkHttp background
        // thread, not the main thread.
        OkHttpClient okHttpClient = new OkHttpClient();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "请求URL失败： " + e.getMessage());
                showToastInThread(BuyCoupon.this, "请求URL失败, 请重试！");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String r = response.toString();
                // Success is judged by finding "200" anywhere in Response.toString(), whose text
                // includes the status code among other fields.
                if (r.contains("200")) {

                    // string() reads the whole body and closes it, so it can be called only once.
                    String rsp = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(rsp);
                        if ("success".equals(jsonObject.getString("status"))) {
                            // The dialog goes through the main-thread handler because this
                            // callback runs on an OkHttp thread.
                            weixinPay(jsonObject);
                            handler.post(weixinOrderqueryDialog);
                        } else {
                            // A non-success status shows the server's message field; if message is
                            // missing, getString throws and the catch below handles it.
                            showToastInThread(BuyCoupon.this, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, Log.getStackTraceString(e));
                        showToastInThread(BuyCoupon.this, "返回数据异常");
                    }
                } else {
                    // A reply without "200" is shown to the user as its whole response
                    // description.
                    Log.d(TAG, "申请vip返回失败" + r);
                    response.close();
                    showToastInThread(BuyCoupon.this, r);
                }
            }
        });
    }

    /**
     * Opens WeChat with the prepaid order from the server reply, reading appid, partnerid,
     * prepayid, noncestr, timestamp, packageValue and sign. A JSONException is rethrown to
     * request's callback, while any other exception is only logged and toasted.
     */
    public void weixinPay(JSONObject json) throws JSONException {
        try {
            //获取到微信API的句柄，包含身份信息
            IWXAPI msgApi = WXAPIFactory.createWXAPI(this, json.getString("appid"));
            //将该APP注册到微信里
            msgApi.registerApp(json.getString("appid"));

            if (json != null) {
                PayReq req = new PayReq();
                req.appId = json.getString("appid");
                req.partnerId = json.getString("partnerid");
                req.prepayId = json.getString("prepayid");
                req.nonceStr = json.getString("noncestr");
                req.timeStamp = json.getString("timestamp");
                req.packageValue = json.getString("packageValue");
                req.sign = json.getString("sign");
                // sendReq hands the request to the WeChat app; its boolean result is only logged.
                Log.d("PAY_GET", "result" + msgApi.sendReq(req));
                // The toast shows true or false: whether the installed WeChat reports an API level
                // of at least Build.PAY_SUPPORTED_SDK_INT.
                showToastInThread(BuyCoupon.this, String.valueOf(msgApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT));
            } else {
                Log.d("PAY_GET", "返回错误" + json.getString("retmsg"));
                showToastInThread(BuyCoupon.this, "返回错误" + json.getString("retmsg"));
            }
        } catch (JSONException e) {
            // a reply without every payment field starts no payment; the caller then shows no
            // payment dialog
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            Log.e("PAY_GET", "异常：" + e.getMessage());
            showToastInThread(BuyCoupon.this, "异常：" + e.getMessage());
        }
    }


    /**
     * Posted after weixinPay starts a payment. Confirming, or cancelling the dialog (for example
     * with back), both query the order for the current flowNo; only the cancel-payment button
     * closes it without a query.
     */
    Runnable weixinOrderqueryDialog = new Runnable() {
        @Override
        public void run() {
            View dialogView = LayoutInflater.from(BuyCoupon.this).inflate(R.layout.nulldialog, null);
            AlertDialog.Builder dialog = new AlertDialog.Builder(BuyCoupon.this)
                    .setTitle("支付结果")
                    .setMessage("请在新打开的页面完成支付,支付完成前请不要关闭此窗口")
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            weixinOrderquery(flowNo);
                        }
                    })
                    .setPositiveButton("支付完成", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            weixinOrderquery(flowNo);
                        }
                    })
                    .setNegativeButton("取消支付", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setView(dialogView);
            dialog.create().show();
        }
    };


    /**
     * Shown when an order query fails or reports no success. Retry queries the same flowNo again,
     * so the user can loop between a query and this dialog until the order is found or they
     * cancel.
     */
    Runnable weixinOrderqueryFailDialog = new Runnable() {
        @Override
        public void run() {
            View dialogView = LayoutInflater.from(BuyCoupon.this).inflate(R.layout.nulldialog, null);
            AlertDialog.Builder dialog = new AlertDialog.Builder(BuyCoupon.this)
                    .setTitle("未查询到支付结果")
                    .setMessage("购买完成后积分5分钟内生效,如未生效请稍后重试或重启软件解决")
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    })
                    .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            weixinOrderquery(flowNo);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setView(dialogView);
            dialog.create().show();
        }
    };


    /**
     * Asks the server for the payment state of order flowno. Success needs status "success" and a
     * non-null vipDeadline, after which the user moves to a fresh FoundationActivity. A transport
     * failure, a non-200 reply or any other status shows weixinOrderqueryFailDialog.
     */
    public void weixinOrderquery(String flowno) {
        FormBody body = new FormBody.Builder()
                .add("out_trade_no", flowno)
                .build();
        Request request = new Request.Builder()
                .url(NetConstant.weixinOrderqueryURL)
                .post(body)
                .build();
        OkHttpClient okHttpClient = new OkHttpClient();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "请求URL失败： " + e.getMessage());
                showToastInThread(BuyCoupon.this, "请求URL失败, 请重试！");
                handler.post(weixinOrderqueryFailDialog);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String r = response.toString();
                if (r.contains("200")) {

                    String rsp = response.body().string();
                    // A body that is not a JSON object throws from the parse or the cast.
                    JsonObject returns = (JsonObject) new JsonParser().parse(rsp);

                    if ("success".equals(getStatus(returns))) {
                        final JsonElement vipDeadline = returns.get("vipDeadline");
                        if (vipDeadline != null && !vipDeadline.isJsonNull()) {
                            showToastInThread(BuyCoupon.this, "恭喜,积分购买成功");

                            // The previous FoundationActivity is read from its static field before
                            // a new one starts; after the new instance starts, both the old one
                            // and this activity are finished.
                            FoundationActivity foundationActivity = FoundationActivity.foundationActivity;
                            Intent intent = new Intent(BuyCoupon.this, FoundationActivity.class);
                            startActivity(intent);
                            foundationActivity.finish();
                            finish();

                        } else {
                            showToastInThread(BuyCoupon.this, "返回数据异常");
                        }
                    } else {
                        // The failure dialog and the error toast are both queued;
                        // getResponseErrMsg needs both code and message in the reply.
                        handler.post(weixinOrderqueryFailDialog);
                        getResponseErrMsg(BuyCoupon.this, returns);
                    }

                } else {
                    response.close();
                    handler.post(weixinOrderqueryFailDialog);
                    showToastInThread(BuyCoupon.this, r);
                }
            }
        });
    }


    /**
     * OkHttp callbacks run off the main thread, where a Toast cannot be shown, so runOnUiThread
     * moves it there.
     */
    private void showToastInThread(final Context context, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Returns an empty string when status is absent, so the equality check fails instead of
     * throwing; a JSON null status still throws from getAsString.
     */
    private String getStatus(JsonObject returns) {
        JsonElement jsonElement = returns.get("status");
        return jsonElement == null ? "" : jsonElement.getAsString();
    }

    /**
     * Logs and toasts the server's error; it throws if code or message is absent, because get then
     * returns null.
     */
    private void getResponseErrMsg(Context context, JsonObject returns) {
        String errorCode = returns.get("code").getAsString();
        String errorMsg = returns.get("message").getAsString();
        Log.d(TAG, "errorCode: " + errorCode + " errorMsg: " + errorMsg);
        showToastInThread(context, errorMsg);
    }


}
