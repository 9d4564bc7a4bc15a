/*
 * Hosts several simple screens in one activity, choosing the layout from the launching intent's
 * "activityName" extra. Most branches only set a layout and fill one text view, using values held
 * in Redis. The coupon branch also wires a link that opens a store page in an installed app, or
 * otherwise over https. An absent or unknown name matches no branch, so no layout is set and the
 * screen stays blank.
 */
package com.pelnotor.zmz.cdbbb;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnotor.zmz.cdbbb.constant.Redis;

import java.text.MessageFormat;

public class Static extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String activityName = intent.getStringExtra("activityName");
        if ("text".equals(activityName)) {
            setContentView(R.layout.static_text);
            // The "text" mode shows whatever the caller put in "mainText"; a missing extra gives
            // null, which TextView shows as empty text.
            String mainText = intent.getStringExtra("mainText");
            TextView mainTextTV = findViewById(R.id.main_text);
            mainTextTV.setText(mainText);
        }else if ("contact".equals(activityName)){
            setContentView(R.layout.contact);
        }else if("sign_coupon".equals(activityName)){
            setContentView(R.layout.sign_coupon);
            TextView tv_sign_limit = findViewById(R.id.sign_introducer);
            // The single {0} placeholder is filled with freeCouponOnceAdd.
            tv_sign_limit.setText(MessageFormat.format("每日到社区签到,即可获得{0}积分奖励",Redis.freeCouponOnceAdd));
        }else if("comment_coupon".equals(activityName)){
            setContentView(R.layout.comment_coupon);
            // The comment layout reuses the sign_introducer id, so the same id is looked up as in
            // the sign branch.
            TextView tv_comment_limit = findViewById(R.id.sign_introducer);
            // Integer division: with freeCouponDateLimit 50 and freeCouponOnceAdd 20 this gives 2,
            // so freeCouponOnceAdd must be nonzero. The result becomes the second format argument.
            int commentTimes = Redis.freeCouponDateLimit/Redis.freeCouponOnceAdd;
            tv_comment_limit.setText(MessageFormat.format(Redis.signIntroducerString,Redis.freeCouponOnceAdd,commentTimes));
        }else if("taobao_coupon".equals(activityName)){
            setContentView(R.layout.taobao_coupon);
            TextView couponIntroducer = findViewById(R.id.taobao_introducer2);
            couponIntroducer.setText(Redis.taobaoCouponString);
            TextView goto_taobao_tv = findViewById(R.id.goto_taobao);
            Drawable drawable = getResources().getDrawable(R.drawable.taobao_home);
            // setCompoundDrawables draws a drawable at its own bounds, so setBounds sizes the icon
            // to 100 by 100 pixels; without bounds the icon would not appear. It is placed above
            // the text.
            drawable.setBounds( 0, 0, 100, 100 );
            goto_taobao_tv.setCompoundDrawables(null, drawable,null, null);
            goto_taobao_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The result of checkPackage picks the link form: with the package installed,
                    // the store path goes out under the app's own scheme; otherwise the same path
                    // goes out as an https URL to whatever handles it.
                    if(checkPackage("com.taobao.taobao")){
                        Intent intent= new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse("taobao:" + Redis.taobaoStoreUrl));
                        startActivity(intent);
                    }else{
                        Intent intent= new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse("https:" + Redis.taobaoStoreUrl));
                        startActivity(intent);
                    }
                }

            });

        }
    }

    /**
     * Has the signature a layout onClick attribute needs; it relies on
     * FoundationActivity.foundationActivity being set before this screen is used.
     */
    public void goto_comment(View view){
        FoundationActivity.foundationActivity.showChat();
    }

    //检查包是否存在
    public boolean checkPackage(String packageName)
    {
        // Null or empty names return false before the package manager is asked.
        if (packageName == null || "".equals(packageName))
            return false;
        try    {
            // getApplicationInfo throws NameNotFoundException for a package it does not know,
            // which becomes false; a normal return means the package is known.
            getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e)    {
            return false;
        }
        return true;
    }




}
