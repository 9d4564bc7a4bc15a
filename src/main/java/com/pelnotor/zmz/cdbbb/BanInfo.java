package com.pelnotor.zmz.cdbbb;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnotor.zmz.cdbbb.constant.MedicalConstant;
import com.pelnotor.zmz.cdbbb.constant.Redis;
import com.pelnotor.zmz.cdbbb.util.HttpImgThread;

/**
 * Detail screen for one row of a MedicalConstant table, picked by the "listType" and "position"
 * extras.
 */
public class BanInfo extends AppCompatActivity {
    private Handler handler = new Handler();
    private String[][] areas;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_info);
        TextView textView = findViewById(R.id.giftDescribe);
        Intent intent = getIntent();
        // Callers must pass a valid position and one of the six listType values. Otherwise areas
        // stays null or the row index is out of range.
        int position = intent.getIntExtra("position", -1);
        String listType = intent.getStringExtra("listType");
        if ("medicine".equals(listType)) {
            areas = MedicalConstant.dataMedicine;
        } else if ("food".equals(listType)) {
            areas = MedicalConstant.dataFood;
        } else if ("commodity".equals(listType)) {
            areas = MedicalConstant.dataCommodity;
        } else if ("chineseMedicine".equals(listType)) {
            areas = MedicalConstant.dataChineseMedicine;
        } else if ("search".equals(listType)) {
            areas = MedicalConstant.dataAll;
        } else if ("dietary".equals(listType)) {
            areas = MedicalConstant.dietary;
        }
        // 第4列为介绍文字
        textView.setText(areas[position][4]);
        ImageView modelviewer1= findViewById(R.id.gift1);
        ImageView modelviewer2= findViewById(R.id.gift2);
        ImageView modelviewer3= findViewById(R.id.gift3);
        ImageView modelviewer4= findViewById(R.id.gift4);
        ImageView modelviewer5= findViewById(R.id.gift5);
        ImageView modelviewer6= findViewById(R.id.gift6);
        ImageView modelviewer7= findViewById(R.id.gift7);
        ImageView modelviewer8= findViewById(R.id.gift8);
        ImageView modelviewer9= findViewById(R.id.gift9);
        ImageView modelviewer10= findViewById(R.id.gift10);

        ImageView[] modelviewers = new ImageView[10];
        modelviewers[0] = modelviewer1;
        modelviewers[1] = modelviewer2;
        modelviewers[2] = modelviewer3;
        modelviewers[3] = modelviewer4;
        modelviewers[4] = modelviewer5;
        modelviewers[5] = modelviewer6;
        modelviewers[6] = modelviewer7;
        modelviewers[7] = modelviewer8;
        modelviewers[8] = modelviewer9;
        modelviewers[9] = modelviewer10;

        // 第5列为逗号分隔的图片名
        String[] imgs = areas[position][5].split(",");
        for (int i = 0; i < imgs.length; i++) {
            HttpImgThread.setImg(imgs[i], this, modelviewers[i],handler, Redis.imgDirectoryUrl, listType);
        }
    }
}
