/*
 * Runs a survey form for a signed-in user. onClick copies four text fields and the checked option
 * of four radio groups into fields, and asyncUserInfo checks them, adds units to age and income,
 * and joins all answers into one string. That string is posted with Redis.userId from a new thread
 * through OkHttp, whose callbacks use runOnUiThread for toasts. On a success reply, the
 * free-coupon count from the reply goes into Redis.freeCoupon, the completion flag is set in Redis
 * and in the private "login_info" preferences, and both the coupon screen and this one are closed.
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

public class Research extends AppCompatActivity implements View.OnClickListener {
    private final String TAG = Research.class.getSimpleName();

    EditText et_age = null;
    EditText et_earning = null;
    EditText et_advise = null;
    Button bt_submit = null;
    EditText et_approach = null;


    /**
     * Answers are kept in fields between clicks, so a radio group with nothing checked keeps its
     * earlier value.
     */
    String age = "";
    String gender = "";
    String health = "";
    String care = "";
    String doctor = "";
    String approach = "";
    String earning = "";
    String advise = "";
    /**
     * Set to 1 once the inputs pass the check, before the request goes out; the reply handler
     * stores the completion flag and closes the screens only when it is 1.
     */
    int tmpInfoCompleteFlag = 0;

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.research);
        initUI();
        bt_submit.setOnClickListener(this);

    }

    private void initUI() {
        et_age = findViewById(R.id.tv_research_age);
        et_earning = findViewById(R.id.et_earning);
        et_advise = findViewById(R.id.et_advise);
        et_approach = findViewById(R.id.et_approach);
        bt_submit  = findViewById(R.id.bt_submit_userinfo);

    }



    /**
     * Fills every answer field before the switch; asyncUserInfo checks the fields, not the views.
     */
    public void onClick(View v) {

        earning = et_earning.getText().toString();
        advise = et_advise.getText().toString();
        approach = et_approach.getText().toString();
        age = et_age.getText().toString();


        RadioGroup genderRadioGroup = findViewById(R.id.genderRadioGroup);
        for(int i = 0; i < genderRadioGroup.getChildCount(); i++){
            RadioButton radioButton = (RadioButton) genderRadioGroup.getChildAt(i);
            if(radioButton.isChecked()){
                gender = radioButton.getText().toString();
                break;
            }
        }

        RadioGroup healthRadioGroup = findViewById(R.id.healthRadioGroup);
        for(int i = 0; i < healthRadioGroup.getChildCount(); i++){
            RadioButton radioButton = (RadioButton) healthRadioGroup.getChildAt(i);
            if(radioButton.isChecked()){
                health = radioButton.getText().toString();
                break;
            }
        }

        RadioGroup careRadioGroup = findViewById(R.id.careRadioGroup);
        for(int i = 0; i < careRadioGroup.getChildCount(); i++){
            RadioButton radioButton = (RadioButton) careRadioGroup.getChildAt(i);
            if(radioButton.isChecked()){
                care = radioButton.getText().toString();
                break;
            }
        }

        RadioGroup doctorRadioGroup = findViewById(R.id.doctorRadioGroup);
        for(int i = 0; i < doctorRadioGroup.getChildCount(); i++){
            RadioButton radioButton = (RadioButton) doctorRadioGroup.getChildAt(i);
            if(radioButton.isChecked()){
                doctor = radioButton.getText().toString();
                break;
            }
        }
        // Only the submit button is routed here.
        switch (v.getId()) {
            case R.id.bt_submit_userinfo:
                asyncUserInfo();
                break;
        }
    }

    private void asyncUserInfo()
    {
        // earning is the one answer not required to be non-empty.
        if (TextUtils.isEmpty(age)
                || TextUtils.isEmpty(gender)
                || TextUtils.isEmpty(health)
                || TextUtils.isEmpty(care)
                || TextUtils.isEmpty(doctor)
                || TextUtils.isEmpty(advise)
                || TextUtils.isEmpty(approach))
        {
            Toast.makeText(Research.this, "信息不完整", Toast.LENGTH_SHORT).show();
            return;
        }

        // Both values are read again from the views, so the units are added once per attempt and
        // never stacked: 30 and 5000 become 30岁 and 5000元.
        earning = et_earning.getText().toString() + "元";
        age  = et_age.getText().toString()  + "岁";
        tmpInfoCompleteFlag = 1;
        // Joined in a fixed order with no separator: 30岁, then the gender text, health, care,
        // doctor, approach, 5000元 and the advice.
        final String combineSendString  = age+gender+health+care+doctor+approach+earning+advise;

        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                RequestBody formBody = new FormBody.Builder()
                        .add("us_id", Redis.userId + "")
                        .add("reserchString", combineSendString)
                        .build();
                Request request = new Request.Builder()
                        .url(NetConstant.researchURL)
                        .post(formBody)
                        .build();

                Call call = client.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d(TAG, "onFailure: " + e.getMessage());
                        showToastInThread(Research.this, "网络请求失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String str = response.toString();

                        // Success is taken from 200 appearing in the response's summary line; only
                        // then is the body parsed as JSON.
                        if (str.contains("200")) {
                            String researchResult = response.body().string();
                            JsonParser parser = new JsonParser();
                            JsonObject userObject = (JsonObject) parser.parse(researchResult);
                            String statusString = Utils.getResponseStatus(userObject);

                            if (statusString.equals("success")) {
                                sp = getSharedPreferences("login_info", MODE_PRIVATE);
                                editor = sp.edit();

                                // FoundationActivity.saveIntVariable reads the freeCoupon value
                                // from the reply object.
                                Redis.freeCoupon = FoundationActivity.saveIntVariable(userObject, "freeCoupon");


                                if (tmpInfoCompleteFlag == 1) {
                                    Redis.researchCompleteFlag = 1;
                                    // Persisted so the completion flag outlives the in-memory
                                    // Redis value.
                                    editor.putInt("researchCompleteFlag", Redis.researchCompleteFlag);
                                }

                                // The commit runs whatever the flag, so the editor is written even
                                // when nothing new was put.
                                editor.commit();


                                if (tmpInfoCompleteFlag == 1) {
                                    // Closes the coupon screen through its static reference and
                                    // then this one, so the user leaves both.
                                    Coupon.couponActivity.finish();
                                    finish();
                                }

                            } else {
                                getResponseErrMsg(Research.this, userObject);
                            }
                        } else {
                            Log.d(TAG, "服务器异常");
                            response.close();
                            showToastInThread(Research.this, str);
                        }
                    }
                });
            }
        }).start();

    }

    private void getResponseErrMsg(Context context, JsonObject object)
    {
        // Reads code and message from the error reply; only the message reaches the user.
        String errorCode = object.get("code").getAsString();
        String errorMsg = object.get("message").getAsString();
        Log.d(TAG, "errorCode: " + errorCode + " errorMsg: " + errorMsg);

        showToastInThread(context, errorMsg);
    }


    /**
     * Lets OkHttp callbacks show a toast by posting it to the UI thread.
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
