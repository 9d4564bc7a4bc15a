/*
 * Shows the medicine names from the static dataAgency table as a plain list. Tapping a row opens
 * UsableDetail and passes only that row's index, as the "position" extra.
 */
package com.pelnotor.zmz.cdbbb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * List of medicines usable with G6PD deficiency. A row click opens UsableDetail for that row.
 */
public class UsableActivity extends AppCompatActivity {

    // 名称, 成分, 作用, 注意事项(可选)
    public static String[][] dataAgency = {
            {"布洛芬混悬液", "布洛芬", "用于儿童普通感冒或流行性感冒引起的发热,也用于缓解轻至中度疼痛.", "按说明书剂量使用,不可超量,用药前请咨询医生."},
            {"阿莫西林颗粒", "阿莫西林", "用于敏感菌引起的呼吸道、泌尿道等感染.", "青霉素过敏者禁用,请遵医嘱使用."},
            {"蒙脱石散", "蒙脱石", "用于成人及儿童急、慢性腹泻."},
            {"口服补液盐散(III)", "氯化钠、枸橼酸钠、氯化钾、无水葡萄糖", "用于预防和治疗腹泻引起的轻、中度脱水."},
            {"氯雷他定糖浆", "氯雷他定", "用于缓解过敏性鼻炎、荨麻疹等过敏症状.", "2岁以下儿童用药请咨询医生."}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usable);
        // Column 0 of each row is the name. Copying the names in row order makes a list position
        // equal to the row index in dataAgency: tapping the third item sends position 2, for 蒙脱石散.
        String[] names = new String[dataAgency.length];
        for (int i = 0; i < dataAgency.length; i++) {
            names[i] = dataAgency[i][0];
        }
        ListView listView = findViewById(R.id.list_view);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(UsableActivity.this, UsableDetail.class);
                // Only the index is sent. Rows in dataAgency hold three or four entries, because
                // the notes column is optional.
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
    }
}
