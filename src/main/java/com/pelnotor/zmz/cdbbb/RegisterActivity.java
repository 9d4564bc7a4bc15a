/*
 * Runs the sign-up screen. initUI binds the views and builds a date picker whose choice is kept in
 * birthdate, onCreate adds checks that run when a field loses focus and pre-fills the account from
 * the launching Intent, and onClick routes the two buttons. The code button posts the mail to the
 * one-time-code endpoint at most once per 60 seconds, tracked in lastClickTime. The submit button
 * checks the inputs and posts the whole form, reading gender and birthdate from fields at send
 * time. Each request is built on a new thread and enqueued with OkHttp, so replies arrive off the
 * UI thread and reach the screen only through runOnUiThread; a successful sign-up stores the login
 * details in the private "login_info" preferences, opens the auto-login screen and closes both the
 * login screen and this one.
 */
package com.pelnotor.zmz.cdbbb;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.icu.util.Calendar;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnotor.zmz.cdbbb.config.Config;
import com.pelnotor.zmz.cdbbb.constant.NetConstant;
import com.pelnotor.zmz.cdbbb.util.Utils;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Handles clicks on the code and submit buttons itself; the birth-date button gets its own
 * listener in initUI.
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {
    private final String TAG = RegisterActivity.class.getSimpleName();
    Button bt_get_otp = null;
    Button bt_submit_register = null;
    EditText et_telphone = null;
    EditText et_otpCode = null;
    EditText et_username = null;
    /**
     * Text of the checked radio button, refreshed on every click in onClick; it stays null until a
     * checked button is found and keeps the earlier choice if none is checked later.
     */
    String gender = null;
    /**
     * Declared as a Button, not an EditText: tapping it opens the date dialog, and the chosen date
     * lands in birth_date and birthdate rather than in this view.
     */
    Button et_age = null;
    EditText et_password1 = null;
    EditText et_qq= null;
    EditText et_password2 = null;
    EditText et_reference = null;
    String account = "";
    String password = "";
    /**
     * Time in milliseconds of the last accepted code request; onClick compares it with the current
     * time for the 60-second limit, and the failure callback puts this same starting value back.
     */
    Long lastClickTime = Config.taobaoOpenDate.getTime();
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    TextView birth_date = null;
    private DatePickerDialog dateDialog;
    /**
     * Today's date, filled in by initUI and used only as the date dialog's starting selection; the
     * month is zero-based, as Calendar gives it.
     */
    private int year,monthOfYear,dayOfMonth;
    /**
     * Dash-joined date sent to the server; it stays empty until a date is picked in the dialog.
     */
    String birthdate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initUI();
        setOnClickListener();
        // The type strings must be these exact literals, because the listener compares them by
        // reference.
        setOnFocusChangeErrMsg(et_telphone, "phone", "邮箱格式不正确");
        setOnFocusChangeErrMsg(et_password1, "password", "密码必须不少于6位");
        Intent intent = getIntent();
        // Account passed by the launching screen, shown pre-filled so the user need not type it
        // again.
        account = intent.getStringExtra("account");
        et_telphone.setText(account);
    }

    private void initUI()
    {
        bt_get_otp = findViewById(R.id.bt_get_otp);
        bt_submit_register = findViewById(R.id.bt_submit_register);
        et_telphone = findViewById(R.id.et_telphone);
        et_otpCode = findViewById(R.id.et_otpCode);
        et_username = findViewById(R.id.et_username);

        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        monthOfYear = calendar.get(Calendar.MONTH);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        et_age = findViewById(R.id.et_age);
        et_password1 = findViewById(R.id.et_password);
        et_qq = findViewById(R.id.et_qq);
        et_password2 = findViewById(R.id.et_password2);
        birth_date = findViewById(R.id.birth_date);
        et_reference = findViewById(R.id.reference_no);
        // Built once with today's date; the listener overwrites the display text and birthdate
        // each time a date is confirmed.
        dateDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {


                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, so it is shifted by one: picking the fifth
                        // day of month index 2 shows year年3月5 and stores year-3-5, with no zero
                        // padding.
                        String date = year + "年" + (monthOfYear + 1) + "月" + dayOfMonth;/*得到字符串*/
                        birth_date.setText(date);
                        birthdate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;

                    }
                }, year, monthOfYear, dayOfMonth);


        //点击事件
        et_age.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateDialog.show();
            }
        });

    }


    /**
     * Validates a field when it loses focus, setting or clearing its error marker; nothing is
     * checked while the user is still typing.
     */
    private void setOnFocusChangeErrMsg(final EditText editText, final String inputType, final String errMsg)
    {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                String inputContext = editText.getText().toString();

                if (!hasFocus) {
                    // == compares references; it matches only because onCreate passes the same
                    // string literals, which Java shares as one instance.
                    if (inputType == "phone") {
                        if(isTelphoneOrMailValid(inputContext)) {
                            editText.setError(null);
                        } else {
                            editText.setError(errMsg);
                        }
                    }

                    if (inputType == "password") {
                        if(isPasswordValid(inputContext)) {
                            editText.setError(null);
                        } else {
                            editText.setError(errMsg);
                        }
                    }

                    if (inputType == "gender") {
                        if (isGenderValid(inputContext)) {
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
     * Accepts only an 11-digit string that starts with 1 followed by a digit from 3 to 9:
     * 13812345678 passes, and 12812345678 fails on its second digit.
     */
    private boolean isTelphoneValid(String account) {
        if (account != null) {
            String regex = "^[1]([3-9])[0-9]{9}$";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(account);

            return m.matches();
        }
        return false;
    }


    private boolean isTelphoneOrMailValid(String account)
    {
        if (account == null) {
            return false;
        }

        String regexPhone = "^[1]([3-9])[0-9]{9}$";
        String regexEmail = "\\w+@(\\w+\\.){1,3}\\w+";
        Pattern pPhone = Pattern.compile(regexPhone);
        Pattern pEmail = Pattern.compile(regexEmail);
        Matcher mPhone = pPhone.matcher(account);
        Matcher mEmail = pEmail.matcher(account);

        return mPhone.matches() || mEmail.matches();
    }


    private boolean isPasswordValid(String password)
    {
        // Length is counted after trimming, so "  ab12  " (four characters left) is rejected,
        // while abc123 passes.
        if (password == null || (password.trim().length() <= 5)) {
            return false;
        }
        return true;
    }


    private boolean isGenderValid(String genderText)
    {
        // Only the exact texts 男 and 女 pass.
        return genderText.equals("男") || genderText.equals("女");
    }


    private void setOnClickListener()
    {
        bt_get_otp.setOnClickListener(this);
        bt_submit_register.setOnClickListener(this);
    }


    /**
     * All inputs and the checked gender are read before the switch, so both buttons see the same
     * snapshot of the form.
     */
    public void onClick(View v) {
        String mail = et_telphone.getText().toString();
        String otpCode = et_otpCode.getText().toString();
        String username = et_username.getText().toString();
        String age = et_age.getText().toString();
        String password1 = et_password1.getText().toString();
        String password2 = et_password2.getText().toString();
        String qq = et_qq.getText().toString();
        String reference = et_reference.getText().toString();

        RadioGroup radioGroup = findViewById(R.id.radioGroup);
        // Takes the first checked child; each child of the group is cast to RadioButton, so the
        // layout must hold only radio buttons there.
        for(int i = 0; i < radioGroup.getChildCount(); i++){
            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
            if(radioButton.isChecked()){
                gender = radioButton.getText().toString();
                break;
            }
        }


        switch (v.getId()) {
            case R.id.bt_get_otp:
                if(TextUtils.isEmpty(mail)) {
                    Toast.makeText(RegisterActivity.this, "邮箱不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }



                Date curDate = new Date();

                // Throttles code requests: a click 45 s after the last accepted one gives 45000 <
                // 60000 and only shows a toast, while a click at 61 s sends a new request.
                if (curDate.getTime() - lastClickTime < 60 * 1000) {
                    Toast.makeText(RegisterActivity.this, "操作频繁,请稍后再试", Toast.LENGTH_SHORT).show();
                } else {
                    // Recorded before the request is sent, so rapid clicks are blocked even while
                    // a request is in flight.
                    lastClickTime = curDate.getTime();


                    asyncGetOtpCode(mail);
                }


                break;
            case R.id.bt_submit_register:
                // Submit has no rate limit; asyncRegister does its own input checks.
                asyncRegister(mail, otpCode, username, age, password1, password2, qq, reference);
                break;
        }
    }

    private void asyncGetOtpCode(String mail)
    {
        if (TextUtils.isEmpty(mail)) {
            Toast.makeText(RegisterActivity.this, "请输入邮箱", Toast.LENGTH_SHORT).show();
        }


        final String sendMail2Backend = mail;

        // The work starts on a new thread, but enqueue hands the call to OkHttp, which runs the
        // callbacks on its own threads.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A client is built for each request, with limits of 10 s to connect, 20 s to read
                // and 30 s to write.
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(20, TimeUnit.SECONDS)
                        .writeTimeout(30, TimeUnit.SECONDS).build();

                RequestBody formBody = new FormBody.Builder()
                        .add("mail", sendMail2Backend)
                        .build();
                Request request = new Request.Builder()
                        .url(NetConstant.getGetOtpCodeURL())
                        .post(formBody)
                        .build();
                Call call = client.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d(TAG, "onFailure: " + e.getMessage());
                        e.printStackTrace();
                        // no code was sent, so another may be asked for at once
                        lastClickTime = Config.taobaoOpenDate.getTime();
                        showToastInThread(RegisterActivity.this, "网络请求失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // toString gives the response's summary line, which includes the status
                        // code, so finding 200 there is taken as success; the body is not read and
                        // the response is closed at once.
                        String str = response.toString();
                        response.close();

                        if (str.contains("200")) {

                            showToastInThread(RegisterActivity.this, "验证码发送成功");

                        } else {
                            Log.d(TAG, "服务器异常");
                            // On any other reply, the summary line itself is shown to the user.
                            showToastInThread(RegisterActivity.this, str);
                        }
                    }
                });

            }
        }).start();
    }


    private void asyncRegister(String mail, String otpCode, String name, String age, String password1, String password2, String qq, String reference)
    {
        // Only mail, code and both passwords are required; name, QQ and reference may be empty.
        if (TextUtils.isEmpty(mail)
                || TextUtils.isEmpty(otpCode)
                || TextUtils.isEmpty(password1)
                || TextUtils.isEmpty(password2))
        {
            Toast.makeText(RegisterActivity.this, "存在输入为空，注册失败", Toast.LENGTH_SHORT).show();

            return;
        }

        // Checked after the emptiness test, so two empty passwords are reported as empty input,
        // not as a mismatch.
        if (!password1.equals(password2)) {
            Toast.makeText(RegisterActivity.this, "两次密码不一致", Toast.LENGTH_SHORT).show();

            return;
        }

        // Final copies captured by the anonymous Runnable and Callback below.
        final String registerMail2Backend = mail;
        final String registerOtpCode2Backend = otpCode;
        final String registerName2Backend = name;
        final String registerPassword2Backend = password1;
        final String registerQQ2Backend = qq;
        final String registerReference2Backend = reference;
        

        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                // birthdate and gender are read from the fields when this runs, so they hold
                // whatever the dialog and the last onClick set.
                RequestBody formBody = new FormBody.Builder()
                        .add("mail", registerMail2Backend)
                        .add("code", registerOtpCode2Backend)
                        .add("name", registerName2Backend)
                        .add("birthdate", birthdate)
                        .add("gender", gender)
                        .add("password", registerPassword2Backend)
                        .add("qq", registerQQ2Backend)
                        .add("referenceFlag", registerReference2Backend)
                        .build();
                Request request = new Request.Builder().url(NetConstant.getRegisterURL()).post(formBody).build();
                Call call = client.newCall(request);

                call.enqueue(new Callback()
                {
                    @Override
                    public void onFailure(Call call, IOException e)
                    {
                        Log.d(TAG, "onFailure: " + e.getMessage());
                        showToastInThread(RegisterActivity.this, "网络请求失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException
                    {
                        // Same status test as for the code request; here the body is read as JSON
                        // only after 200 is found.
                        String str = response.toString();

                        if(str.contains("200")) {
                            String registerResult = response.body().string();
                            JsonParser parser = new JsonParser();
                            JsonObject registerObject = (JsonObject) parser.parse(registerResult);
                            String registerStatus = Utils.getResponseStatus(registerObject);

                            // Utils.getResponseStatus gives the status string compared here; any
                            // other value is passed to getResponseErrMsg.
                            if (registerStatus.equals("success")) {
                                sp = getSharedPreferences("login_info", MODE_PRIVATE);
                                editor = sp.edit();
                                editor.putString("token", "token_value");
                                editor.putString("mail", registerMail2Backend);
                                editor.putString("password", registerPassword2Backend);
                                // commit writes synchronously and reports whether it succeeded,
                                // and navigation happens only when it returns true; the token
                                // entry is a fixed text.
                                boolean commitFlag = editor.commit();

                                if (commitFlag) {
                                    Intent intent = new Intent(RegisterActivity.this, AotoLoginActivity.class);
                                    startActivity(intent);
                                    // Closes the login screen through its static reference as
                                    // well, so neither login nor registration stays behind the
                                    // auto-login screen.
                                    LoginActivity.loginActivity.finish();
                                    finish();
                                }

                            } else {
                                getResponseErrMsg(RegisterActivity.this, registerObject);
                            }
                        } else {
                            Log.d(TAG, "服务器异常");
                            response.close();
                            showToastInThread(RegisterActivity.this, str);
                        }
                    }
                });
            }
        }).start();
    }


    private void getResponseErrMsg(Context context, JsonObject object)
    {
        // Reads the code and message members of the error reply; only the message is shown, and
        // the code is logged.
        String errorCode = object.get("code").getAsString();
        String errorMsg = object.get("message").getAsString();
        Log.d(TAG, "errorCode: " + errorCode + " errorMsg: " + errorMsg);

        showToastInThread(context, errorMsg);
    }


    /**
     * Posts the text change to the UI thread, since views may be touched only there.
     */
    private void setTextInThread(final EditText editText, final String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                editText.setText(content);
            }
        });
    }


    /**
     * Callbacks call this from OkHttp threads; runOnUiThread makes the toast run on the UI thread.
     */
    private void showToastInThread(final Context context, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg , Toast.LENGTH_LONG).show();
            }
        });
    }

}
