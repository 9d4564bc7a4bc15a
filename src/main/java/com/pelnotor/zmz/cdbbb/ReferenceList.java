/*
 * Shows the user's reference earnings under two tabs: their own reference flows and, when allowed,
 * sub-reference flows. Each tab asks the server for its list with referenceType "reference" or
 * "subReference"; the reply is stored in a static list together with its fetch time. A tab tapped
 * again within six minutes reuses that list, even in a new instance of the activity. The callback
 * posts runnableUi to the main-thread handler, which renders the selected tab and points
 * dataAgency at it. Rows are built in list order, so row i corresponds to element i of dataAgency.
 */
package com.pelnotor.zmz.cdbbb;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnotor.zmz.cdbbb.bean.Flow;
import com.pelnotor.zmz.cdbbb.constant.NetConstant;
import com.pelnotor.zmz.cdbbb.constant.Redis;
import com.pelnotor.zmz.cdbbb.util.DateUtil;
import com.pelnotor.zmz.cdbbb.util.Utils;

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

public class ReferenceList extends AppCompatActivity implements View.OnClickListener {
    private final String TAG = "ReferenceList";
    // 推荐明细界面，存储从服务器取得的列表用
    public static ArrayList<Flow> subFlowBeanList;
    /**
     * Own reference flows; stays null until the first successful "reference" reply.
     */
    public static ArrayList<Flow> flowBeanList;
    /**
     * 1 means the reference tab is selected, 2 the sub-reference tab; initLayout sets it to 1 by
     * tapping the first tab.
     */
    int buttonClickRecord;
    /**
     * Epoch milliseconds of the last successful fetch, 0 when never fetched; being static, both
     * times outlive the activity.
     */
    public static long referenceFetchTime = 0;
    public static long subReferenceFetchTime = 0;

    Button reference_detail, sub_reference_detail;
    ColorStateList colorPrimary, colorBlack;
    ListView listView;
    private ArrayAdapter<String> adapter;
    List<String> data = new ArrayList<>();

    /**
     * Created while the activity is constructed on the main thread, so posted runnables run there
     * and may touch the adapter.
     */
    private Handler handler = new Handler();
    /**
     * Renders the list for the tab selected when it runs, not the one that was requested, and
     * nothing while that tab's list is not fetched yet: its own reply renders it.
     * dataAgency then points at the list on screen.
     */
    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            if ((buttonClickRecord == 1 ? flowBeanList : subFlowBeanList) == null) {
                return;
            }
            if (buttonClickRecord == 1) {
                showList(flowBeanList);
                dataAgency = flowBeanList;
            } else {
                showList(subFlowBeanList);
                dataAgency = subFlowBeanList;
            }
        }
    };

    /**
     * Rows in the list view come from this list in the same order, so a clicked row's position
     * indexes it.
     */
    public static ArrayList<Flow> dataAgency;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reference_list);
        initLayout();
    }

    /**
     * The row format is chosen by comparing identity with flowBeanList, not by the selected tab.
     */
    private List<String> showList(ArrayList<Flow> givenDataList){
        data.clear();
        if (givenDataList == flowBeanList){
            for (Flow flowBean : givenDataList) {
                // 日期+收益金额
                data.add(DateUtil.getDateChina(flowBean.getCreateTime()) + " " + Utils.yuanString(flowBean.getReferenceAmount().intValue()) + " >");
            }
        } else {
            for (Flow flowBean : givenDataList) {
                // 收益金额
                data.add(Utils.yuanString(flowBean.getSuperReferenceAmount().intValue()) + " >");
            }
        }
        // The adapter wraps data itself, so it must be told after the list is refilled in place.
        adapter.notifyDataSetChanged();
        return data;
    }

    private void initLayout() {
        Resources resource = getBaseContext().getResources();
        colorPrimary = resource.getColorStateList(R.color.colorPrimary);
        colorBlack = resource.getColorStateList(R.color.black);

        reference_detail = findViewById(R.id.reference_detail);
        sub_reference_detail = findViewById(R.id.sub_reference_detail);

        reference_detail.setOnClickListener(this);
        sub_reference_detail.setOnClickListener(this);

        listView = findViewById(R.id.list_view);
        listView.setDividerHeight(1);
        // Because the adapter holds this exact list, showList clears and refills it instead of
        // replacing it.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, data);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the row position is passed on.
                Intent intent = new Intent(ReferenceList.this, ReferenceDetail.class);
                intent.putExtra("position",position);
                startActivity(intent);
            }
        });

        // Simulates a tap so the reference tab is highlighted and its list shown or fetched when
        // the screen opens.
        reference_detail.callOnClick();

        // 不得下级推广收益
        if (Redis.superReferenceProfitFlag == 0) {
            // A hidden button cannot be tapped, so "subReference" is then never requested from
            // this screen.
            sub_reference_detail.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Both buttons are reset to the unselected look before the tapped one is highlighted.
        reference_detail.setBackgroundResource(R.color.grey);
        sub_reference_detail.setBackgroundResource(R.color.grey);
        reference_detail.setTextColor(colorBlack);
        sub_reference_detail.setTextColor(colorBlack);

        Button bt = (Button) view;
        bt.setBackgroundResource(R.color.white);
        bt.setTextColor(colorPrimary);

        if (view.getId() == R.id.reference_detail) {
            buttonClickRecord = 1;
            // The cache window is 6 * 60 * 1000 = 360000 ms: a list fetched at time t is reused at
            // t + 300000 but fetched again at t + 400000.
            if (referenceFetchTime != 0 && new Date().getTime() - referenceFetchTime < 6 * 60 * 1000) {
                showList(flowBeanList);
                dataAgency = flowBeanList;
            } else {
                // Until the reply arrives the view keeps its previous rows, possibly those of the
                // other tab.
                queryReferenceDetail("reference");
            }
        } else if (view.getId() == R.id.sub_reference_detail) {
            buttonClickRecord = 2;
            // A nonzero time implies subFlowBeanList was set, since both are written together on
            // success.
            if (subReferenceFetchTime != 0 && new Date().getTime() - subReferenceFetchTime < 6 * 60 * 1000) {
                showList(subFlowBeanList);
                dataAgency = subFlowBeanList;
            } else {
                queryReferenceDetail("subReference");
            }
        }
    }

    /**
     * referenceType is both sent to the server and used to choose which static list receives the
     * result.
     */
    private void queryReferenceDetail(String referenceType) {
        FormBody formBody = new FormBody.Builder()
                .add("userId", "" + Redis.userId)
                .add("referenceType", referenceType)
                .build();

        Request.Builder builderRequest = new Request.Builder().url(NetConstant.referenceDetailURL).post(formBody);
        Request request = builderRequest.build();
        Call call = new OkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "请求URL失败： " + e.getMessage());
                // Lists and fetch times stay untouched, so the next tap tries again.
                showToastInThread(ReferenceList.this, "请求URL失败, 请重试！");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String errorMsg;

                String header = response.toString();
                if (header.contains("200")) {
                    String json = response.body().string();
                    JsonParser jsonParser = new JsonParser();
                    JsonObject jsonObject = (JsonObject) jsonParser.parse(json);

                    // A reply without "status" yields "" here and goes to the error branch.
                    if (getStatus(jsonObject).equals("success")) {
                        // "data" must be a JSON array; each element becomes one Flow.
                        JsonArray array = jsonObject.get("data").getAsJsonArray();
                        Gson gson = new Gson();
                        ArrayList<Flow> referenceBeanList = new ArrayList<>();
                        for (JsonElement jsonElement : array) {
                            Flow flowBean = gson.fromJson(jsonElement, Flow.class);
                            referenceBeanList.add(flowBean);
                        }
                        // Any type other than "reference" is stored as the sub-reference list.
                        if (referenceType.equals("reference")){
                            flowBeanList = referenceBeanList;
                            // The time is set after the list, so a nonzero time never pairs with a
                            // stale null list.
                            referenceFetchTime = new Date().getTime();
                        } else {
                            subFlowBeanList = referenceBeanList;
                            subReferenceFetchTime = new Date().getTime();
                        }
                        // Rendering is handed to the main thread because this callback runs on an
                        // OkHttp thread.
                        handler.post(runnableUi);
                    } else {
                        getResponseErrMsg(ReferenceList.this, jsonObject);
                        Log.d(TAG, "操作失败");
                    }
                } else {
                    errorMsg = "返回失败";
                    response.close();
                    Log.d(TAG, errorMsg);
                    showToastInThread(ReferenceList.this, header);
                }
            }
        });
    }

    /**
     * Returns "" when the reply has no "status" field, so callers can compare it safely.
     */
    private String getStatus(JsonObject jsonObject) {
        JsonElement rt = jsonObject.get("status");
        return rt == null ? "" : rt.getAsString();
    }

    /**
     * Expects "code" and "message" in the reply; the message is shown to the user.
     */
    private void getResponseErrMsg(Context context, JsonObject jsonObject) {
        String errorCode = jsonObject.get("code").getAsString();
        String errorMsg = jsonObject.get("message").getAsString();
        Log.d(TAG, "errorCode: " + errorCode + " errorMsg: " + errorMsg);
        showToastInThread(context, errorMsg);
    }

    private void showToastInThread(Context context, String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        });
    }
}
