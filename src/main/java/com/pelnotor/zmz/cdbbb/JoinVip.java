/*
 * Lets the user pick one of three membership terms, shows the base or discounted price, and for
 * term 9 offers a gift that needs shipping details. On pay it posts the order to the server,
 * starts a WeChat payment from the fields in the reply, then checks the order result through
 * dialogs. The fields term, amount, giftOption and flowNo carry state between these steps, beside
 * static values in Redis. onClick must set term and amount before a pay tap; request sets flowNo,
 * which every later order query reuses. A confirmed payment stores the new deadline and restarts
 * at the login screen.
 */
package com.pelnotor.zmz.cdbbb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.ImageDecoder;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pelnotor.zmz.cdbbb.bean.Gift;
import com.pelnotor.zmz.cdbbb.constant.MedicalConstant;
import com.pelnotor.zmz.cdbbb.constant.NetConstant;
import com.pelnotor.zmz.cdbbb.constant.Redis;
import com.pelnotor.zmz.cdbbb.util.DateUtil;
import com.pelnotor.zmz.cdbbb.util.HttpImgThread;
import com.pelnotor.zmz.cdbbb.util.Utils;

import java.io.IOException;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener only for the three term buttons; every other view gets its
 * own anonymous listener.
 */
public class JoinVip extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = "JoinVipActivity";
    Button joinvip1Button, joinvip2Button, joinvip3Button;    // 会员种类
    /**
     * term is set to 1, 5 or 9 by the matching button; amount is the final price passed to
     * Utils.yuanString and posted to the server.
     */
    public int term,amount;    // 会员种类，金额
    /**
     * Flipped by tv_abandon; while it is 0, term 9 no longer needs shipping details and the gift
     * list stays hidden.
     */
    int giftOption = 1;      // 礼品选项，0表示放弃，1表示获得
    Button payButton;        // 支付
    String postName, postPhone, postAddress;      // 快递信息
    EditText et_post_name = null, et_post_phone = null, et_post_address = null;      // 快递信息
    TextView vipdiscountname, giftDescribe;    // 会员折扣单位
    TextView vip_share,reference_share,tv_abandon;            // 会员分享，推荐人分享
    ImageView iv_vip_gif;
    /**
     * Built in request and kept in this field so both result dialogs can query the same order
     * later.
     */
    String flowNo;    // 流水号

    ListView gift_list_view;
    LinearLayout gift_title;
    LinearLayout layout_gift;
    LinearLayout referenceLayout;
    private BaseAdapter adapter;

    /**
     * Created while the activity is built, so it posts to the main thread; the network callbacks
     * use it to show dialogs.
     */
    private Handler handler = new Handler();
    SharedPreferences sp;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.join_vip);
        // Runs before any Redis field is read below.
        Redis.localLogin(this);

        // 初始化
        gift_list_view = findViewById(R.id.gift_list_view);

        //存放本地登录信息
        sp = getSharedPreferences("login_info", MODE_PRIVATE);

        // 折扣信息
        LinearLayout discountLayout = findViewById(R.id.discountlayout);

        layout_gift = findViewById(R.id.layout_gift);
        referenceLayout = findViewById(R.id.layout_reference);
        gift_title = findViewById(R.id.gift_title);

        // 获取界面中的按钮
        joinvip1Button = findViewById(R.id.joinvip1);
        joinvip2Button = findViewById(R.id.joinvip2);
        joinvip3Button = findViewById(R.id.joinvip3);

        // 获取界面上的价格描述
        vipdiscountname = findViewById(R.id.vipdiscountname);
        giftDescribe = findViewById(R.id.giftDescribe);

        // 获取界面上的价格信息
        TextView vipPrice1 = findViewById(R.id.vipprice1),
                vipPrice2 = findViewById(R.id.vipprice2),
                vipPrice3 = findViewById(R.id.vipprice3);

        // 分享会员，添加下划线，监听
        vip_share = findViewById(R.id.vip_share);
        vip_share.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // 获取界面的快递账户信息
        et_post_name = findViewById(R.id.et_post_name);
        et_post_phone = findViewById(R.id.et_post_phone);
        et_post_address = findViewById(R.id.et_post_address);
        // Prefills the shipping fields from Redis, which editPostInfo updates when the activity is
        // destroyed.
        et_post_name.setText(Redis.postName);
        et_post_phone.setText(Redis.postPhone);
        et_post_address.setText(Redis.postAddress);

        // 设置会员价格
        if (Redis.priceArray != null) {
            // Row 0 of priceArray holds the base prices; columns 0 to 2 match buttons joinvip1 to
            // joinvip3.
            vipPrice1.setText(Utils.yuanString(Redis.priceArray[0][0]));
            vipPrice2.setText(Utils.yuanString(Redis.priceArray[0][1]));
            vipPrice3.setText(Utils.yuanString(Redis.priceArray[0][2]));
        }
        // 礼品描述
        giftDescribe.setText(Redis.giftDescribe);

        // 设置会员折扣后价格
        TextView vipDiscount1 = findViewById(R.id.vipdiscount1), vipDiscount2 = findViewById(R.id.vipdiscount2), vipDiscount3 = findViewById(R.id.vipdiscount3);

        // 按钮添加监听器
        joinvip1Button.setOnClickListener(this);
        joinvip2Button.setOnClickListener(this);
        joinvip3Button.setOnClickListener(this);

        tv_abandon = findViewById(R.id.tv_abandon);
        reference_share = findViewById(R.id.reference_share);
        iv_vip_gif = findViewById(R.id.iv_vip_gif);

        showGifAnimationNew();

        // 如果有推荐人，显示推荐人折扣，隐藏推荐人布局
        if (Redis.reference != 0) {
            TextView tv_reference_discount;
            tv_reference_discount = findViewById(R.id.reference_discount);
            tv_reference_discount.setText(Redis.referenceDiscountString);
            referenceLayout.setVisibility(View.GONE);
        }

        // 支付按钮监听，终身会员领取礼品时需填写收件信息
        payButton = findViewById(R.id.button_pay);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取快递信息
                postName = et_post_name.getText().toString();
                postPhone = et_post_phone.getText().toString();
                postAddress = et_post_address.getText().toString();
                // Shipping details are required only when term is 9 and the gift is kept; any
                // empty field blocks the order.
                if (term == 9 && giftOption == 1 && (TextUtils.isEmpty(postName) || TextUtils.isEmpty(postPhone) || TextUtils.isEmpty(postAddress))) {
                    Toast.makeText(JoinVip.this, "请填写收件信息", Toast.LENGTH_SHORT).show();
                } else {
                    payButton.setBackgroundResource(R.drawable.button_gray_circle_shape);
                    // Disabling the button stops repeated orders; only onClick(View) enables it
                    // again, so after a failed request the user must pick a term again before
                    // paying.
                    payButton.setEnabled(false);
                    request();
                }
            }
        });

        tv_abandon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips giftOption between 1 and 0, swaps the label, then giftShow
                // updates which gift views are visible.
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

        reference_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JoinVip.this, QrDisseminate.class);
                // With referenceFlag set the user shares their own id; otherwise the id of their
                // referrer is passed on.
                if (Redis.referenceFlag != 0) {
                    intent.putExtra("referenceId", Redis.userId);
                } else {
                    intent.putExtra("referenceId", Redis.reference);
                }
                startActivity(intent);
            }
        });

        // 显示包月价格折扣
        if (Redis.discount != 0 && Redis.priceArray != null) {
            discountLayout.setVisibility(View.VISIBLE);
            vipdiscountname.setText(Redis.priceDescribe[Redis.discount]);
            vipDiscount1.setText(Utils.yuanString(Redis.priceArray[Redis.discount][0]));
            vipDiscount2.setText(Utils.yuanString(Redis.priceArray[Redis.discount][1]));
            vipDiscount3.setText(Utils.yuanString(Redis.priceArray[Redis.discount][2]));
            vipDiscount1.setVisibility(View.VISIBLE);
            vipDiscount2.setVisibility(View.VISIBLE);
            vipDiscount3.setVisibility(View.VISIBLE);
        }

        // Hides the referrer discount row when there is no referrer.
        if (Redis.reference == 0 || Redis.reference == null) {
            findViewById(R.id.layout_reference_discount).setVisibility(View.GONE);
        }

        // Selects term 9 by default. This call must come after payButton, gift_title and
        // layout_gift are assigned, because onClick and giftShow use them.
        onClick(joinvip3Button);

        // 礼品列表的适配器
        adapter = new BaseAdapter() {
            // 礼品数量
            @Override
            public int getCount() {
                return Redis.gift_list.size();
            }

            @Override
            public Object getItem(int position) {
                return Redis.gift_list.get(position);
            }

            @Override
            public boolean isEnabled(int position) {
                // Every row reports itself disabled, so navigation to GiftInfo goes through the
                // image and text listeners in each row.
                return false;
            }

            // item是否全部可用
            @Override
            public boolean areAllItemsEnabled() {
                return false;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // A new row is inflated on every call; convertView is not reused.
                View view = View.inflate(getApplicationContext(), R.layout.adapter_gift, null);

                // 线图，跳转礼品图集页面
                ImageView iv_giftAvatarImg = view.findViewById(R.id.giftAvatarImg);
                // 文字描述，跳转礼品图集页面
                final TextView iv_giftDescribe = view.findViewById(R.id.giftDescribe);

                // 跳转礼品图集页面 --- ImageView监听
                iv_giftAvatarImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(JoinVip.this, GiftInfo.class);
                        intent.putExtra("position", position);
                        startActivity(intent);
                    }
                });

                // 跳转礼品图集页面 --- TextView监听
                iv_giftDescribe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(JoinVip.this, GiftInfo.class);
                        intent.putExtra("position", position);
                        startActivity(intent);
                    }
                });

                // 获得实体类产品对象
                Gift gift = Redis.gift_list.get(position);

                // 文字描述
                iv_giftDescribe.setText(gift.getGiftDescribe());

                // 图片
                String[] imgList = gift.getImgList().split(",");
                // Only the first entry of the comma-separated list is shown; "a.jpg,b.jpg" gives
                // "a.jpg", and a value with no comma is used whole.
                String imgUrlString = imgList[0];
                HttpImgThread.setImg(imgUrlString, JoinVip.this, iv_giftAvatarImg, handler, Redis.imgDirectoryUrl, "gift");

                return view;
            }
        };

        // 设置listview控件的高度
        ViewGroup.LayoutParams layoutParams = gift_list_view.getLayoutParams();

        // 每个item的高度是400
        layoutParams.height = adapter.getCount() * 400;
        gift_list_view.setLayoutParams(layoutParams);

        // listview控件的适配器
        gift_list_view.setAdapter(adapter);
        // Leads to the same GiftInfo screen as the row listeners, by position.
        gift_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(JoinVip.this, GiftInfo.class);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });


        // VIP分享监听，点击后显示共享说明
        vip_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the link text with the sharing terms on the first tap; later taps set
                // the same text again.
                vip_share.setText("VIP账号可与家人共享,最多支持两个设备同时登陆,小豆超贴心的哦~");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();

        // 保存快递信息
        postName = et_post_name.getText().toString();
        postPhone = et_post_phone.getText().toString();
        postAddress = et_post_address.getText().toString();

        editPostInfo(postName, postPhone, postAddress);
    }

    // 初始化后，默认终身会员
    @Override
    public void onClick(View v) {
        // Any term change enables the pay button again and gives it back its active background,
        // undoing the disabling done on a pay tap.
        payButton.setEnabled(true);
        payButton.setBackgroundResource(R.drawable.button_weixin_circle_shape);

        switch (v.getId()) {
            case R.id.joinvip1:
                term = 1;
                cleanButton();
                joinvip1Button.setBackgroundResource(R.drawable.button_red_circle_shape);
                // The index passed to countAmout is the price column: 0, 1 or 2 for buttons 1, 2
                // or 3.
                countAmout(0);
                break;
            case R.id.joinvip2:
                term = 5;
                cleanButton();
                joinvip2Button.setBackgroundResource(R.drawable.button_red_circle_shape);
                countAmout(1);
                break;
            case R.id.joinvip3:
                term = 9;
                cleanButton();
                joinvip3Button.setBackgroundResource(R.drawable.button_background_circle_shape);
                countAmout(2);
                break;
        }

        // Shows the amount just computed by countAmout.
        TextView tv_amout = findViewById(R.id.tv_amout);
        tv_amout.setText(Utils.yuanString(amount));

        // Runs last because the gift views depend on the new term.
        giftShow();
    }

    /**
     * Greys all three term buttons so that only the button selected afterwards stays highlighted.
     */
    public void cleanButton() {
        joinvip1Button.setBackgroundResource(R.drawable.button_gray_circle_shape);
        joinvip2Button.setBackgroundResource(R.drawable.button_gray_circle_shape);
        joinvip3Button.setBackgroundResource(R.drawable.button_gray_circle_shape);
    }

    /**
     * Picks the price for column i: from the discount row when there is a discount and priceArray
     * exists, from row 0 of priceArray otherwise, and from row 0 of priceArrayBak when priceArray
     * is null. A referrer then scales the price, and the cast truncates: 1999 with a discount of
     * 0.9 gives 1799.1, stored as 1799.
     */
    public void countAmout(int i) {
        // 有折扣且价格数组已创建
        if (Redis.discount != 0 && Redis.priceArray != null) {
            amount = Redis.priceArray[Redis.discount][i];
        } else if (Redis.priceArray != null) {
            amount = Redis.priceArray[0][i];
        } else {
            amount = Redis.priceArrayBak[0][i];
        }

        // 如果有推荐人，就用推荐人折扣计算金额
        if (Redis.reference != 0) {
            amount = (int) (amount * Redis.referenceDiscount);
        }
    }

    /**
     * Three cases. With a device enabled and term 9, the title and list show when the gift is kept
     * (giftOption 1). When the gift is given up, only the title shows. Any other term hides both.
     */
    public void giftShow() {
        // VIP终身会员且(设备可用)，显示礼品
        if (Redis.deviceEnable != 0 && giftOption != 0 && term == 9) {
            gift_title.setVisibility(View.VISIBLE);
            layout_gift.setVisibility(View.VISIBLE);
        }
        // VIP终身会员，不显示礼品
        else {
            if (Redis.deviceEnable != 0 && term == 9) {
                gift_title.setVisibility(View.VISIBLE);
                layout_gift.setVisibility(View.GONE);
            } else {
                gift_title.setVisibility(View.GONE);
                layout_gift.setVisibility(View.GONE);
            }

        }
    }

    // post请求，加入VIP
    public void request() {
        // 发送请求，加入VIP
        // 流水号=用户Id + 当前日期时间字符串 + 会员期限（年）
        flowNo = Redis.userId + DateUtil.getYyyyMMddHHmmss(new Date()) + term;

        // The shipping fields are sent for every term, even when they are empty.
        RequestBody requestBody = new FormBody.Builder().add("userId", Redis.userId + "")    // 发送信息：用户ID
                .add("term", term + "")    // 会员种类
                .add("amount", amount + "")    // 金额
                .add("postName", postName)    // 快递信息老师姓名
                .add("postPhone", postPhone)    // 快递信息老师电话
                .add("postAddress", postAddress)    // 快递信息老师地址
                .add("flowNo", flowNo)    // 流水号
                .build();

        Request request = new Request.Builder().url(NetConstant.getJoinVip()).post(requestBody).build();

        OkHttpClient client = new OkHttpClient();

        // The callbacks run off the main thread, so all UI work in them goes through
        // showToastInThread or handler.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "请求URL失败： " + e.getMessage());
                showToastInThread(JoinVip.this, "请求URL失败, 请重试！");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseInfo = response.toString();
                // Takes the success branch when the response's text form contains "200", as with
                // an HTTP 200 status line.
                if (responseInfo.contains("200")) {
                    String responseData = response.body().string();    // 获取 json数据
                    try {
                        JSONObject jsonObject = new JSONObject(responseData);

                        // 返回数据成功
                        if ("success".equals(jsonObject.getString("status"))) {
                            // The result dialog is posted only after weixinPay returns normally; a
                            // JSONException skips it and shows the data-error toast below.
                            weixinPay(jsonObject);
                            handler.post(weixinOrderqueryDialog);
                        }
                        // error返回 code, message
                        else {
                            showToastInThread(JoinVip.this, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, Log.getStackTraceString(e));
                        showToastInThread(JoinVip.this, "返回数据异常");
                        return;
                    }
                }
                // error返回失败
                else {
                    Log.d(TAG, "申请vip返回失败" + responseInfo);
                    // The body is closed here because it is not read on this path.
                    response.close();
                    showToastInThread(JoinVip.this, responseInfo);
                }
            }
        });
    }

    /**
     * Builds a PayReq from seven string fields of the server reply, all under the one "appid". A
     * failure other than a JSON error is shown as a toast and not rethrown, so the caller still
     * opens the result dialog.
     */
    public void weixinPay(JSONObject jsonObject) throws JSONException {
        try {
            final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, jsonObject.getString("appid"));
            // Registers the app id with the SDK before the request is sent.
            msgApi.registerApp(jsonObject.getString("appid"));
            if (jsonObject != null) {
                PayReq req = new PayReq();
                req.appId = jsonObject.getString("appid");
                req.partnerId = jsonObject.getString("partnerid");
                req.prepayId = jsonObject.getString("prepayid");
                req.nonceStr = jsonObject.getString("noncestr");
                req.timeStamp = jsonObject.getString("timestamp");
                req.packageValue = jsonObject.getString("packageValue");
                req.sign = jsonObject.getString("sign");
                Log.d("PAY_GET", "result" + msgApi.sendReq(req));
                // Shows "true" or "false": whether the installed app's API level reaches
                // PAY_SUPPORTED_SDK_INT.
                showToastInThread(this, String.valueOf(msgApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT));
            } else {
                Log.d("PAY_GET", "返回错误" + jsonObject.getString("retmsg"));
                showToastInThread(this, "返回错误" + jsonObject.getString("retmsg"));
            }
        } catch (JSONException e) {
            // a reply without every payment field starts no payment; the caller then shows no
            // payment dialog
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            Log.e("PAY_GET", "异常：" + e.getMessage());
            showToastInThread(this, "异常：" + e.getMessage());
        }
    }

    // 提醒支付，支付结果查询
    Runnable weixinOrderqueryDialog = new Runnable() {
        @Override
        public void run() {
            View view = LayoutInflater.from(JoinVip.this).inflate(R.layout.nulldialog, null);  //view是自己定义的布局

            final AlertDialog.Builder builder = new AlertDialog.Builder(JoinVip.this).setTitle("支付结果").setMessage("请在新打开的页面完成支付,支付完成前请不要关闭此窗口").setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    weixinOrderquery(flowNo);
                }
            }).setPositiveButton("支付完成", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    weixinOrderquery(flowNo);
                }
            }).setNegativeButton("取消支付", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setView(view);    //这里自己定义一个空view

            AlertDialog alert = builder.create();
            alert.show();

        }
    };

    // 支付结果查询失败
    Runnable weixinOrderqueryFailDialog = new Runnable() {
        @Override
        public void run() {
            View view = LayoutInflater.from(JoinVip.this).inflate(R.layout.nulldialog, null);  //view是自己定义的布局

            final AlertDialog.Builder builder = new AlertDialog.Builder(JoinVip.this).setTitle("未查询到支付结果").setMessage("购买完成后会员5分钟内生效,如未生效请稍后重试或重启软件解决").setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            }).setPositiveButton("重试", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    weixinOrderquery(flowNo);
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setView(view);    //这里自己定义一个空view

            AlertDialog alert = builder.create();
            alert.show();
        }
    };

    /**
     * Posts flowNo as out_trade_no. A failed call, a reply without "200", or a status other than
     * "success" opens the failure dialog. On success, a present vipDeadline is stored and the app
     * goes back to login; if it is missing, an error toast shows and nothing else happens.
     */
    public void weixinOrderquery(String flowNo) {
        RequestBody requestBody = new FormBody.Builder().add("out_trade_no", flowNo)    // 商户订单号
                .build();
        Request request = new Request.Builder().url(NetConstant.weixinOrderqueryURL).post(requestBody).build();

        final OkHttpClient client = new OkHttpClient();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "请求URL失败： " + e.getMessage());
                showToastInThread(JoinVip.this, "请求URL失败, 请重试！");

                handler.post(weixinOrderqueryFailDialog);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseInfo = response.toString();
                if (responseInfo.contains("200")) {
                    String responseData = response.body().string();    // 获取 json数据

                    JsonParser parser = new JsonParser();
                    // Parsed with Gson's JsonObject, unlike request, which uses org.json.
                    JsonObject jsonObject = (JsonObject) parser.parse(responseData);

                    // 返回数据成功
                    if (getStatus(jsonObject).equals("success")) {
                        // 保存状态
                        SharedPreferences.Editor editor = sp.edit();
                        // 保存VIP结束日期
                        JsonElement vipDeadlineElement = jsonObject.get("vipDeadline");
                        if (vipDeadlineElement != null && !vipDeadlineElement.isJsonNull()) {
                            Redis.vipDeadline = vipDeadlineElement.getAsString();
                            // Writes the deadline to the same "login_info" preferences and to
                            // Redis; commit is synchronous and its result picks the toast.
                            editor.putString("vipDeadline", Redis.vipDeadline);

                            if (editor.commit()) {
                                showToastInThread(JoinVip.this, "恭喜,您已加入VIP");
                            } else {
                                showToastInThread(JoinVip.this, "token保存失败，请重新登录");
                            }

                            // 重新初始化常量，跳转登录页面
                            MedicalConstant.init();
                            FoundationActivity foundationActivity = FoundationActivity.foundationActivity;
                            Intent intent = new Intent(JoinVip.this, LoginActivity.class);
                            startActivity(intent);
                            foundationActivity.finish();
                            finish();
                        } else {
                            showToastInThread(JoinVip.this, "返回数据异常");
                        }
                    }
                    // error返回错误
                    else {
                        handler.post(weixinOrderqueryFailDialog);
                        // Reads "code" and "message" from the error reply for the log and the
                        // toast.
                        getResponseErrMsg(JoinVip.this, jsonObject);
                    }
                }
                // error返回失败
                else {
                    response.close();
                    handler.post(weixinOrderqueryFailDialog);
                    showToastInThread(JoinVip.this, responseInfo);
                }
            }
        });
    }

    /**
     * Network callbacks call this off the main thread, so the toast is posted to the UI thread.
     */
    private void showToastInThread(final Context context, final String toastString) {
        // 在UI线程中弹出提示
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(context, toastString, Toast.LENGTH_LONG).show();
            }
        });
    }

    private String getStatus(JsonObject jsonObject) {
        // A reply without "status" gives "", which never equals "success" and so takes the error
        // branch.
        String status = "";
        JsonElement element = jsonObject.get("status");
        if (element != null) {
            status = element.getAsString();
        }
        return status;
    }

    private void getResponseErrMsg(Context context, JsonObject jsonObject) {
        String errorCode = jsonObject.get("code").getAsString();
        String errorMsg = jsonObject.get("message").getAsString();
        Log.d(TAG, "errorCode: " + errorCode + " errorMsg: " + errorMsg);
        showToastInThread(context, errorMsg);
    }

    private void showGifAnimationNew() {
        // ImageDecoder exists only from API 28; on older versions this method sets nothing, and
        // the view keeps what the layout gives it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(getResources(), R.drawable.vip_gif));
                iv_vip_gif.setImageDrawable(drawable);
                // Animated images decode to an Animatable drawable that must be started by hand; a
                // still image is only displayed.
                if (drawable instanceof Animatable) {
                    ((Animatable) iv_vip_gif.getDrawable()).start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves the shipping details in the "login_info" preferences and copies them into Redis, where
     * onCreate reads them to prefill the fields on the next visit.
     */
    public void editPostInfo(String postName, String postPhone, String postAddress) {
        // 存储在手机本地本地
        sp = getSharedPreferences("login_info", MODE_PRIVATE);
        editor = sp.edit();
        editor.putString("postName", postName);
        editor.putString("postPhone", postPhone);
        editor.putString("postAddress", postAddress);
        // commit writes at once, before the activity finishes closing; its result is not checked.
        editor.commit();

        Redis.postName = postName;
        Redis.postPhone = postPhone;
        Redis.postAddress = postAddress;
    }
}
