/*
 * Screen where the user submits a weixin id and a superior reference to join as a reference.
 * onClick requires the weixin field and posts both, with Redis.userId, as a form to
 * NetConstant.joinReferenceURL. The reply is handled on OkHttp's background thread, so toasts from
 * the callback go through showToastInThread. A success status sets Redis.referenceFlag to 1 and
 * saves it to the login_info preferences. It then restarts FoundationActivity and finishes both
 * the old instance and this form. Other statuses show the server's message.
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
import com.pelnotor.zmz.cdbbb.constant.NetConstant;
import com.pelnotor.zmz.cdbbb.constant.Redis;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class JoinReference extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = "JoinReference";
    /**
     * The login_info preferences file, where referenceFlag is persisted after a successful join.
     */
    SharedPreferences sp;

    EditText etSupperReference = null;
    EditText etWeixin = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.join_reference);

        sp = getSharedPreferences("login_info",Context.MODE_PRIVATE);

        Button btSubmit = findViewById(R.id.bt_submit_reference);
        etSupperReference = findViewById(R.id.et_supper_reference);
        etWeixin = findViewById(R.id.et_weixin);

        btSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String weixin = etWeixin.getText().toString();
        String supperReference = etSupperReference.getText().toString();

        // Only weixin is required; an empty supperReference is still sent as an empty form field.
        if(TextUtils.isEmpty(weixin)){
            Toast.makeText(JoinReference.this,"微信不能为空",Toast.LENGTH_SHORT).show();
            return;
        }

        FormBody requestBody = new FormBody.Builder()
                .add("userId",Redis.userId + "")
                .add("weixin", weixin)
                .add("supperReference",supperReference)
                .build();

        Request request = new Request.Builder()
                .url(NetConstant.joinReferenceURL).post(requestBody)
                .build();

        OkHttpClient okHttpClient = new OkHttpClient();
        // enqueue returns at once; both callbacks then run on an OkHttp worker thread, not the UI
        // thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG,"请求URL失败： " + e.getMessage());
                showToastInThread(JoinReference.this,"请求URL失败, 请重试！");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String res = response.toString();
                //正常返回200
                if (res.contains("200")){
                    String responseData = response.body().string();

                    JsonParser jsonParser = new JsonParser();
                    JsonObject jsonNode = (JsonObject)jsonParser.parse(responseData);
                    // getStatus returns "" when the status field is absent, and that case falls
                    // into the error branch below.
                    String status = getStatus(jsonNode);

                    if (status.equals("success")){
                        SharedPreferences.Editor editor = sp.edit();

                        Redis.referenceFlag = 1;
                        editor.putInt("referenceFlag", Redis.referenceFlag);

                        // commit writes synchronously and reports whether it succeeded; either way
                        // the flow goes on to restart FoundationActivity.
                        if (editor.commit()){
                            showToastInThread(JoinReference.this,"恭喜,您已加入推荐人");
                        }else {
                            showToastInThread(JoinReference.this,"token保存失败，请重新登录");
                        }

                        // Static handle to the running FoundationActivity; a new instance is
                        // started first, then the old one and this form are finished.
                        FoundationActivity fa = FoundationActivity.foundationActivity;

                        Intent intent = new Intent(JoinReference.this, FoundationActivity.class);
                        startActivity(intent);

                        fa.finish();
                        JoinReference.this.finish();

                    }else{
                        getResponseErrMsg(JoinReference.this,jsonNode);
                        Log.d(TAG,"操作失败");
                    }
                }else{
                    Log.d(TAG,"返回失败");
                    // On this path the response body is closed and the response's text form is
                    // shown as the toast.
                    response.close();
                    showToastInThread(JoinReference.this,res);
                }
            }
        });
    }

    /**
     * Toasts must be shown on the UI thread, so the message is posted there through runOnUiThread
     * from the network callback.
     */
    private void showToastInThread(final Context context, final String msg){
        JoinReference.this.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    private String getStatus(JsonObject jsonNode){
        JsonElement statusNode = jsonNode.get("status");
        if(statusNode == null) {
            return "";
        }else {
            String status = statusNode.getAsString();
            return status;
        }
    }

    /**
     * Reads code and message from the error JSON, logs both, and shows only the message to the
     * user.
     */
    private void getResponseErrMsg(Context context, JsonObject jsonNode) {
        String errorCode = jsonNode.get("code").getAsString();
        String errorMsg = jsonNode.get("message").getAsString();

        Log.d(TAG,"errorCode: " + errorCode + " errorMsg: " + errorMsg);
        showToastInThread(context,errorMsg);
    }
}
