/*
 * Lists question titles from QuestionInfo.qustionString in a plain ArrayAdapter and shows the
 * matching answer in a dialog when a title is tapped. onCreate first wires the views and adapter
 * in initLayout, then judgeVipAndGetData fills the shared data list. That list is either every
 * title or, when no VIP deadline is held, questionVipLimitFlag is 1 and noVipVersion differs from
 * version, only the first Redis.questionVipLimit titles with the join prompt visible.
 */
package com.pelnotor.zmz.cdbbb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnotor.zmz.cdbbb.bean.QuestionInfo;
import com.pelnotor.zmz.cdbbb.constant.Redis;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuestionAnswer extends AppCompatActivity {

    ListView listView;
    /**
     * Each row has the question title at 0 and the answer text at 1.
     */
    private String[][] questionData = QuestionInfo.qustionString;
    ArrayList<Map<String, Object>> mData = new ArrayList<>();
    ArrayList<Map<String, Object>> mDataSubs;

    /**
     * Backing list shared by reference with the adapter; the two fill methods clear and refill it
     * in place rather than replacing it.
     */
    List<String> data = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    Button         joinVipButton;
    LinearLayout   joinVipLayout;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_answer);
        initLayout();
        judgeVipAndGetData(questionData);
    }
    /**
     * Adds every title with " >" appended, in table order starting at index 0.
     */
    private List<String> getDataVip(String[][] questionData ) {
        data.clear();
//创建数据
        for (int i = 0; i < questionData.length; i++) {
            data.add(questionData[i][0]+" >");
        }
        return data;
    }
    private List<String> getDataNoVip( String[][] questionData ) {
        data.clear();
//创建数据
        for (int i = 0; i < Redis.questionVipLimit; i++) {
            data.add(questionData[i][0]+" >");

        }

        return data;
    }


    private void initLayout() {
        listView = findViewById(R.id.list_view);
        listView.setDividerHeight(1);
        joinVipLayout = findViewById(R.id.joinVipLayout);
        joinVipButton = findViewById(R.id.joinvip);

        joinVipButton.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuestionAnswer.this, JoinVip.class);
                QuestionAnswer.this.startActivity(intent);
            }
        });

//创建自定义数据的适配器

        mDataSubs = mData;

        adapter = new ArrayAdapter<String>(this,
//android.R.layout.simple_list_item_1为系统内部定义的资源
                android.R.layout.simple_list_item_1,data);

        listView.setOnItemClickListener(new ListView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the table directly, which matches because both fill methods add
                // titles in table order from row 0.
                String detail = "答:"+ QuestionInfo.qustionString[position][1];
                AlertDialog alertDialog = new AlertDialog.Builder(QuestionAnswer.this)
                        .setTitle(QuestionInfo.qustionString[position][0])
                        .setMessage(detail)
                        .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        })
                        .create();
                alertDialog.show();

            }
        });

//添加ListView的数据适配器
        listView.setAdapter(adapter);
    }

    private void judgeVipAndGetData( String[][] questionData) {

        if(Redis.vipDeadline==null&&Redis.questionVipLimitFlag==1&&Redis.noVipVersion!=Redis.version){

            this.getDataNoVip(questionData);

            joinVipLayout.setVisibility(LinearLayout.VISIBLE);
        }else{
            this.getDataVip(questionData);

            joinVipLayout.setVisibility(LinearLayout.GONE);
        }
    }
}
