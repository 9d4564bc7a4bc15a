/*
 * Shows the detail page for one gift. It reads the list position passed in the intent, shows that
 * entry's description from the shared Redis.gift_list, and hands each of the entry's image URLs to
 * HttpImgThread.setImg along with one of ten image views.
 */
package com.pelnotor.zmz.cdbbb;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnotor.zmz.cdbbb.constant.Redis;
import com.pelnotor.zmz.cdbbb.util.HttpImgThread;

public class GiftInfo extends AppCompatActivity {
    /**
     * Created as a field, so it is bound to the looper of the thread that constructs the activity.
     * It is passed to every setImg call.
     */
    private Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_info);
        TextView giftView=findViewById(R.id.giftDescribe);
        // Defaults to -1 when the intent carries no position extra.
        int position=getIntent().getIntExtra("position",-1);
        giftView.setText(Redis.gift_list.get(position).getGiftDescribe());

        ImageView giftView_1=findViewById(R.id.gift1);
        ImageView giftView_2=findViewById(R.id.gift2);
        ImageView giftView_3=findViewById(R.id.gift3);
        ImageView giftView_4=findViewById(R.id.gift4);
        ImageView giftView_5=findViewById(R.id.gift5);
        ImageView giftView_6=findViewById(R.id.gift6);
        ImageView giftView_7=findViewById(R.id.gift7);
        ImageView giftView_8=findViewById(R.id.gift8);
        ImageView giftView_9=findViewById(R.id.gift9);
        ImageView giftView_10=findViewById(R.id.gift10);

        ImageView giftViewArray[] = {giftView_1,giftView_2,giftView_3,giftView_4,giftView_5
                ,giftView_6,giftView_7,giftView_8,giftView_9,giftView_10};
        // imgList is comma-separated and URL i goes to view i. For example, "a,b,c" fills gift1 to
        // gift3 and leaves the other seven views untouched.
        String imgUrlArray[]=Redis.gift_list.get(position).getImgList().split(",");
        for(int i =0;i<imgUrlArray.length;i++){
            HttpImgThread.setImg(imgUrlArray[i], this,giftViewArray[i],handler, Redis.imgDirectoryUrl,"gift");
        }
    }
}
