/*
 * Shows the current user's id from Redis.userId as the reference number on the disseminate screen.
 */
package com.pelnotor.zmz.cdbbb;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnotor.zmz.cdbbb.constant.Redis;

public class Disseminate extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.disseminate);

        TextView tv_reference_no = findViewById(R.id.reference_no);
        tv_reference_no.setText(Redis.userId + "");
    }
}
