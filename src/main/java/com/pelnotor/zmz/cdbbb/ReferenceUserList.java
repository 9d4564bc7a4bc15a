/*
 * Lists the users the current user has referred, one "date name" row each. When the screen is
 * created the adapter is set up over data, and userId is posted to the reference user list URL. On
 * success the callback parses the "data" array into ReferenceUserDTO beans, stores them in the
 * static userBeanList with a fetch time, and posts runnableUi to the main-thread handler to render
 * them. Errors from the server or transport are shown as toasts.
 */
package com.pelnotor.zmz.cdbbb;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnotor.zmz.cdbbb.bean.ReferenceUserDTO;
import com.pelnotor.zmz.cdbbb.constant.NetConstant;
import com.pelnotor.zmz.cdbbb.constant.Redis;
import com.pelnotor.zmz.cdbbb.util.DateUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ReferenceUserList extends AppCompatActivity{
    private final String TAG = "ReferenceUserList";
    /**
     * Last successful result, shared by all instances because it is static.
     */
    public static ArrayList<ReferenceUserDTO> userBeanList;
    /**
     * Set to the displayed list after each render; row i corresponds to element i.
     */
    public static ArrayList<ReferenceUserDTO> dataAgency;

    /**
     * Epoch milliseconds of the last successful fetch, 0 before any.
     */
    public static long referenceFetchTime = 0;

    ListView listView;
    private ArrayAdapter<String> adapter;
    List<String> data = new ArrayList<>();

    /**
     * Bound to the main thread's looper because it is created during construction, so runnableUi
     * runs there.
     */
    private Handler handler = new Handler();
    /**
     * Only posted after userBeanList is assigned, so the list it renders is never null.
     */
    Runnable runnableUi = new Runnable(){
        @Override
        public void run() {
            showList(userBeanList);
            dataAgency = userBeanList;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reference_user_list);
        initLayout();
    }

    /**
     * Rebuilds the adapter's own list in place; each row is the formatted creation date, a space
     * and the name.
     */
    private List<String> showList(ArrayList<ReferenceUserDTO> givenDataList){
        data.clear();
        for (ReferenceUserDTO userBean : givenDataList) {
            data.add(DateUtil.getDateChina(userBean.getCreateTime()) + " " + userBean.getName());
        }
        // Needed because the adapter wraps data and cannot see the in-place change.
        adapter.notifyDataSetChanged();
        return data;
    }

    private void initLayout() {
        listView = findViewById(R.id.list_view);
        listView.setDividerHeight(1);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, data);

        listView.setAdapter(adapter);

        // The list is requested every time the screen is created; no fetch time is checked first.
        queryReferenceUserList();
    }

    private void queryReferenceUserList() {
        FormBody formBody = new FormBody.Builder()
                .add("userId", "" + Redis.userId)
                .build();

        Request.Builder builderRequest = new Request.Builder().url(NetConstant.referenceUserListURL).post(formBody);
        Request request = builderRequest.build();
        Call call = new OkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "请求URL失败： " + e.getMessage());
                // On failure the previous userBeanList is kept and only a toast is shown.
                showToastInThread(ReferenceUserList.this, "请求URL失败, 请重试！");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String errorMsg;

                String header = response.toString();
                // Success is judged by finding "200" in the response's text form.
                if (header.contains("200")) {
                    String json = response.body().string();
                    JsonParser jsonParser = new JsonParser();
                    JsonObject jsonObject = (JsonObject) jsonParser.parse(json);

                    // A missing "status" gives "" and so takes the error branch.
                    if (getStatus(jsonObject).equals("success")) {
                        JsonArray array = jsonObject.get("data").getAsJsonArray();
                        Gson gson = new Gson();
                        ArrayList<ReferenceUserDTO> referenceUserBeanList = new ArrayList<>();
                        for (JsonElement jsonElement : array) {
                            ReferenceUserDTO userBean = gson.fromJson(jsonElement, ReferenceUserDTO.class);
                            referenceUserBeanList.add(userBean);
                        }
                        // The list is assigned before the time stamp and before runnableUi is
                        // posted.
                        userBeanList = referenceUserBeanList;
                        referenceFetchTime = new Date().getTime();
                        handler.post(runnableUi);
                    } else {
                        getResponseErrMsg(ReferenceUserList.this, jsonObject);
                        Log.d(TAG, "操作失败");
                    }
                } else {
                    errorMsg = "返回失败";
                    // The body is never read on this branch, so the response is closed here.
                    response.close();
                    Log.d(TAG, errorMsg);
                    showToastInThread(ReferenceUserList.this, header);
                }
            }
        });
    }

    /**
     * Returns "" when "status" is absent instead of null.
     */
    private String getStatus(JsonObject jsonObject) {
        JsonElement rt = jsonObject.get("status");
        return rt == null ? "" : rt.getAsString();
    }

    /**
     * Expects both "code" and "message"; only the message reaches the user.
     */
    private void getResponseErrMsg(Context context, JsonObject jsonObject) {
        String errorCode = jsonObject.get("code").getAsString();
        String errorMsg = jsonObject.get("message").getAsString();
        Log.d(TAG, "errorCode: " + errorCode + " errorMsg: " + errorMsg);
        showToastInThread(context, errorMsg);
    }

    /**
     * Callable from OkHttp threads because the toast is built on the UI thread.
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
