/*
 * Shows a searchable list of rows from one of several string tables, chosen by the "listType"
 * intent extra; each row has a name, a sort group, two grade labels, a description and an optional
 * link. onCreate picks the table, flattens each row into a map in the shared list with
 * group-banding markers, and binds that list through an anonymous BaseAdapter. For "food" and
 * "commodity", when Redis holds no VIP deadline and noVipVersion differs from version, the table
 * is swapped for an empty one and a join prompt is shown instead. Each text change in the search
 * view calls changeClient, which refills the same list from areas and notifies the adapter.
 */
package com.pelnotor.zmz.cdbbb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnotor.zmz.cdbbb.constant.MedicalConstant;
import com.pelnotor.zmz.cdbbb.constant.Redis;
import com.pelnotor.zmz.cdbbb.constant.VipJustifyConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MedicineActivity extends AppCompatActivity {

    private SearchView        mSearchView;
    /**
     * Source rows: name at 0, sort group at 1, hnsha grade at 2, grade at 3, description at 4 and
     * an optional link at 5. It is set once in onCreate and scanned again by every search in
     * changeClient.
     */
    private String            areas[][];
    /**
     * Row maps read by the adapter by position; onCreate fills it and changeClient clears and
     * refills it in place, so the adapter always sees this same object.
     */
    List<Map<String, String>> list = new ArrayList<>();
    private BaseAdapter adapter;
    ListView    listView;
    /**
     * Grade text colours: red for the prohibited label, yellow (loaded from the orange resource)
     * for the caution label; other labels keep the layout's colour.
     */
    ColorStateList red;
    ColorStateList yellow;
    /**
     * Background for rows of every second sort group, applied when a row map has the "Gray" key.
     */
    int grayColor = Color.parseColor("#ececec");
    Button           joinVipButton;
    LinearLayout     joinVipLayout;
    TextView         vip_justify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine);
        Resources resource = getBaseContext().getResources();
        red = resource.getColorStateList(R.color.red);
        yellow = resource.getColorStateList(R.color.orange);
        listView = findViewById(R.id.list_view);
        joinVipLayout = findViewById(R.id.joinVipLayout);
        joinVipButton = findViewById(R.id.joinvip);
        vip_justify = findViewById(R.id.vip_justify);
        joinVipButton.setOnClickListener(new Button.OnClickListener() {

          @Override
          public void onClick(View v) {
              Intent intent = new Intent(MedicineActivity.this, JoinVip.class);
              MedicineActivity.this.startActivity(intent);
          }
        });

        View hnshaGradeName = findViewById(R.id.hnsha_grade_name);
        // Tapping the hnsha grade header shows a fixed explanatory dialog whose only button
        // dismisses it.
        hnshaGradeName.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
              DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
              };
              AlertDialog dialog = new AlertDialog.Builder(MedicineActivity.this).setTitle("非球形红细胞溶血性贫血")
                                                                                 .setMessage("非球蚕豆病,是指先天性非球形红细胞溶血性贫血,是G6PD缺乏症的少见临床表型通常在婴儿期或儿童期被诊断,表现为慢性自发性血管内、外溶血(血管外溶血为主),红细胞中持续Heinz小体阳性,中重度贫血,或持续溶血性贫血,黄疸,肝脾肿大。发病年龄越小,病情越重。外源性诱因可并发急性发作性溶血,加重病情。")
                                                                                 .setNegativeButton("关闭", onClickListener)
                                                                                 .create();
              dialog.show();
          }
        });

        // listType decides both the table and which header views show; "search" reveals
        // property_name and top and uses the combined table.
        String listType = getIntent().getStringExtra("listType");
        if ("search".equals(listType)) {
            this.findViewById(R.id.property_name).setVisibility(View.VISIBLE);
            this.findViewById(R.id.top).setVisibility(View.VISIBLE);
        }
        if ("medicine".equals(listType)) {
            areas = MedicalConstant.dataMedicine;
        } else if ("food".equals(listType)) {
            areas = MedicalConstant.dataFood;
            // Both conditions must hold to lock the list; a user with a deadline, or a build whose
            // version equals noVipVersion, sees the full table.
            if (Redis.vipDeadline == null && Redis.noVipVersion != Redis.version) {
                joinVipLayout.setVisibility(LinearLayout.VISIBLE);
                vip_justify.setText(VipJustifyConstant.getRandomString());
                this.findViewById(R.id.property_name).setVisibility(View.GONE);
                // An empty table leaves the list empty, so only the join prompt appears, and any
                // later search over it also finds nothing.
                areas = new String[][] {};
            }

        } else if ("commodity".equals(listType)) {
            areas = MedicalConstant.dataCommodity;
            if (Redis.vipDeadline == null && Redis.noVipVersion != Redis.version) {
                joinVipLayout.setVisibility(LinearLayout.VISIBLE);
                vip_justify.setText(VipJustifyConstant.getRandomString());
                this.findViewById(R.id.property_name).setVisibility(View.GONE);
                areas = new String[][] {};
            }

        } else if ("chineseMedicine".equals(listType)) {
            areas = MedicalConstant.dataChineseMedicine;
        } else if ("search".equals(listType)) {
            areas = MedicalConstant.dataAll;
        } else if ("dietary".equals(listType)) {
            this.findViewById(R.id.property_name).setVisibility(View.GONE);
            areas = MedicalConstant.dietary;
        }
        // preSort and isGray band the list by sort group: the first row of each new sort value
        // gets "sortMerged" so its label is shown, and isGray flips at every group change after
        // the first. Example: sorts A, A, B, C give gray flags false, false, true, false.
        String preSort = "";
        boolean isGray = false;
        for (int i = 0; i < areas.length; i++) {
            Map<String, String> item = new HashMap<>();
            String sort = areas[i][1];
            item.put("sort", sort);
            item.put("medicineName", areas[i][0]);
            item.put("grade", areas[i][3]);
            item.put("hnsha_grade", areas[i][2]);
            item.put("description", areas[i][4]);
            // A link is kept only when a sixth column exists and is non-empty; getView attaches a
            // click handler only to rows whose map has "url".
            if (areas[i].length > 5 && areas[i][5].length() > 0) {
                item.put("url", areas[i][5]);
            }
            if (!preSort.equals(sort)) {
                item.put("sortMerged", "");
                // The first group is not flipped, so the list always starts with a non-gray group.
                if (i != 0) {
                    isGray = !isGray;
                }
                preSort = sort;
            }

            if (isGray) {
                item.put("Gray", "");
            }

            list.add(item);
        }
        // The adapter reads list live on each call, so any change to list needs
        // notifyDataSetChanged to appear.
        adapter = new BaseAdapter() {

          /*
           * 返回集合的长度
           */
          @Override
          public int getCount() {
              return list.size();
          }

          @Override
          public Object getItem(int position) {
              return list.get(position);
          }

          @Override
          public long getItemId(int position) {
              return position;
          }

          /*
           * 该方法的返回值就是listview上的一个一个的item view对象
           */
          @Override
          public View getView(int position, View convertView, ViewGroup parent) {

              // 先创建一个视图，使用指定的adapter布局文件
              View item = View.inflate(getApplicationContext(), R.layout.adapter_medicine, null);

              // A new row view is inflated on every getView call; convertView is not reused, so
              // each row starts from the layout's defaults before being filled from the map at
              // position.
              TextView sort = item.findViewById(R.id.sort);
              TextView medicineName = item.findViewById(R.id.medicineName);
              TextView grade = item.findViewById(R.id.grade);
              TextView hnsha_grade = item.findViewById(R.id.hnsha_grade);
              TextView description = item.findViewById(R.id.description);
              ImageView madicine_img = findViewById(R.id.madicine_img);
              View vertical_line = item.findViewById(R.id.vertical_line);
              LinearLayout list_item = item.findViewById(R.id.list_item);
              // 获取当前项的数据
              Map<String, String> itemMap = list.get(position);
              // Only the first row of a group shows its sort label, followed by a colon; rows
              // built by changeClient have no "sortMerged", so search results show no group labels
              // or banding.
              if (itemMap.containsKey("sortMerged")) {
                  // 判断该字段是否在 map 中，如果在，即填写
                  sort.setText(itemMap.get("sort") + ":");
              } else {
                  sort.setVisibility(View.GONE);
                  // 否则，不显示，visibility 设置为 gone
              }
              if (itemMap.containsKey("Gray")) {
                  item.setBackgroundColor(grayColor);
              }

              medicineName.setText(itemMap.get("medicineName") + " ");
              grade.setText(itemMap.get("grade"));
              hnsha_grade.setText(itemMap.get("hnsha_grade"));
              // The same colouring rule is applied separately to grade and hnsha_grade, comparing
              // against the constant labels exactly.
              if (MedicalConstant.prohibitedLabel.equals(itemMap.get("grade"))) {
                  grade.setTextColor(red);
              } else if (MedicalConstant.cautionLabel.equals(itemMap.get("grade"))) {
                  grade.setTextColor(yellow);
              }

              if (MedicalConstant.prohibitedLabel.equals(itemMap.get("hnsha_grade"))) {
                  hnsha_grade.setTextColor(red);
              } else if (MedicalConstant.cautionLabel.equals(itemMap.get("hnsha_grade"))) {
                  hnsha_grade.setTextColor(yellow);
              }

              description.setText(itemMap.get("description") + " ");

              // The listener captures itemMap, so the tap opens WebActivity with this row's link
              // in the "webUrl" extra.
              if (itemMap.get("url") != null) {
                  list_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MedicineActivity.this, WebActivity.class);
                        intent.putExtra("webUrl", itemMap.get("url"));
                        startActivity(intent);
                    }
                  });
              }

              // The dietary list hides the vertical separator in every row; onCreate also hides
              // the property_name header for it.
              if ("dietary".equals(listType)) {
                  vertical_line.setVisibility(View.GONE);
              }
              return item;
          }

          /*
           * 设置为true表示所以的item都可以被点击 否则item只能被选中
           */
          @Override
          public boolean areAllItemsEnabled() {
              return false;
          }

          @Override
          public boolean isEnabled(int position) {
              // Every position reports itself disabled, so the ListView does not treat rows as
              // selectable; row taps are handled only through the list_item listener set in
              // getView.
              return false;
          }
        };
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              Intent intent = new Intent(MedicineActivity.this, WebActivity.class);
              intent.putExtra("webUrl", list.get(position).get("img"));
              startActivity(intent);
          }
        });

        // 找到searchview 控件
        mSearchView = findViewById(R.id.searchView);
        // 为搜索框注册 查询事件监听器

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

          /**
           * 文本改变时的监听方法
           */
          public boolean onQueryTextChange(String query) {

              // Filtering runs on every keystroke; returning false leaves the search view's
              // default handling in place.
              changeClient(query);

              return false;
          }

          /**
           * 点击提交按钮时的监听方法
           */
          @Override
          public boolean onQueryTextSubmit(String query) {
              // Submitting does nothing extra, since the list already follows each text change.
              return false;
          }
        });
    }

    /**
     * Keeps rows whose name or description contains str as a case-sensitive substring; an empty
     * query matches every row of areas. The rebuilt maps omit "sort", "sortMerged" and "Gray".
     */
    public void changeClient(String str) {
        list.clear();
        for (int i = 0; i < areas.length; i++) {

            if (areas[i][0].contains(str) || areas[i][4].contains(str)) {
                Map<String, String> item = new HashMap<>();
                item.put("medicineName", areas[i][0]);
                item.put("grade", areas[i][3]);
                item.put("hnsha_grade", areas[i][2]);
                item.put("description", areas[i][4]);
                if (areas[i].length > 5 && areas[i][5].length() > 0) {
                    item.put("url", areas[i][5]);
                }
                list.add(item);
            }

        }
        adapter.notifyDataSetChanged();
    }
}
