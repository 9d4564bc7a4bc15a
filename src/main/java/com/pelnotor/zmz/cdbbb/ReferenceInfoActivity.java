/*
 * Lets the user edit their reference details (weixin, hospital, department, profession) and post
 * them to the server. onCreate shows Redis.userId and fills the form from the shared
 * Redis.referenceBean when one is held. A click copies the fields back into that bean, creating it
 * if needed, and sends them as a form only when weixin is non-empty. The OkHttp callbacks run off
 * the main thread, so every toast they raise is posted back through runOnUiThread.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnotor.zmz.cdbbb.bean.Reference;
import com.pelnotor.zmz.cdbbb.constant.NetConstant;
import com.pelnotor.zmz.cdbbb.constant.Redis;
import com.pelnotor.zmz.cdbbb.util.Utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ReferenceInfoActivity extends AppCompatActivity implements View.OnClickListener {
    private final String TAG = "ReferenceInfoActivity";
    TextView tv_us_id = null;
    EditText et_weixin = null;
    EditText et_department = null;
    EditText et_hospital = null;
    EditText et_profession = null;
    Button bt_submit = null;

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reference_info);

        initUI();
        // initUI must run first, otherwise bt_submit and the other views are still null here.
        bt_submit.setOnClickListener(this);

        tv_us_id.setText(""+ Redis.userId);
        // Without a held bean, the fields keep the layout's initial text.
        if (Redis.referenceBean!=null){
            et_weixin.setText(Redis.referenceBean.getWeixin());
            et_hospital.setText(Redis.referenceBean.getHospital());
            et_profession.setText(Redis.referenceBean.getProfession());
            et_department.setText(Redis.referenceBean.getDepartment());
        }
    }
    private void initUI() {
        tv_us_id = findViewById(R.id.us_id);
        et_weixin = findViewById(R.id.et_weixin);
        et_hospital = findViewById(R.id.et_hospital);
        et_profession = findViewById(R.id.et_profession);
        et_department = findViewById(R.id.et_department);

        bt_submit = findViewById(R.id.bt_submit_referenceinfo);
    }

    @Override
    public void onClick(View v) {
        // The submit button is the only view given this listener, so every click starts a
        // submission.
        asyncUserInfo();
    }

    private void asyncUserInfo() {
        // with no bean held the form started empty; its fields then fill a new one
        if (Redis.referenceBean == null) {
            Redis.referenceBean = new Reference();
        }
        // The shared bean takes the edits before validation, so Redis.referenceBean holds them
        // even when the check below refuses to send.
        Redis.referenceBean.setWeixin(et_weixin.getText().toString());
        Redis.referenceBean.setHospital(et_hospital.getText().toString());
        Redis.referenceBean.setDepartment(et_department.getText().toString());
        Redis.referenceBean.setProfession(et_profession.getText().toString());

        // Only weixin is required; empty hospital, department or profession values are sent as
        // empty strings.
        if (TextUtils.isEmpty(Redis.referenceBean.getWeixin())){
            Toast.makeText(this, "信息不完整", Toast.LENGTH_SHORT).show();
        }else {
            // This thread only builds and enqueues the request; enqueue runs the call on OkHttp's
            // own threads, so the thread ends soon after.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    OkHttpClient client = new OkHttpClient();

                    FormBody formBody = new FormBody.Builder()
                            .add("id",""+Redis.referenceBean.getId())
                            .add("weixin",Redis.referenceBean.getWeixin())
                            .add("hospital",Redis.referenceBean.getHospital())
                            .add("department",Redis.referenceBean.getDepartment())
                            .add("profession",Redis.referenceBean.getProfession())
                            .build();

                    Request.Builder builderRequest = new Request.Builder().url(NetConstant.updateReferenceInfoURL).post(formBody);
                    Request request = builderRequest.build();
                    Call call = client.newCall(request);
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.d(TAG, "onFailure: " + e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String errorMsg;

                            String header = response.toString();
                            // Success is judged by finding "200" anywhere in the response's text
                            // form, not by reading the status code field.
                            if (header.contains("200")) {
                                // The body is read in full once; the cast below expects a JSON
                                // object at the top level.
                                String json = response.body().string();
                                JsonParser jsonParser = new JsonParser();
                                JsonObject jsonObject = (JsonObject) jsonParser.parse(json);

                                String status = Utils.getResponseStatus(jsonObject);
                                if (status.equals("success")) {
                                    // the callback runs off the main thread, so the toast is posted to the UI thread
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(ReferenceInfoActivity.this,"恭喜,保存成功!",Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } else {
                                    // Any status other than "success" shows the server's own
                                    // message as a toast.
                                    getResponseErrMsg(ReferenceInfoActivity.this, jsonObject);
                                }
                            } else {
                                errorMsg = "服务器异常";
                                // On this branch the body is never read, so the response is closed
                                // here.
                                response.close();
                                Log.d(TAG, errorMsg);
                                // The toast shows the response's text form, not a fixed message.
                                showToastInThread(ReferenceInfoActivity.this, header);
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Expects both "code" and "message" in the reply; only the message reaches the user.
     */
    private void getResponseErrMsg(Context context, JsonObject jsonObject) {
        String errorCode = jsonObject.get("code").getAsString();
        String errorMsg = jsonObject.get("message").getAsString();
        Log.d(TAG, "errorCode: " + errorCode + " errorMsg: " + errorMsg);

        showToastInThread(context, errorMsg);
    }

    private void setTextInThread(EditText et, String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                et.setText(text);
            }
        });
    }

    /**
     * Can be called from the OkHttp callback thread because the toast itself is built on the UI
     * thread.
     */
    private void showToastInThread(Context context, String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        });
    }
}
