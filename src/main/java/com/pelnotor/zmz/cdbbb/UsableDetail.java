/*
 * Shows one row of UsableActivity.dataAgency, chosen by the "position" intent extra: name,
 * constituent and effect always, plus an attention note when the row has a fourth element.
 */
package com.pelnotor.zmz.cdbbb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class UsableDetail extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usabled_detail);
        TextView nameTextView = findViewById(R.id.name);
        TextView constituentTextView = findViewById(R.id.constituent);
        TextView effectTextView = findViewById(R.id.effect);
        TextView attention_nameTextView = findViewById(R.id.attention_name);
        TextView attentionTextView = findViewById(R.id.attention);
        Intent intent = getIntent();

        // position must index a row of dataAgency, and each row is read by fixed index, so every
        // row needs at least three elements.
        int position = intent.getIntExtra("position",-1);
        String[][] dataAgency = UsableActivity.dataAgency;
        nameTextView.setText(dataAgency[position][0]);
        constituentTextView.setText(dataAgency[position][1]);
        effectTextView.setText(dataAgency[position][2]);
        // Only four-element rows reveal the attention label and fill its text; other rows leave
        // both as the layout sets them.
        if(dataAgency[position].length==4){
            attention_nameTextView.setVisibility(View.VISIBLE);
            attentionTextView.setText(dataAgency[position][3]);
        }
    }
}
