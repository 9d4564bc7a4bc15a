/*
 * Shows a text document bundled in the app's assets: the starting intent supplies a screen title
 * and an asset file name, initAssets opens that file, and getString reads it as UTF-8 into the
 * string set on the text view.
 */
package com.pelnotor.zmz.cdbbb;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class Agreement extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agreement);
        //接收跳转时传过来的标题和协议文件名
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        setTitle(title);
        TextView tv_read = this.findViewById(R.id.tv_agreement);
        tv_read.setText(initAssets(content));
    }



    //获取assets路径下协议文件内容
    public String initAssets(String agreementContent) {
        // Stays null if the asset cannot be opened, so the text view then receives null.
        String path = null;
        try {
            InputStream open = getAssets().open(agreementContent);
            path = getString(open);
            open.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

    //读取文件流,转换成字符串返回
    public static String getString(InputStream inputStream) {
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            // readLine strips line endings, so each line gets a newline appended; a CRLF file
            // comes out with plain newlines, and a read error keeps the lines gathered so far.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
