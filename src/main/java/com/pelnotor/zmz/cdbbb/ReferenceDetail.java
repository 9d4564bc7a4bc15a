/*
 * Shows one Flow record from ReferenceList.dataAgency at the "position" extra: creation time via
 * DateUtil, user and amount. The remaining fields depend on which list dataAgency currently points
 * to. When it is ReferenceList.flowBeanList, the direct reference amount and score are shown and
 * the sub-reference title is hidden; otherwise the sub-reference plus super-reference amount and
 * score are shown.
 */
package com.pelnotor.zmz.cdbbb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnotor.zmz.cdbbb.bean.Flow;
import com.pelnotor.zmz.cdbbb.util.DateUtil;
import com.pelnotor.zmz.cdbbb.util.Utils;

import java.util.ArrayList;

public class ReferenceDetail extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reference_detail);

        TextView create_time = findViewById(R.id.create_time);
        TextView user = findViewById(R.id.user);
        TextView sub_reference = findViewById(R.id.sub_reference);
        TextView sub_reference_title = findViewById(R.id.sub_reference_title);
        TextView amount = findViewById(R.id.amount);
        TextView reference_amount = findViewById(R.id.reference_amount);
        TextView score = findViewById(R.id.score);
        Intent intent = getIntent();
        int position  = intent.getIntExtra("position", -1);
        ArrayList<Flow> flowBeanList = ReferenceList.dataAgency;
        create_time.setText(DateUtil.getDateChina(flowBeanList.get(position).getCreateTime()));
        user.setText(flowBeanList.get(position).getUser());
        amount.setText(flowBeanList.get(position).getAmount().toString());
        // An identity check: it asks whether dataAgency is the very same list object as
        // flowBeanList, not whether the contents are equal.
        if(flowBeanList == ReferenceList.flowBeanList){
            sub_reference_title.setVisibility(View.GONE);
            // Amounts are truncated to int before Utils.yuanString formats them.
            reference_amount.setText(Utils.yuanString(flowBeanList.get(position).getReferenceAmount().intValue()));
            score.setText(Utils.yuanString(flowBeanList.get(position).getReferenceScore().intValue()));
        }else{
            sub_reference.setText(flowBeanList.get(position).getReference().toString());
            reference_amount.setText(Utils.yuanString(flowBeanList.get(position).getSuperReferenceAmount().intValue()));
            score.setText(Utils.yuanString(flowBeanList.get(position).getSuperReferenceScore().intValue()));
        }
    }
}
