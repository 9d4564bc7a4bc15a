/*
 * Hosts the main screen as an ActivityGroup with four bottom tabs. Each tab starts a child
 * activity through the LocalActivityManager, and that activity's decor view replaces the content
 * of ll_container. onCreate loads the saved login via Redis.localLogin and may fetch reference
 * data for the user in the background. It then asks for network permissions, builds the tabs,
 * hides the tabs that Redis version fields exclude, and may block use with an update dialog. The
 * static sp, editor and foundationActivity fields give other code access to the "login_info"
 * preferences and to this instance.
 */
package com.pelnotor.zmz.cdbbb;

import android.Manifest;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnotor.zmz.cdbbb.bean.Reference;
import com.pelnotor.zmz.cdbbb.constant.NetConstant;
import com.pelnotor.zmz.cdbbb.constant.Redis;
import com.pelnotor.zmz.cdbbb.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Implements the click listener for the four tab layouts itself.
 */
public class FoundationActivity extends ActivityGroup implements View.OnClickListener {

    /**
     * TAG
     */
    private static final String TAG = "TabGroupActivity";
    /**
     * 主页面底部导航
     */
    private LinearLayout ll_container, banLayout, usLayout, chatLayout;
    /**
     * The home tab's layout; onCreate opens it first.
     */
    private LinearLayout homeLayout;

    /**
     * One Bundle is reused for every tab. Each switch overwrites its "listType" before putExtras
     * copies it into the new Intent.
     */
    private Bundle mBundle = new Bundle();
    private HashMap<HttpUrl, List<Cookie>> cookieStore = new HashMap<>();
    /**
     * Static so that saveStringVariable and saveIntVariable can write without an instance; both
     * stay null until onCreate runs.
     */
    public static SharedPreferences sp;
    public static SharedPreferences.Editor editor;
    /**
     * Points to the most recently created instance, assigned at the start of onCreate.
     */
    public static FoundationActivity foundationActivity;
    // 第一次启动APP
    private static int firstStartFlag = 1;

    /**
     * Created during construction on the main thread, so posted work runs on the main looper after
     * onCreate returns.
     */
    private Handler handler = new Handler();

    /**
     * Keeps requestPermission from asking more than once in the life of one instance.
     */
    private boolean isPermissionRequested;

    private Redis redis = new Redis();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static fields are assigned before anything else so that code run from here on can
        // use them.
        foundationActivity = this;
        sp = getSharedPreferences("login_info", Context.MODE_PRIVATE);
        editor = sp.edit();
        // referenceFlag and userId are read from Redis right after this call.
        Redis.localLogin(this);
        if (Redis.referenceFlag == 1) {
            referenceInfoQuery(Redis.userId);
        }
        requestPermission();
        setContentView(R.layout.foundation);
        ll_container = findViewById(R.id.ll_container);
        homeLayout = findViewById(R.id.homeLayout);
        banLayout = findViewById(R.id.banLayout);
        usLayout = findViewById(R.id.usLayout);
        chatLayout = findViewById(R.id.chatLayout);

        homeLayout.setOnClickListener(this);
        banLayout.setOnClickListener(this);
        usLayout.setOnClickListener(this);
        chatLayout.setOnClickListener(this);

        TextView usButton = findViewById(R.id.usButton);
        TextView homeButton = findViewById(R.id.homeButton);
        TextView banButton = findViewById(R.id.banButton);
        TextView chatButton = findViewById(R.id.chatButton);

        Drawable drawableUs = this.getResources().getDrawable(R.drawable.tab_us_selector);
        // Each tab icon gets a fixed 70 by 70 pixel bound. setCompoundDrawables draws with exactly
        // these bounds rather than the drawable's intrinsic size.
        drawableUs.setBounds(0, 0, 70, 70);
        usButton.setCompoundDrawables(null, drawableUs, null, null);

        Drawable drawableHome = this.getResources().getDrawable(R.drawable.tab_home_selector);
        drawableHome.setBounds(0, 0, 70, 70);
        homeButton.setCompoundDrawables(null, drawableHome, null, null);

        Drawable drawableBan = this.getResources().getDrawable(R.drawable.tab_ban_selector);
        drawableBan.setBounds(0, 0, 70, 70);
        banButton.setCompoundDrawables(null, drawableBan, null, null);

        Drawable drawableChat = this.getResources().getDrawable(R.drawable.tab_chat_selector);
        drawableChat.setBounds(0, 0, 70, 70);
        chatButton.setCompoundDrawables(null, drawableChat, null, null);

        // The home tab is opened before any tabs are hidden, so the container always starts with
        // content.
        changeContainerView(this.homeLayout);
        // A tab is hidden only when Redis.version equals that tab's version value; any other
        // version keeps it visible.
        if (Redis.noDrugVersion == Redis.version) {
            banLayout.setVisibility(View.GONE);
        }
        if (Redis.noChatVersion == Redis.version) {
            chatLayout.setVisibility(View.GONE);
        }
        // The dialog needs both an older build and the flag set. For example, versionCode 5 with
        // currentVersion 6 and versionUpdateFlag 1 shows it, and a failed lookup returning -1 also
        // counts as older.
        if (getVersionCode() < Redis.currentVersion && Redis.versionUpdateFlag == 1) {
            handler.post(updateVersionDialog);
        }
    }

    /**
     * Every way out of this dialog, including cancelling it, finishes the activity, so the screen
     * cannot be used without leaving it.
     */
    Runnable updateVersionDialog = new Runnable() {
        @Override
        public void run() {
            View v = LayoutInflater.from(FoundationActivity.this).inflate(R.layout.nulldialog, null);
            new AlertDialog.Builder(FoundationActivity.this)
                    .setTitle("版本更新通知")// 设置标题
                    .setMessage("需要更新才能正常使用,您可自行到应用商店进行更新")
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            finish();
                        }
                    }).setPositiveButton("去更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Opens Redis.versionUpdateUrl with whatever app handles ACTION_VIEW for it.
                    intent.setData(Uri.parse(Redis.versionUpdateUrl));
                    startActivity(intent);
                    finish();
                }
            }).setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            }).setView(v).create().show();
        }
    };

    /**
     * 异步获取代理信息
     */
    private void referenceInfoQuery(final Long userId) {
        // Sends the user id as a form field and stores the reply in static Redis fields. Results
        // arrive on OkHttp's callback thread, so user messages go through showToastInThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                RequestBody formBody = new FormBody.Builder()
                        .add("userId", String.valueOf(userId))
                        .build();
                Request request = new Request.Builder()
                        .url(NetConstant.referenceInfoURL)
                        .post(formBody)
                        .build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d(TAG, "请求URL失败： " + e.getMessage());
                        showToastInThread(FoundationActivity.this, "请求URL失败, 请重试！");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String str = response.toString();
                        // As elsewhere, success is judged by "200" appearing in the response's
                        // text form; the body is read only in that case.
                        if (str.contains("200")) {
                            String responseStr = response.body().string();
                            JsonObject jsonObject = (JsonObject) new JsonParser().parse(responseStr);
                            if (getStatus(jsonObject).equals("success")) {
                                // A success body must carry a "reference" object, a
                                // "referenceRule" string and an integer
                                // "superReferenceProfitFlag".
                                JsonObject referenceObj = jsonObject.get("reference").getAsJsonObject();
                                Redis.referenceBean = new Gson().fromJson(referenceObj, Reference.class);
                                Redis.referenceRule = jsonObject.get("referenceRule").getAsString();
                                Redis.superReferenceProfitFlag = jsonObject.get("superReferenceProfitFlag").getAsInt();
                            } else {
                                // Two toasts follow: the server's message, then a generic failure
                                // text.
                                getResponseErrMsg(FoundationActivity.this, jsonObject);
                                Log.d(TAG, "代理登录失败1");
                                showToastInThread(FoundationActivity.this, "代理登录失败2");
                            }
                        } else {
                            Log.d(TAG, "代理登录失败3");
                            // The unread response is closed before its text form is shown.
                            response.close();
                            showToastInThread(FoundationActivity.this, str);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Stages the value in the shared editor and returns it. Nothing is written until a caller
     * commits or applies editor, and onCreate must have run first so that editor is set.
     */
    public static String saveStringVariable(JsonObject jsonObject, String key) {
        String value = Utils.getStringDefulNull(jsonObject, key);
        editor.putString(key, value);
        return value;
    }

    public static int saveIntVariable(JsonObject jsonObject, String key) {
        // The value must be a decimal integer string, or parseInt throws NumberFormatException
        // before anything is staged.
        int value = Integer.parseInt(Utils.getStringDefulNull(jsonObject, key));
        editor.putInt(key, value);
        return value;
    }

    //获取状态
    private String getStatus(JsonObject jsonObject) {
        // A missing "status" becomes an empty string, which never equals "success".
        JsonElement jsonStatus = jsonObject.get("status");
        return jsonStatus == null ? "" : jsonStatus.getAsString();
    }

    /**
     * Returns the whole asset as text, or null when it cannot be opened or read.
     */
    public String initAssets(String fileName) {
        String result = null;
        try {
            InputStream is = getAssets().open(fileName);
            result = getString(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Decodes as UTF-8 and rebuilds the text line by line. readLine strips \n and \r\n endings,
     * and a "\n" is appended after every line, so "a\r\nb" comes back as "a\nb\n". Read errors are
     * only printed, and the text read so far is returned.
     */
    public static String getString(InputStream is) {
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(is, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BufferedReader br = new BufferedReader(isr);

        String line = null;
        StringBuffer sb = new StringBuffer("");

        try {
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        // Only the four tab layouts switch views; any other view id is ignored.
        if (v.getId() == R.id.homeLayout
                || v.getId() == R.id.banLayout
                || v.getId() == R.id.usLayout
                || v.getId() == R.id.chatLayout) {
            changeContainerView(v);
        }
    }

    /**
     * Clears the selection on all four tabs, marks the tapped one, then loads the child activity
     * for that tab. A view other than the four tabs ends up selected but loads nothing.
     */
    private void changeContainerView(View v) {
        homeLayout.setSelected(false);
        banLayout.setSelected(false);
        usLayout.setSelected(false);
        chatLayout.setSelected(false);
        v.setSelected(true);
        if (v == homeLayout) {
            toActivity("home", HomeActivity.class, "home");
        } else if (v == banLayout) {
            toActivity("food", BanActivity.class, "food");
        } else if (v == usLayout) {
            toActivity("us", Us.class, "us");
        } else if (v == chatLayout) {
            toActivity("gene", WebActivity.class, "gene");
        }
    }

    /**
     * Brings an existing instance to the front instead of stacking a new one. It then invokes the
     * chat tab's listener at once, so the chat view loads as if it had been tapped.
     */
    public void showChat() {
        Intent intent = new Intent(this, FoundationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        chatLayout.callOnClick();
    }

    /**
     * id is the key the LocalActivityManager uses for the child, and listType is passed to it in
     * the extras.
     */
    private void toActivity(String id, Class<?> clazz, String listType) {
        mBundle.putString("listType", listType);
        Intent intent = new Intent(this, clazz).putExtras(mBundle);
        // The previous tab's view is removed first, so only one child window is shown at a time.
        ll_container.removeAllViews();
        // 为Activity Group 添加子 Activity 容器。同时将 子 Activity 所拥有的视图 返回。
        Window w = getLocalActivityManager().startActivity(id, intent);
        View decorView = w.getDecorView();
        // The child's decor view is made to fill the container before it is added.
        decorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ll_container.addView(decorView);
    }

    /**
     * 判断某一应用程序是否安装了
     *
     * @param name 包名
     * @return true:已安装, false:未安装
     */
    public boolean checkPackage(String name) {
        // A null or empty name returns false without querying the package manager.
        if (name == null || "".equals(name)) {
            return false;
        }
        try {
            // Reaching the next line means the package manager found the name;
            // NameNotFoundException means it did not.
            this.getPackageManager().getApplicationInfo(name, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 使用请求网络权限
     */
    private void requestPermission() {
        // Runtime checks exist only from API 23; on older versions permissions come from the
        // manifest, and this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isPermissionRequested) {
            isPermissionRequested = true;

            ArrayList<String> permissionsList = new ArrayList<>();

            String[] permissions =
                    {
                            Manifest.permission.ACCESS_NETWORK_STATE,
                            Manifest.permission.INTERNET,
                            Manifest.permission.ACCESS_WIFI_STATE
                    };

            // Only permissions not yet granted are collected, so an empty list means nothing is
            // requested.
            for (String perm : permissions) {
                if (checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                    permissionsList.add(perm);
                }
            }

            if (!permissionsList.isEmpty()) {
                // Request code 0 is used for this request.
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 0);
            }
        }
    }

    private void showToastInThread(final Context context, final String str) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, str, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 获取错误返回信息
     */
    private void getResponseErrMsg(Context context, JsonObject jsonObject) {
        String errorCode = jsonObject.get("code").getAsString();//错误码
        String errorMsg = jsonObject.get("message").getAsString();//错误描述
        Log.d(TAG, "errorCode: " + errorCode + " errorMsg: " + errorMsg);
        showToastInThread(context, errorMsg);
    }

    public int getVersionCode() {
        // Stays -1 if the package lookup fails, which makes the update check in onCreate treat the
        // app as older.
        int versionCode = -1;
        try {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
