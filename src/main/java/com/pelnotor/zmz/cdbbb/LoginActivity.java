/*
 * Runs the login screen. On launch it shows a one-time consent dialog, whose acceptance is stored
 * as isAgreement in the "user" preferences, and it jumps straight to AotoLoginActivity when
 * "login_info" already holds a token. Typed credentials are checked locally (phone or email,
 * password of at least six characters) before asyncValidate posts them to
 * NetConstant.getLoginURL() with OkHttp. A success reply stores the token, account, password and
 * optional VIP deadline in "login_info" and hands over to AotoLoginActivity. Login, register,
 * forgot-password and the messaging-app login all require the rb_agree checkbox; network callbacks
 * run off the main thread, so their toasts go through runOnUiThread.
 */
package com.pelnotor.zmz.cdbbb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pelnotor.zmz.cdbbb.constant.NetConstant;
import com.pelnotor.zmz.cdbbb.constant.Redis;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Static field that onCreate assigns to the newest instance; it keeps that reference until
     * another instance replaces it.
     */
    public static LoginActivity loginActivity;

    private final String TAG = "LoginActivity";

    /**
     * Both point at the "login_info" file; the network callback reassigns them from a background
     * thread before writing the login result.
     */
    SharedPreferences sp;
    SharedPreferences.Editor editor;

    /**
     * Holds only the isAgreement flag that controls whether the consent dialog appears.
     */
    SharedPreferences userPreferences;

    Button bt_login = null;
    EditText et_account = null;
    EditText et_password = null;
    TextView tv_to_register = null;
    TextView tv_forget_password = null;
    TextView tv_service_agreement = null;
    TextView tv_service_privacyPolicy = null;
    CheckBox rd = null;
    private String token;
    private String token_telphone;
    private String token_password;
    private Boolean isLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Must come before setContentView, because requestWindowFeature is rejected once the
        // content view has been set.
        fullScreenConfig();
        setContentView(R.layout.activity_login);
        // Must run before setOnClickListener and setOnFocusChangeErrMsg below, which dereference
        // the view fields it fills.
        initUI();
        loginActivity = this;
        sp = getSharedPreferences("login_info",MODE_PRIVATE);
        editor = sp.edit();

        userPreferences = getSharedPreferences("user",MODE_PRIVATE);

        // Defaults to false, so a fresh install or cleared data shows the dialog.
        boolean firstOpen = userPreferences.getBoolean("isAgreement", false);

        // The dialog returns on every launch until the positive button is pressed; back/cancel and
        // the negative button both finish the activity without saving anything.
        if( false == firstOpen){
            // initAssets returns null if the asset cannot be opened, leaving the dialog without a
            // message.
            String content = initAssets("agreementGuide.txt");

            View customView = LayoutInflater.from(this).inflate(R.layout.agreementguide,null);
            TextView tv_usAgreement = customView.findViewById(R.id.tv_usAgreement);
            TextView tv_privacyPolicy = customView.findViewById(R.id.tv_privacyPolicy);

            tv_usAgreement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LoginActivity.this, Agreement.class);
                    intent.putExtra("title","用户协议");
                    intent.putExtra("content","usAgreement.txt");
                    startActivity(intent);
                }
            });

            tv_privacyPolicy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LoginActivity.this, WebActivity.class);
                    intent.putExtra("webUrl","https://www.policy-host.example/privacyPolicyt.html");
                    startActivity(intent);

                }
            });

            // customView is attached with setView, so the two link TextViews appear together with
            // the message text.
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("用户协议及隐私政策")
                    .setMessage(content)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    })
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // 同意进入App
                            Toast.makeText(LoginActivity.this, "同意", Toast.LENGTH_LONG).show();
                            // A local editor on the "user" file, distinct from the login_info
                            // editor field; commit writes synchronously.
                            SharedPreferences.Editor editor = userPreferences.edit();
                            editor.putBoolean("isAgreement", true);
                            editor.commit();
                        }
                    })
                    .setNegativeButton("不同意并退出", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // 不同意退APP
                            Toast.makeText(LoginActivity.this, "不同意并退出", Toast.LENGTH_LONG).show();
                            dialog.dismiss();

                            finish();
                        }
                    }).setView(customView)
                    .create();

            dialog.show();
        }


        // Any non-null token redirects, whatever its value. finish() does not stop onCreate, so
        // the listener setup below still runs.
        SharedPreferences preferences = getSharedPreferences("login_info", Context.MODE_PRIVATE);
        String token = preferences.getString("token",null);
        if(token != null){
            Intent intent = new Intent(this, AotoLoginActivity.class);
            startActivity(intent);

            finish();
        }

        setOnClickListener();

        // The inputType strings must match the literals compared in onFocusChange, or no
        // validation runs for that field.
        setOnFocusChangeErrMsg(et_account,"phone","邮箱格式不正确");
        setOnFocusChangeErrMsg(et_password,"password","密码必须不少于6位");
    }


    private void fullScreenConfig() {
        //去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //去除信息栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void initUI() {
        bt_login = findViewById(R.id.bt_login);
        et_account = findViewById(R.id.et_account);
        et_password = findViewById(R.id.et_password);
        tv_to_register = findViewById(R.id.tv_to_register);
        tv_forget_password = findViewById(R.id.tv_forget_password);
        tv_service_agreement = findViewById(R.id.tv_service_agreement);
        tv_service_privacyPolicy = findViewById(R.id.tv_service_privacyPolicy);
        rd = findViewById(R.id.rb_agree);

    }

    /**
     * Validates only when the field loses focus: a valid value clears the error icon, an invalid
     * one shows errMsg.
     */
    private void setOnFocusChangeErrMsg(EditText editText, String inputType, String errMsg) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                String content = editText.getText().toString();
                if( hasFocus == false){
                    if(inputType == "phone"){
                        //手机号码或邮箱验证
                        if(isTelphoneOrMailValid(content)){
                            editText.setError(null);
                        }else{
                            editText.setError(errMsg);
                        }
                    }
                    if(inputType == "password"){
                        //password验证
                        if(isPasswordValid(content)){
                            editText.setError(null);
                        }else{
                            editText.setError(errMsg);
                        }
                    }
                }

            }
        });
    }

    /**
     * 邮箱,手机号码的校验逻辑
     */
    private boolean isTelphoneOrMailValid(String inputStr) {
        if(inputStr == null) return false;

        boolean isMatch_telphone = Pattern.compile("^[1]([3-9])[0-9]{9}$").matcher(inputStr).matches();
        boolean isMatch_mail = Pattern.compile("\\w+@(\\w+\\.){1,3}\\w+").matcher(inputStr).matches();
        return isMatch_telphone || isMatch_mail;
    }

    /**
     * 密码验证逻辑
     */
    private boolean isPasswordValid(String psw) {

        if(psw == null) return false;
        // Leading and trailing spaces are ignored, so "  12345  " (5 chars) fails and "123456"
        // passes.
        return psw.trim().length() > 5;
    }


    private void setOnClickListener(){
        bt_login.setOnClickListener(this);
        tv_to_register.setOnClickListener(this);
        tv_forget_password.setOnClickListener(this);
        tv_service_agreement.setOnClickListener(this);
        tv_service_privacyPolicy.setOnClickListener(this);
        rd.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Read before the switch so the register and forgot-password screens can receive the typed
        // account.
        String account = et_account.getText().toString();
        String password = et_password.getText().toString();
        switch (view.getId()){
            case R.id.bt_login:
                if(!rd.isChecked()){
                    Toast.makeText(this, "请先同意《用户协议》和《隐私政策》", Toast.LENGTH_SHORT).show();

                }else{
                    // Removing focus fires the password focus listener, so its error icon appears
                    // together with the toast.
                    et_password.clearFocus();
                    if( isTelphoneOrMailValid(account) && isPasswordValid(password) ){
                        // Network validation starts only when both local checks pass.
                        asyncValidate(account, password);
                    }else{
                        Toast.makeText(this,"账号或密码错误",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.tv_to_register:
                if(!rd.isChecked()){
                    Toast.makeText(this, "请先同意《用户协议》和《隐私政策》", Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent = new Intent(this, RegisterActivity.class);
                    intent.putExtra("account",account);
                    startActivity(intent);
                }
                break;
            case R.id.tv_forget_password:
                if(!rd.isChecked()){
                    Toast.makeText(this, "请先同意《用户协议》和《隐私政策》", Toast.LENGTH_SHORT).show();
                }else {
                    Intent it = new Intent(this, ForgetPasswordActivity.class);
                    it.putExtra("account", account);
                    startActivity(it);
                }
                break;
            // Viewing the agreement or policy skips the checkbox gate, so the user can read them
            // before agreeing.
            case R.id.tv_service_agreement:
                showAgreement("usAgreement.txt","用户协议");
                break;
            case R.id.tv_service_privacyPolicy:
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("webUrl","https://www.policy-host.example/privacyPolicyt.html");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Shows an asset text in a dialog that has a single close button.
     */
    protected void showAgreement(String path,String title) {
        String content = initAssets(path);

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(content)
                .setNegativeButton("关闭",new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                })
                .create();

        dialog.show();
    }

    /**
     * Returns null when the asset cannot be opened; read errors inside getString are swallowed
     * there, so close() is reached whenever open succeeds.
     */
    public String initAssets(String path)
    {
        String strContent = null;
        try
        {
            InputStream is = getAssets().open(path);
            strContent = getString(is);
            is.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return strContent;
    }

    /**
     * Every line gets a trailing "\n", so "a\r\nb" becomes "a\nb\n". A read error returns the text
     * collected so far. UTF-8 is a charset every Java platform must support, so the first catch
     * does not trigger in practice.
     */
    public static String getString(InputStream inStream)
    {
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inStream, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // The reader is never closed here; the caller owns and closes inStream.
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;

        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * The new thread only enqueues the call. OkHttp then runs the callbacks on its own dispatcher
     * thread, so UI work in them must go through runOnUiThread.
     */
    private void asyncValidate(String account, String password){
        new Thread(new Runnable() {
            @Override
            public void run() {

                // A fresh client is built on each login attempt.
                OkHttpClient httpClient = new OkHttpClient();
                // Form fields are name, password and type, with type fixed at "2".
                RequestBody reqBody = new FormBody.Builder()
                        .add("name", account)
                        .add("password", password)
                        .add("type", "2")
                        .build();
                Request reqLogin = new Request.Builder()
                        .url(NetConstant.getLoginURL())
                        .post(reqBody)
                        .build();
                httpClient.newCall(reqLogin).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d(TAG, "请求URL失败： " + e.getMessage());

                        showToastInThread(LoginActivity.this, "请求URL失败, 请重试！");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Success is judged from the text of response.toString(), which includes
                        // the status code as "code=200"; the check accepts "200" anywhere in that
                        // text.
                        String code = response.toString();
                        if(code.contains("200")){
                            // body().string() consumes and closes the body, so it can be read only
                            // once.
                            String responseStr = response.body().string();
                            // The cast throws if the reply is a JSON array or primitive rather
                            // than an object.
                            JsonObject jsonObject = (JsonObject) new JsonParser().parse(responseStr);
                            // getStatus gives "" when the status field is absent, so equals()
                            // cannot hit a null.
                            String responseStatus = getStatus(jsonObject);
                            if(responseStatus.equals("success")){
                                sp = getSharedPreferences("login_info",MODE_PRIVATE);
                                editor = sp.edit();

                                //获取用户VIP账户截至日期
                                JsonElement vipDeadline = jsonObject.get("vipDeadline");
                                // The deadline is saved only if present, non-null and non-empty;
                                // otherwise Redis.vipDeadline and any stored value keep their
                                // previous contents.
                                if(vipDeadline != null && !vipDeadline.isJsonNull()){
                                    String vipDeadlineStr = vipDeadline.getAsString();
                                    if(vipDeadlineStr != null && !"".equals(vipDeadlineStr)){
                                        Redis.vipDeadline = vipDeadlineStr;
                                        editor.putString("vipDeadline", Redis.vipDeadline);
                                    }
                                }

                                // Storing any token makes the next onCreate skip this screen.
                                editor.putString("token", "token_value");
                                editor.putString("mail", account);
                                editor.putString("password", password);
                                // commit is synchronous, so navigation happens only after the
                                // values have actually been written.
                                if(editor.commit()){
                                    Intent it = new Intent(LoginActivity.this, AotoLoginActivity.class);
                                     startActivity(it);
                                     finish();
                                }else{
                                    showToastInThread(LoginActivity.this, "token保存失败，请重新登录");
                                }
                            }else {
                                // The reply must carry "code" and "message" here: obj.get returns
                                // null for an absent key, and getAsString on it throws on the
                                // callback thread.
                                getResponseErrMsg(LoginActivity.this, jsonObject);
                                Log.d(TAG, "账号或密码验证失败");
                            }
                        }else {
                            Log.d(TAG, "登录失败");
                            // The whole response text, not just the code, is shown in the toast.
                            response.close();
                            showToastInThread(LoginActivity.this, code);
                        }

                    }
                });
            }
        }).start();
    }

    /**
     * Passing null key and trust managers makes the TLS context use the platform defaults; any
     * exception is swallowed and the method returns null.
     */
    private static SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try{
            SSLContext sc = SSLContext.getInstance("TLS");
            // 使用系统默认的证书校验
            sc.init(null,null,new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e){

        }
        return ssfFactory;
    }

    /**
     * Numbers and booleans come back as text; an object or array value makes getAsString throw.
     */
    private String getStatus(JsonObject obj){
        JsonElement status = obj.get("status");
        if(status == null){
            return "";
        }
        return status.getAsString();
    }

    private void getResponseErrMsg(Context context, JsonObject obj){
        String errorCode = obj.get("code").getAsString();
        String errorMsg = obj.get("message").getAsString();
        Log.d(TAG, "errorCode: "+ errorCode +" errorMsg: "+ errorMsg);
        showToastInThread(context, errorMsg);
    }

    /**
     * Posts to the main thread, because a Toast needs a Looper thread and callers here run on
     * OkHttp threads.
     */
    private void showToastInThread(Context context, String msg){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Takes a View, matching the signature of a layout onClick handler, and is subject to the same
     * checkbox gate as the other login actions.
     */
    public void weixinLogin(View v){
        if(!rd.isChecked()){
            Toast.makeText(this, "请先同意《用户协议》和《隐私政策》", Toast.LENGTH_SHORT).show();
            return;
        }


        //1.注册微信
        IWXAPI api = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID");

        //2.将应用appid注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");

        boolean result = api.isWXAppInstalled();
        if(!result){
            Toast.makeText(this,"您的设备未安装微信客户端",Toast.LENGTH_SHORT).show();
        }else {
            //3.发送请求
            SendAuth.Req req = new SendAuth.Req();
            // Requests an authorization with user-info scope; the state string is returned with
            // the response so the reply can be matched to this request.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
        }
    }

}
