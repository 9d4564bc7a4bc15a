/*
 * Shows the signed-in user's account screen: avatar, name or mail, an id string, VIP status,
 * coupon and referral entries, and links to agreements, the website, contact and feedback.
 * onCreate reads session values from Redis to decide what is visible. It loads the avatar from a
 * local file or starts a background download, and wires listeners for join, logout, referral and
 * website. Several views and the instance itself are kept in static fields once onCreate has run.
 * The public methods taking a View have the signature a layout onClick attribute needs, and each
 * launches one screen. showAgreement reads a text asset through initAssets and getString and shows
 * it in a dialog.
 */
package com.pelnotor.zmz.cdbbb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnotor.zmz.cdbbb.constant.Redis;
import com.pelnotor.zmz.cdbbb.util.HttpImgThread;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class Us extends AppCompatActivity {
    private final String TAG = "UsActivity";
    /**
     * Created during construction on the main thread, so it is bound to the main looper; it is
     * handed to HttpImgThread with the target ImageView.
     */
    private Handler handler = new Handler();
    /**
     * Assigned the running instance at the end of onCreate; the static view fields below are
     * likewise reassigned on every onCreate.
     */
    public static Us us;
    public static TextView vipDeadlineTextView;
    public static LinearLayout vipLayout;
    public static LinearLayout couponLinearLayout;
    public static Button joinVipButton;
    public static LinearLayout tv_reference_info;
    public static TextView tv_join_reference;
    public static TextView tv_advice_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.us);

        ImageView imageView = findViewById(R.id.avatarImg);               //获取图片实例
        Bitmap bitmap = null;
        if(Redis.avatarLocal!=null){
            // decodeFile returns null when the file is missing or cannot be decoded, and the next
            // check treats that like having no local path.
            bitmap  = BitmapFactory.decodeFile(Redis.avatarLocal);
            imageView.setImageBitmap(bitmap);
        }

        // 本地头像不存在时从网络下载并缓存到本地; a user without an avatar has no url to fetch
        if((Redis.avatarLocal==null||bitmap==null) && Redis.avatarUrl!=null){
            // The download runs on its own thread and receives the view, handler, url, the file
            // name cdbbbAvatarLocal and the files directory.
            HttpImgThread httpImgThread = new HttpImgThread(handler,imageView,Redis.avatarUrl,"cdbbbAvatarLocal",getFilesDir());
            Thread thread = new Thread(httpImgThread);   //创建一个子线程
            thread.start();
            // The local path is stored and committed right after the thread starts, without
            // waiting for the download. The next onCreate therefore tries the file first and
            // downloads again only if decoding gives null.
            Redis.avatarLocal = getFilesDir()+"/cdbbbAvatarLocal";
            FoundationActivity.editor.putString("avatarLocal",Redis.avatarLocal);
            FoundationActivity.editor.commit();
        }

        TextView usWebsite = findViewById(R.id.usWebsite);
        TextView usAgreement = findViewById(R.id.tv_usAgreement);
        TextView privacyPolicyt = findViewById(R.id.tv_privacyPolicy);
        TextView logout = findViewById(R.id.logout);
        TextView usname = findViewById(R.id.usname);
        TextView us_id = findViewById(R.id.us_id);
        vipDeadlineTextView = findViewById(R.id.vipdeadline);
        vipLayout = findViewById(R.id.vipLayout);
        couponLinearLayout = findViewById(R.id.couponLinearLayout);
        joinVipButton = findViewById(R.id.joinvip);
        tv_reference_info = findViewById(R.id.tv_reference_info);
        tv_join_reference = findViewById(R.id.tv_join_reference);
        tv_advice_submit = findViewById(R.id.tv_advice_submit);
        // Mail takes precedence over the user name whenever it is set.
        if(Redis.mail!=null) {
            usname.setText(Redis.mail);
        }else{
            usname.setText(Redis.userName);
        }
        // The shown id is the fixed prefix 7650 followed by userId; for example, userId 12 shows
        // "765012".
        us_id.setText("7650"+Redis.userId);
        // Hides the whole VIP row when version equals noVipVersion.
        if(Redis.noVipVersion == Redis.version){
            vipLayout.setVisibility(View.GONE);
        }
        if(Redis.vipDeadline == null){
            vipDeadlineTextView.setText("您未加入VIP会员");
        }else{
            // Any non-null deadline is shown the same way; INVISIBLE hides the join button but
            // keeps its space in the layout.
            vipDeadlineTextView.setText("永久  >");
            joinVipButton.setVisibility(View.INVISIBLE);
        }
        if(Redis.referenceFlag != 0 ){
            tv_reference_info.setVisibility(View.VISIBLE);
        }
        // The coupon entry stays visible only when freeCoupon is at least 1650.
        if(Redis.freeCoupon<1650){
            couponLinearLayout.setVisibility(View.GONE);
        }


        joinVipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Us.this,JoinVip.class);
                startActivity(intent);
            }
        });
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears userId and every stored preference, opens LoginActivity, then finishes
                // both FoundationActivity and this screen, so the login screen is what remains of
                // these.
                Redis.userId = null;
                FoundationActivity.editor.clear().commit();
                Intent intent = new Intent(Us.this,LoginActivity.class);
                Us.this.startActivity(intent);
                FoundationActivity.foundationActivity.finish();
                Us.this.finish();
            }
        });

        tv_join_reference.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Us.this,JoinReference.class);
                Us.this.startActivity(intent);
            }
        });

        //打开官网
        usWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent actionIntent = new Intent("android.intent.action.VIEW");
                actionIntent.setData(Uri.parse("http://www.app-site.example"));
                Us.this.startActivity(actionIntent);
            }
        });
        us = Us.this;
    }
    public void gotoUserInfo(View view){
        Intent intent = new Intent(Us.this,UserInfoActivity.class);
        startActivity(intent);
    }
    public void gotoCoupon(View view){
        Intent intent = new Intent(Us.this,Coupon.class);
        startActivity(intent);
    }

    public void show_vip_info(View view){
        // For users with no deadline this click does nothing.
        if(Redis.vipDeadline!=null) {
            Intent intent = new Intent(Us.this, VipInfo.class);
            startActivity(intent);
        }
    }
    public void show_reference_info(View view){
        Intent intent = new Intent(Us.this,ReferenceHome.class);
        startActivity(intent);
    }

    public void show_usAgreement(View view){
        showAgreement("usAgreement.txt","用户协议");
    }

    public void show_privacyPolicyt(View view){
        Intent intent = new Intent(Us.this,WebActivity.class);
        intent.putExtra("webUrl","https://www.app-site.example/privacyPolicyt.html");
        startActivity(intent);
    }

    public void show_contact(View view){
        Intent intent = new Intent(Us.this,Static.class);
        intent.putExtra("activityName","contact");
        startActivity(intent);
    }

    public void show_advice(View view){
        Intent intent = new Intent(Us.this,Advice.class);
        intent.putExtra("activityName","contact");
        startActivity(intent);
    }


    protected void showAgreement(String fileName,String title) {
        // If the asset cannot be opened, initAssets returns null and the dialog is built with a
        // null message.
        String data = initAssets(fileName);
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(data)
                .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }


    /**
     * 初始化 asset 数据到AlertDialog
     */
    public String initAssets(String fileName) {
        // Stays null only if opening or closing the asset throws; read errors are caught inside
        // getString, which returns the text read so far.
        String data = null;
        try {
            InputStream inputStream = getAssets().open(fileName);
            data = getString(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 解析输入流，得到数据字符串
     */
    public static String getString(InputStream inputStream) {
        InputStreamReader inputStreamReader = null;
        try {
            // Java requires every platform to support UTF-8, so this catch is not reached in
            // practice.
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            // readLine strips line terminators, so each line is re-joined with "\n". A file with
            // lines "a" and "b" yields "a\nb\n", always ending in a newline, and an empty file
            // yields "".
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            // An IOException mid-read ends the loop, and the partial text is still returned below.
            e.printStackTrace();
        }
        return sb.toString();
    }

    //检查包是否存在
    public boolean checkPackage(String packageName)
    {
        // Same check as in Static: null or empty names, or a package the manager does not know,
        // give false.
        if (packageName == null || "".equals(packageName))
            return false;
        try    {
            getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e)    {
            return false;
        }
        return true;
    }



}
