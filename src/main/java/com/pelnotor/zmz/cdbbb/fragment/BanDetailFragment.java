/*
 * Shows one category of rows from MedicalConstant as a list: each row has a name, two grade
 * labels, a description and an optional link, and the list is filtered as the user types in the
 * search box. newInstance stores the type in the arguments, and onCreateView reads it back.
 * onCreateView then picks the matching table into areas, turns each row into a map in list, and
 * binds list through an anonymous BaseAdapter. changeClient later rebuilds list from areas and
 * refreshes that adapter, so it depends on onCreateView having run first. For the food and
 * commodity types, a null Redis.vipDeadline together with a Redis.noVipVersion that differs from
 * Redis.version cuts areas to two rows and shows a join-VIP panel.
 */
package com.pelnotor.zmz.cdbbb.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelnotor.zmz.cdbbb.FoundationActivity;
import com.pelnotor.zmz.cdbbb.JoinVip;
import com.pelnotor.zmz.cdbbb.R;
import com.pelnotor.zmz.cdbbb.WebActivity;
import com.pelnotor.zmz.cdbbb.constant.MedicalConstant;
import com.pelnotor.zmz.cdbbb.constant.Redis;
import com.pelnotor.zmz.cdbbb.constant.VipJustifyConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BanDetailFragment extends Fragment {
    ListView listView;
    LinearLayout joinVipLayout;
    TextView vip_justify;
    Button joinVipButton;
    protected View mView;
    /**
     * Type key read from the arguments; it stays null when there are none, and then no branch in
     * onCreateView sets areas.
     */
    String listType = null;
    ArrayList<Map<String, String>> mDataSubs = new ArrayList<>();
    /**
     * Rows the adapter shows. It is final so the adapter and changeClient share one list, which
     * both onCreateView and changeClient clear and refill in place.
     */
    final List<Map<String, String>> list = new ArrayList<>();
    ColorStateList red;
    ColorStateList yellow;
    int grayColor = Color.parseColor("#ececec");
    private SearchView mSearchView;
    Activity activity;
    /**
     * Source table for the current type: each row holds the name at 0, the category at 1, the
     * hnsha grade at 2, the grade at 3, the description at 4 and an optional URL at 5.
     */
    private String[][] areas;
    protected Context mContext;
    private Handler handler = new Handler();
    private BaseAdapter adapter;

    /**
     * Both values go into the arguments so they survive fragment re-creation; only listType is
     * read back in this class.
     */
    public static BanDetailFragment newInstance(int position, String type) {
        BanDetailFragment f = new BanDetailFragment();
        Bundle b = new Bundle();
        b.putInt("position", position);
        b.putString("listType", type);
        f.setArguments(b);
        return f;
    }

    /**
     * Rebuilds list from the rows of areas whose name or description contains str, then redraws.
     * Matching rows get only the name, both grades and the description, so filtered rows show no
     * category heading, no gray band and no link. An empty str matches every row because
     * contains("") is true, which gives back the whole table without those extras.
     */
    public void changeClient(String str) {
        list.clear();
        for (int i = 0; i < areas.length; i++) {
            if (areas[i][0].contains(str) || areas[i][4].contains(str)) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("medicineName", areas[i][0]);
                map.put("grade", areas[i][3]);
                map.put("hnsha_grade", areas[i][2]);
                map.put("description", areas[i][4]);
                list.add(map);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        mView = inflater.inflate(R.layout.activity_medicine, container, false);
        mView.findViewById(R.id.top).setVisibility(View.GONE);
        Resources resource = mContext.getApplicationContext().getResources();
        // Colour lists used to tint grade labels in getView: red for the prohibited label, orange
        // for the caution label.
        red = resource.getColorStateList(R.color.red);
        yellow = resource.getColorStateList(R.color.orange);
        listView = mView.findViewById(R.id.list_view);
        joinVipLayout = mView.findViewById(R.id.joinVipLayout);
        vip_justify = mView.findViewById(R.id.vip_justify);
        // Text comes from VipJustifyConstant.getRandomString and can be replaced later through
        // update.
        vip_justify.setText(VipJustifyConstant.getRandomString());
        joinVipButton = mView.findViewById(R.id.joinvip);
        joinVipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, JoinVip.class);
                startActivity(intent);
            }
        });
        // Tapping the hnsha_grade_name view opens a fixed explanation dialog, built with
        // FoundationActivity.foundationActivity as its context.
        mView.findViewById(R.id.hnsha_grade_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(FoundationActivity.foundationActivity)
                        .setTitle("非球形红细胞溶血性贫血")//设置对话框标题
                        .setMessage("非球蚕豆病,是指先天性非球形红细胞溶血性贫血,是G6PD缺乏症的少见临床表型通常在婴儿期或儿童期被诊断,表现为慢性自发性血管内、外溶血(血管外溶血为主),红细胞中持续Heinz小体阳性,中重度贫血,或持续溶血性贫血,黄疸,肝脾肿大。发病年龄越小,病情越重。外源性诱因可并发急性发作性溶血,加重病情。")//设置显示的内容
                        .setNegativeButton("关闭", new DialogInterface.OnClickListener() {//添加返回按钮
                            @Override
                            public void onClick(DialogInterface dialog, int which) {//响应事件
                                dialog.dismiss();
                            }
                        }).create().show();//在按键响应事件中显示此对话框
            }
        });

        Bundle mBundle = getArguments();
        if (mBundle != null) listType = mBundle.getString("listType");
        if ("medicine".equals(listType)) {
            this.areas = MedicalConstant.dataMedicine;
        } else if ("food".equals(listType)) {
            this.areas = MedicalConstant.dataFood;
            // Only the first two rows are kept and the join panel is shown here; the medicine,
            // Chinese medicine, search and dietary types are never cut.
            if (Redis.vipDeadline == null && Redis.noVipVersion != Redis.version) {
                joinVipLayout.setVisibility(View.VISIBLE);
                areas = new String[][]{MedicalConstant.dataFood[0], MedicalConstant.dataFood[1]};
            }
        } else if ("commodity".equals(listType)) {
            this.areas = MedicalConstant.dataCommodity;
            if (Redis.vipDeadline == null && Redis.noVipVersion != Redis.version) {
                joinVipLayout.setVisibility(View.VISIBLE);
                areas = new String[][]{MedicalConstant.dataCommodity[0], MedicalConstant.dataCommodity[1]};
            }
        } else if ("chineseMedicine".equals(listType)) {
            this.areas = MedicalConstant.dataChineseMedicine;
        } else if ("search".equals(listType)) {
            this.areas = MedicalConstant.dataAll;
        } else if ("dietary".equals(listType)) {
            this.areas = MedicalConstant.dietary;
        }
        String tempCategory = "";
        int sortNo = 0;
        // a view made again on this same fragment starts from an empty list, not a doubled one
        list.clear();
        // Category striping works as follows. sortNo rises by one each time the category changes
        // after the first row, and odd values mark a row Gray. With categories A, A, B, B, C the
        // rows get sortNo 0, 0, 1, 1, 2, so only the two B rows are gray. The first row of each
        // non-empty category also gets sortMerged, which makes getView print its category as a
        // heading.
        for (int i = 0; i < areas.length; i++) {

            Map<String, String> map = new HashMap<String, String>();
            String mSort = areas[i][1];
            map.put("sort", mSort);
            map.put("medicineName", areas[i][0]);
            map.put("grade", areas[i][3]);

            map.put("hnsha_grade", areas[i][2]);
            map.put("description", areas[i][4]);
            // A URL is kept only when a sixth column exists and is non-empty; getView makes the
            // row clickable only when this key is present.
            if (areas[i].length > 5 && areas[i][5].length() > 0) {
                map.put("url", areas[i][5]);
            }

            // tempCategory starts as an empty string, so a leading row with an empty category
            // neither counts as a change nor gets a heading.
            if (!tempCategory.equals(mSort)) {
                if (!mSort.equals("")) {
                    map.put("sortMerged", "");
                }
                if (i != 0) sortNo++;
                tempCategory = mSort;
            }
            if (sortNo % 2 != 0) {
                map.put("Gray", "");
            }
            list.add(map);
        }

        activity = getActivity();

        adapter = new BaseAdapter() {
            @Override
            public boolean areAllItemsEnabled() {
                return false;
            }

            @Override
            public boolean isEnabled(int position) {
                return false;
            }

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

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new row is inflated on every call rather than reusing convertView, so text
                // colours, visibility and click listeners from an earlier row never carry over.
                View v = View.inflate(mContext.getApplicationContext(),
                        R.layout.adapter_medicine, null);
                TextView sort = v.findViewById(R.id.sort);
                TextView medicineName = v.findViewById(R.id.medicineName);
                TextView grade = v.findViewById(R.id.grade);
                TextView hnshaGrade = v.findViewById(R.id.hnsha_grade);
                TextView description = v.findViewById(R.id.description);
                ImageView madicine_img = v.findViewById(R.id.madicine_img);
                LinearLayout list_item = v.findViewById(R.id.list_item);
                final Map<String, String> itemMap = list.get(position);

                if (itemMap.containsKey("sortMerged")) {
                    sort.setText(itemMap.get("sort") + ":");
                } else {
                    sort.setVisibility(View.GONE);
                }

                if (itemMap.containsKey("Gray")) {
                    v.setBackgroundColor(grayColor);
                }

                medicineName.setText(itemMap.get("medicineName") + " ");
                grade.setText(itemMap.get("grade"));
                hnshaGrade.setText(itemMap.get("hnsha_grade"));

                // A label matching neither constant keeps the layout's default colour; the hnsha
                // grade below follows the same rule.
                if (MedicalConstant.prohibitedLabel.equals(itemMap.get("grade"))) {
                    grade.setTextColor(red);
                } else if (MedicalConstant.cautionLabel.equals(itemMap
                        .get("grade"))) {
                    grade.setTextColor(yellow);
                }

                if (MedicalConstant.prohibitedLabel.equals(itemMap.get("hnsha_grade"))) {
                    hnshaGrade.setTextColor(red);
                } else if (MedicalConstant.cautionLabel.equals(itemMap.get("hnsha_grade"))) {
                    hnshaGrade.setTextColor(yellow);
                }

                description.setText(itemMap.get("description") + " ");
                // Opens WebActivity with the row's URL under the webUrl extra.
                if (itemMap.get("url") != null) {
                    list_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, WebActivity.class);
                            intent.putExtra("webUrl", itemMap.get("url"));

                            startActivity(intent);
                        }
                    });
                }
                return v;
            }
        };
        listView.setAdapter(adapter);

        mSearchView = mView.findViewById(R.id.searchView);
        // Every text change, including clearing the box, refilters through changeClient; submit
        // returns false and does nothing of its own.
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                changeClient(newText);
                return false;
            }
        });
        return mView;
    }

    /**
     * Picks a new random line for the VIP text; onCreateView must have run so that vip_justify is
     * set.
     */
    public void update() {
        vip_justify.setText(VipJustifyConstant.getRandomString());
    }
}
