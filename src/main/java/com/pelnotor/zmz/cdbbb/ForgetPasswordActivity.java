/*
 * Lets a user reset a forgotten password by email. The account passed in by the caller pre-fills
 * the first field. One button asks the server to mail a verification code, and the other posts the
 * mail, the code and the new password. Field checks run when an input loses focus and only set an
 * error hint. Both network calls start a plain thread that enqueues an OkHttp request, so toasts
 * from the callbacks go through runOnUiThread. On success the credentials are written to the
 * "login_info" preferences and control moves to AotoLoginActivity, closing this screen and the
 * login screen.
 */
package com.pelnotor.zmz.cdbbb;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnotor.zmz.cdbbb.config.Config;
import com.pelnotor.zmz.cdbbb.constant.NetConstant;
import com.pelnotor.zmz.cdbbb.constant.Redis;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Acts as its own click listener for both buttons; onClick tells them apart by view id.
 */
public class ForgetPasswordActivity extends AppCompatActivity implements View.OnClickListener {
    private final String TAG = "ForgetPasswordActivity";
    /**
     * The preference handle and editor are only assigned inside the reset response callback, just
     * before the credentials are saved.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    Button bt_get_otp = null;
    Button bt_submit_register = null;
    EditText et_telphone = null;
    EditText et_otpCode = null;
    EditText et_password1 = null;
    EditText et_password2 = null;
    /**
     * Set from the intent's "account" extra and shown in the email field at start-up;
     * getStringExtra gives null when the extra is absent.
     */
    String account = "";
    String password = "";
    /**
     * Time in milliseconds of the last code request that was let through. It starts from a date
     * held in Config, so the first request is measured against that date, and onClick replaces it
     * after each accepted request.
     */
    Long lastClickTime = Config.taobaoOpenDate.getTime();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpassword);
        // Views must be looked up before listeners and text are attached to them below.
        initUI();
        setOnClickListener();
        //用户名输入框添加焦点失去事件监听
        setOnFocusChangeErrMsg(et_telphone, "phone", "邮箱格式不正确");
        // Password length is checked on focus loss as well; the repeat field has no such check.
        setOnFocusChangeErrMsg(et_password1, "password", "密码必须不少于6位");
        account = getIntent().getStringExtra("account");
        et_telphone.setText(account);
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        bt_get_otp = findViewById(R.id.bt_get_otp);
        bt_submit_register = findViewById(R.id.bt_submit_register);
        et_telphone = findViewById(R.id.et_telphone);
        et_otpCode = findViewById(R.id.et_otpCode);
        et_password1 = findViewById(R.id.et_password);
        et_password2 = findViewById(R.id.et_password2);
    }

    /**
     * 输入框添加焦点失去事件监听
     */
    private void setOnFocusChangeErrMsg(EditText editText, String inputType, String errMsg) {
        // The check runs only when focus leaves the field. Gaining focus does nothing, and a
        // passing value clears any earlier error.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String inputText = editText.getText().toString();
                if (hasFocus) {

                } else {
                    // Each inputType branch is independent; a type that matches none of them
                    // leaves the current error untouched.
                    if (inputType == "phone") {
                        if (isTelphoneOrMailValid(inputText)) {
                            editText.setError(null);
                        } else {
                            editText.setError(errMsg);
                        }
                    }
                    if (inputType == "password") {
                        if (isPasswordValid(inputText)) {
                            editText.setError(null);
                        } else {
                            editText.setError(errMsg);
                        }
                    }

                    if (inputType == "gender") {
                        if (isGenderValid(inputText)) {
                            editText.setError(null);
                        } else {
                            editText.setError(errMsg);
                        }
                    }
                }
            }
        });
    }

    /**
     * 验证手机号是否合法
     */
    private boolean isTelphoneValid(String telphone) {
        if (null == telphone)
            return false;
        // Requires exactly 11 digits: a 1, then a digit from 3 to 9, then nine more digits. So 13
        // followed by nine digits matches, but 12 followed by nine digits does not.
        String regex = "^[1]([3-9])[0-9]{9}$";
        return Pattern.compile(regex).matcher(telphone).matches();
    }

    //验证用户邮箱or手机号是否合法
    private boolean isTelphoneOrMailValid(String account) {
        if (null == account)
            return false;

        String regexPhone = "^[1]([3-9])[0-9]{9}$";
        // Needs word characters, an @, then one to three word-character labels each followed by a
        // dot, then a final label. A domain with no dot therefore fails.
        String regexMail = "\\w+@(\\w+\\.){1,3}\\w+";

        // Both patterns must match the whole string; either one matching is enough.
        boolean phoneRes = Pattern.compile(regexPhone).matcher(account).matches();
        boolean mailRes = Pattern.compile(regexMail).matcher(account).matches();

        return (phoneRes || mailRes);
    }

    /**
     * 验证密码是否合法
     */
    private boolean isPasswordValid(String password) {
        // Surrounding spaces are ignored before counting, so at least 6 real characters are
        // needed; "  abcde " trims to 5 and fails.
        return (null != password) && (password.trim().length() > 5);
    }

    /**
     * 性别合法则返回true,否则false
     */
    private boolean isGenderValid(String gender) {
        // Accepts only one of the two literal characters, compared exactly.
        return (gender.equals("男") || gender.equals("女"));
    }


    /**
     * 为当前Activity中的UI对象设置OnClickListener
     */
    private void setOnClickListener() {
        bt_get_otp.setOnClickListener(this);
        bt_submit_register.setOnClickListener(this);
    }

    /**
     * 当发生点击事件时所作的跳转动作
     */
    @Override
    public void onClick(View v) {
        //账号
        String telphone = et_telphone.getText().toString();
        //验证码
        String otpCode = et_otpCode.getText().toString();
        //密码
        String password1 = et_password1.getText().toString();
        //重复密码
        String password2 = et_password2.getText().toString();

        int viewId = v.getId();
        switch (viewId) {
            // The code request needs a non-empty account and is throttled to one per minute.
            case R.id.bt_get_otp:
                if (TextUtils.isEmpty(telphone)) {
                    Toast.makeText(this, "邮箱不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    Date currentDate = new Date();
                    // The window is 60,000 ms. A click 30 s after the last accepted one gives
                    // 30000 < 60000, so a toast is shown and nothing is sent.
                    if ((currentDate.getTime() - lastClickTime) < 1 * 60 * 1000) {
                        Toast.makeText(this, "操作频繁,请稍后再试", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    asyncGetOtpCode(telphone);
                    // The time is recorded only after the request has started, so blocked clicks
                    // do not extend the wait.
                    lastClickTime = currentDate.getTime();
                }
                break;
            case R.id.bt_submit_register:
                // All validation for the reset happens inside asyncRegister.
                asyncRegister(telphone, otpCode, password1, password2);
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void asyncGetOtpCode(String mail) {

        if (TextUtils.isEmpty(mail)) {
            Toast.makeText(this, "请输入邮箱", Toast.LENGTH_SHORT).show();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {

                // Timeouts are 10 s to connect, 20 s per read and 30 s per write.
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(20, TimeUnit.SECONDS)
                        .writeTimeout(30, TimeUnit.SECONDS)
                        .build();
                // The server receives the address under the "mail" form key.
                RequestBody formBody = new FormBody.Builder()
                        .add("mail", mail)
                        .build();
                Request request = new Request.Builder()
                        .url(NetConstant.getGetOtpCodeURL())
                        .post(formBody)
                        .build();

                // enqueue runs the call on OkHttp's own threads, so the outer thread ends right
                // after scheduling it.
                client.newCall(request).enqueue(new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d(TAG, "onFailure: " + e.getMessage());
                        showToastInThread(ForgetPasswordActivity.this, "网络请求失败");
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Success is judged by searching the response's text form, which includes
                        // its status code, for "200". The body is never read, so the response is
                        // closed at once.
                        String str = response.toString();
                        response.close();
                        if (str.contains("200")) {
                            showToastInThread(ForgetPasswordActivity.this, "验证码发送成功");
                        } else {
                            Log.d(TAG, "服务器异常");
                            // For any other response, its text form is shown to the user.
                            showToastInThread(ForgetPasswordActivity.this, str);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 异步修改密码
     */
    private void asyncRegister(String mail, String code, String password1,
                               String password2) {
        // All four fields must be non-empty and the two passwords identical before a request is
        // made. These toasts are shown directly because onClick calls this method on the UI
        // thread.
        if (TextUtils.isEmpty(mail) || TextUtils.isEmpty(code)
                || TextUtils.isEmpty(password1) || TextUtils.isEmpty(password2)) {
            Toast.makeText(this, "存在输入为空，注册失败", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!password1.equals(password2)) {
            Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // A default client is used here, without the explicit timeouts of the code
                // request.
                OkHttpClient client = new OkHttpClient();
                // Only the first password is sent; it has already been checked equal to the
                // second.
                RequestBody formBody = new FormBody.Builder()
                        .add("mail", mail)
                        .add("code", code)
                        .add("password", password1)
                        .build();
                Request request = new Request.Builder()
                        .url(NetConstant.getRegisterURL())
                        .post(formBody)
                        .build();

                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d(TAG, "onFailure: " + e.getMessage());
                        showToastInThread(ForgetPasswordActivity.this, "网络请求失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String str = response.toString();
                        if (str.contains("200")) {
                            // The body is read only after a 200 is seen; string() consumes it and
                            // closes the response.
                            String responseStr = response.body().string();
                            // The body must be a JSON object, since the parse result is cast to
                            // JsonObject.
                            JsonObject jsonObject = (JsonObject) new JsonParser().parse(responseStr);
                            if (getResponseStatus(jsonObject).equals("success")) {
                                sp = getSharedPreferences("login_info", Context.MODE_PRIVATE);
                                editor = sp.edit();

                                // vipDeadline and userId are stored only when vipDeadline is
                                // present, not JSON null and not empty. Redis.vipDeadline is still
                                // updated when the value is an empty string.
                                JsonElement vipDeadline = jsonObject.get("vipDeadline");
                                if (vipDeadline != null && !vipDeadline.isJsonNull()) {
                                    Redis.vipDeadline = vipDeadline.getAsString();
                                    if (!"".equals(Redis.vipDeadline)) {
                                        editor.putString("vipDeadline", Redis.vipDeadline);
                                        // userId must be present in the same object whenever a
                                        // deadline is stored.
                                        editor.putLong("userId", jsonObject.get("userId").getAsLong());
                                    }
                                }

                                // The token, mail and new password are saved whether or not a
                                // deadline was returned.
                                editor.putString("token", "token_value");
                                editor.putString("mail", mail);
                                editor.putString("password", password1);

                                // commit writes synchronously and returns false on failure; in
                                // that case the user stays here and sees no message.
                                if (editor.commit()) {
                                    Intent intent = new Intent(ForgetPasswordActivity.this, AotoLoginActivity.class);
                                    startActivity(intent);
                                    showToastInThread(ForgetPasswordActivity.this, "密码修改成功");
                                    // LoginActivity.loginActivity is a static reference that must
                                    // already be set, because the login screen is closed along
                                    // with this one.
                                    LoginActivity.loginActivity.finish();
                                    finish();
                                }
                            } else {
                                // A non-success status shows the server's message instead.
                                getResponseErrMsg(ForgetPasswordActivity.this, jsonObject);
                            }
                        } else {
                            Log.d(TAG, "服务器异常");
                            response.close();
                            showToastInThread(ForgetPasswordActivity.this, str);
                        }
                    }
                });
            }
        }).start();

    }

    /**
     * 获取返回的状态
     */
    private String getResponseStatus(JsonObject jsonObject) {
        // A missing "status" yields an empty string, so callers can compare it with equals without
        // a null check.
        JsonElement jsonStatus = jsonObject.get("status");
        return jsonStatus == null ? "" : jsonStatus.getAsString();
    }

    /**
     * 设置异常信息
     */
    private void getResponseErrMsg(Context context, JsonObject jsonObject) {
        // Expects both "code" and "message" keys in the body.
        String errorCode = jsonObject.get("code").getAsString();//错误码
        String errorMsg = jsonObject.get("message").getAsString();//错误描述
        Log.d(TAG, "errorCode: " + errorCode + " errorMsg: " + errorMsg);
        showToastInThread(context, errorMsg);
    }

    /**
     * 线程中设置TextView的文本信息
     */
    private void setTextInThread(final EditText editText, final String str) {
        // Posts the change to the main thread so it can be called from network callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                editText.setText(str);
            }
        });
    }

    /**
     * Toasts must be shown from the UI thread, so callback code goes through this. It uses the
     * long duration, while the direct toasts in onClick and asyncRegister use the short one.
     */
    private void showToastInThread(final Context context, final String str) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, str, Toast.LENGTH_LONG).show();
            }
        });
    }
}
