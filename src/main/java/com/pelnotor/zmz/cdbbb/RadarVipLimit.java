/*
 * Shows the radar VIP limit layout, whose only wired control is the join button that opens
 * JoinVip.
 */
package com.pelnotor.zmz.cdbbb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class RadarVipLimit extends AppCompatActivity {

    Button joinVipButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.radar_vip_limit);

        joinVipButton = findViewById(R.id.joinvip);

        // Each tap starts a new JoinVip activity; this screen stays on the back stack underneath
        // it.
        joinVipButton.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RadarVipLimit.this, JoinVip.class);
                RadarVipLimit.this.startActivity(intent);
            }
        });

    }

}
