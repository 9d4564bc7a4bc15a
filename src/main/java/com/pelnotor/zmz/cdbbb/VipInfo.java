/*
 * Shows the VIP expiry value held in Redis.vipDeadline, or a not-a-member message when it is null.
 */
package com.pelnotor.zmz.cdbbb;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnotor.zmz.cdbbb.constant.Redis;

public class VipInfo extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_info);
        TextView vipDeadlineTextView = findViewById(R.id.tv_vip_deadline);
        // Only null counts as no membership. Any other value, even an empty one, is shown after
        // the label.
        if (Redis.vipDeadline == null) {
            vipDeadlineTextView.setText("您未加入VIP会员");
        } else {
            vipDeadlineTextView.setText("VIP会员有效期至: " + Redis.vipDeadline);
        }
    }
}
