/*
 * Edits the user's profile and shipping details. initUI fills the form from the Redis static
 * fields, onClick copies every input into the String fields, and asyncUserInfo checks that none is
 * empty and posts them as a form to the backend. On a success status the same values are written
 * back to Redis and to the "login_info" preferences, with infoCompleteFlag set to 1, and the
 * screen closes. Response callbacks run off the UI thread, so every toast goes through
 * showToastInThread.
 */
package com.pelnotor.zmz.cdbbb;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnotor.zmz.cdbbb.constant.NetConstant;
import com.pelnotor.zmz.cdbbb.constant.Redis;
import com.pelnotor.zmz.cdbbb.util.Utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Profile form, pre-filled from Redis. All fields are required; the backend adds points the first
 * time the profile is completed.
 */
public class UserInfoActivity extends AppCompatActivity implements View.OnClickListener {
    private final String TAG = UserInfoActivity.class.getSimpleName();

    /**
     * Form widgets are bound once in initUI. onCreate must call initUI before registering the
     * click listener, because bt_submit is null until then.
     */
    EditText et_birthdate = null;
    EditText et_province = null;
    EditText et_city = null;
    EditText et_post_name = null;
    EditText et_post_phone = null;
    EditText et_post_address = null;
    EditText et_taobao_phone = null;
    EditText et_approach = null;
    RadioGroup genderRadioGroup = null;
    Button bt_submit = null;

    /**
     * Snapshot of the inputs taken in onClick, which the background request and its callback read.
     * gender is overwritten only when a button is checked, so with none checked it keeps its
     * earlier value, starting as empty.
     */
    String birthdate = "";
    String gender = "";
    String province = "";
    String city = "";
    String postName = "";
    String postPhone = "";
    String postAddress = "";
    String taobaoPhone = "";
    String approach = "";

    /**
     * Opened only in the success callback, to persist the saved profile.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initUI();
        bt_submit.setOnClickListener(this);
    }

    private void initUI() {
        et_birthdate = findViewById(R.id.et_birthdate);
        et_province = findViewById(R.id.et_province);
        et_city = findViewById(R.id.et_city);
        et_post_name = findViewById(R.id.et_post_name);
        et_post_phone = findViewById(R.id.et_post_phone);
        et_post_address = findViewById(R.id.et_post_address);
        et_taobao_phone = findViewById(R.id.et_taobao_phone);
        et_approach = findViewById(R.id.et_approach);
        genderRadioGroup = findViewById(R.id.genderRadioGroup);
        bt_submit = findViewById(R.id.bt_submit_userinfo);

        // Pre-fills from Redis. A null field shows as an empty box.
        et_birthdate.setText(Redis.birthdate);
        et_province.setText(Redis.province);
        et_city.setText(Redis.city);
        et_post_name.setText(Redis.postName);
        et_post_phone.setText(Redis.postPhone);
        et_post_address.setText(Redis.postAddress);
        et_taobao_phone.setText(Redis.taobaoPhone);
        et_approach.setText(Redis.approach);
        // The saved gender is the label text of a radio button, so matching is by label, and if no
        // label equals Redis.gender nothing is checked. Every child of the group must be a
        // RadioButton or the cast throws.
        for (int i = 0; i < genderRadioGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) genderRadioGroup.getChildAt(i);
            if (radioButton.getText().toString().equals(Redis.gender)) {
                radioButton.setChecked(true);
            }
        }
    }

    /**
     * Reads all inputs before checking which view was clicked. Only the submit button is
     * registered with this listener.
     */
    public void onClick(View v) {
        birthdate = et_birthdate.getText().toString();
        province = et_province.getText().toString();
        city = et_city.getText().toString();
        postName = et_post_name.getText().toString();
        postPhone = et_post_phone.getText().toString();
        postAddress = et_post_address.getText().toString();
        taobaoPhone = et_taobao_phone.getText().toString();
        approach = et_approach.getText().toString();

        // Takes the label of the first checked button. If none is checked, gender keeps its
        // previous value.
        for (int i = 0; i < genderRadioGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) genderRadioGroup.getChildAt(i);
            if (radioButton.isChecked()) {
                gender = radioButton.getText().toString();
                break;
            }
        }
        switch (v.getId()) {
            case R.id.bt_submit_userinfo:
                asyncUserInfo();
                break;
        }
    }

    /**
     * Runs on the UI thread, so validation and its toast happen here, before any background work.
     */
    private void asyncUserInfo() {
        // Any empty field, for example a blank city, stops the submit with a toast and sends
        // nothing.
        if (TextUtils.isEmpty(birthdate)
                || TextUtils.isEmpty(gender)
                || TextUtils.isEmpty(province)
                || TextUtils.isEmpty(city)
                || TextUtils.isEmpty(postName)
                || TextUtils.isEmpty(postPhone)
                || TextUtils.isEmpty(postAddress)
                || TextUtils.isEmpty(taobaoPhone)
                || TextUtils.isEmpty(approach)) {
            Toast.makeText(UserInfoActivity.this, "信息不完整", Toast.LENGTH_SHORT).show();
            return;
        }

        // The request is built on a new thread and then enqueued, so the callbacks below run on an
        // OkHttp worker thread rather than the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                // userId is sent as a decimal string. Every other value is the raw form text.
                RequestBody formBody = new FormBody.Builder()
                        .add("userId", Redis.userId + "")
                        .add("birthdate", birthdate)
                        .add("gender", gender)
                        .add("province", province)
                        .add("city", city)
                        .add("postName", postName)
                        .add("postPhone", postPhone)
                        .add("postAddress", postAddress)
                        .add("taobaoPhone", taobaoPhone)
                        .add("approach", approach)
                        .build();
                Request request = new Request.Builder()
                        .url(NetConstant.userInfoURL)
                        .post(formBody)
                        .build();

                Call call = client.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d(TAG, "onFailure: " + e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Response.toString() includes the status code, so a reply counts as a
                        // server success when that text contains "200".
                        String str = response.toString();

                        if (str.contains("200")) {
                            // The body is parsed as a JSON object. Its status, read through
                            // Utils.getResponseStatus, must equal "success" for the profile to be
                            // saved.
                            String userInfoResult = response.body().string();
                            JsonParser parser = new JsonParser();
                            JsonObject userObject = (JsonObject) parser.parse(userInfoResult);
                            String statusString = Utils.getResponseStatus(userObject);

                            if (statusString.equals("success")) {
                                // This is the same "login_info" file that Redis.localLogin reads
                                // after a restart.
                                sp = getSharedPreferences("login_info", MODE_PRIVATE);
                                editor = sp.edit();

                                // The new point balance comes back in the reply's freeCoupon
                                // field, read through FoundationActivity.saveIntVariable.
                                Redis.freeCoupon = FoundationActivity.saveIntVariable(userObject, "freeCoupon");

                                Redis.birthdate = birthdate;
                                Redis.gender = gender;
                                Redis.province = province;
                                Redis.city = city;
                                Redis.postName = postName;
                                Redis.postPhone = postPhone;
                                Redis.postAddress = postAddress;
                                Redis.taobaoPhone = taobaoPhone;
                                Redis.approach = approach;
                                // Marks the profile as complete, in memory here and in the
                                // preferences below.
                                Redis.infoCompleteFlag = 1;
                                editor.putString("birthdate", birthdate);
                                editor.putString("gender", gender);
                                editor.putString("province", province);
                                editor.putString("city", city);
                                editor.putString("postName", postName);
                                editor.putString("postPhone", postPhone);
                                editor.putString("postAddress", postAddress);
                                editor.putString("taobaoPhone", taobaoPhone);
                                editor.putString("approach", approach);
                                editor.putInt("infoCompleteFlag", Redis.infoCompleteFlag);
                                // commit writes synchronously, so the values are stored before
                                // finish closes the screen.
                                editor.commit();

                                showToastInThread(UserInfoActivity.this, "资料已保存");
                                finish();
                            } else {
                                // A non-success status shows the backend's message and leaves the
                                // form open for another try.
                                getResponseErrMsg(UserInfoActivity.this, userObject);
                            }
                        } else {
                            Log.d(TAG, "服务器异常");
                            // Closes the unread response and toasts its text form, which shows the
                            // status code.
                            response.close();
                            showToastInThread(UserInfoActivity.this, str);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Expects the reply to carry both code and message. Only the message reaches the user.
     */
    private void getResponseErrMsg(Context context, JsonObject object) {
        String errorCode = object.get("code").getAsString();
        String errorMsg = object.get("message").getAsString();
        Log.d(TAG, "errorCode: " + errorCode + " errorMsg: " + errorMsg);

        showToastInThread(context, errorMsg);
    }

    /**
     * Posts the toast to the UI thread, because callers run on OkHttp's callback thread.
     */
    private void showToastInThread(final Context context, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        });
    }
}
