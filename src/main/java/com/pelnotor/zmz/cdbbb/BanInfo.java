/*
 * Shows the details of one row of a table chosen by the listType extra: the matching
 * MedicalConstant array supplies a description in column 4 and comma-separated image names in
 * column 5. The text is set at once, and each image name is passed to HttpImgThread.setImg with
 * one of ten image views, the shared handler, Redis.imgDirectoryUrl and the list type.
 */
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

public class BanInfo extends AppCompatActivity {
    /**
     * Created while the activity is built on the main thread, so it is bound to the main looper
     * and can deliver work to the views.
     */
    private Handler handler = new Handler();
    private String[][] areas;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_info);
        TextView textView = findViewById(R.id.giftDescribe);
        Intent intent = getIntent();
        // Defaults to -1 when the extra is absent; the value is used directly as a row index, so
        // callers must pass a valid row.
        int position = intent.getIntExtra("position", -1);
        String listType = intent.getStringExtra("listType");
        // Six list types are recognised; any other value leaves areas unset before it is indexed
        // below.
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
        ImageView imageView1= findViewById(R.id.gift1);
        ImageView imageView2= findViewById(R.id.gift2);
        ImageView imageView3= findViewById(R.id.gift3);
        ImageView imageView4= findViewById(R.id.gift4);
        ImageView imageView5= findViewById(R.id.gift5);
        ImageView imageView6= findViewById(R.id.gift6);
        ImageView imageView7= findViewById(R.id.gift7);
        ImageView imageView8= findViewById(R.id.gift8);
        ImageView imageView9= findViewById(R.id.gift9);
        ImageView imageView10= findViewById(R.id.gift10);

        // The views are gathered in order so that image name i goes to view i.
        ImageView[] imageViews = new ImageView[10];
        imageViews[0] = imageView1;
        imageViews[1] = imageView2;
        imageViews[2] = imageView3;
        imageViews[3] = imageView4;
        imageViews[4] = imageView5;
        imageViews[5] = imageView6;
        imageViews[6] = imageView7;
        imageViews[7] = imageView8;
        imageViews[8] = imageView9;
        imageViews[9] = imageView10;

        // 第5列为逗号分隔的图片名
        String[] imgs = areas[position][5].split(",");
        for (int i = 0; i < imgs.length; i++) {
            HttpImgThread.setImg(imgs[i], this, imageViews[i],handler, Redis.imgDirectoryUrl, listType);
        }
    }
}
