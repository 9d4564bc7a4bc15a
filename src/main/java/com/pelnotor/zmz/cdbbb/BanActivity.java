/*
 * Shows four tabs, each with an icon drawn to the right of its label, tied to a ViewPager whose
 * pages come from BanPagerAdapter over the default BanTitleInfo list. Tab and page selection drive
 * each other: choosing a tab moves the pager, and swiping a page selects its tab. onCreate builds
 * the tabs before the pager, because the page listener uses tab_title and the final selection of
 * tab 0 needs both. Pages at or past BanPagerAdapter.commodityIndex are refreshed through update
 * whenever selected. An overflow menu shows the refresh time and an about toast, and can close the
 * screen.
 */
package com.pelnotor.zmz.cdbbb;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelnotor.zmz.cdbbb.adapter.BanPagerAdapter;
import com.pelnotor.zmz.cdbbb.bean.BanTitleInfo;
import com.pelnotor.zmz.cdbbb.util.DateUtil;
import com.pelnotor.zmz.cdbbb.util.MenuUtil;

import java.util.ArrayList;

public class BanActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener {
    private static final String TAG = "BanActivity";
    // 定义选项卡标题的列表对象
    ArrayList<BanTitleInfo> banTitleList = BanTitleInfo.getDefaultList();
    private TabLayout tab_title;
    private ViewPager vp_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ban);
        Toolbar toolbar = findViewById(R.id.tl_head);
        setSupportActionBar(toolbar);
        initTabLayout();
        initTabViewPager();
        tab_title.getTabAt(0).select();
    }

    private void initTabLayout() {
        // 从布局文件中获取名叫tab_title的选项卡布局
        tab_title = findViewById(R.id.tab_title);
        // 往选项卡布局中添加一个标签，并指定该标签的布局文件
        tab_title.addTab(tab_title.newTab().setCustomView(R.layout.item_tab_chinesemedicine));
        // 从选项卡标签的布局文件中获取名叫chinesemedicineTab的文本视图
        TextView tab_name = findViewById(R.id.chinesemedicineTab);
        Drawable drawable = getResources().getDrawable(R.drawable.tab_chinesemedicine_selector);
        // setCompoundDrawables draws nothing without bounds, so each icon is given a 50 by 50
        // pixel box and placed at the right end.
        drawable.setBounds(0, 0, 50, 50);
        tab_name.setCompoundDrawables(null, null, drawable, null);

        tab_title.addTab(tab_title.newTab().setCustomView(R.layout.item_tab_medicine));
        TextView medicine = findViewById(R.id.medicineTab);
        Drawable drawablemedicine = getResources().getDrawable(R.drawable.tab_medicine_selector);
        drawablemedicine.setBounds(0, 0, 50, 50);
        medicine.setCompoundDrawables(null, null, drawablemedicine, null);

        tab_title.addTab(tab_title.newTab().setCustomView(R.layout.item_tab_commodity));
        TextView commodity = findViewById(R.id.commodityTab);
        Drawable drawablecommodity = getResources().getDrawable(R.drawable.tab_commodity_selector);
        drawablecommodity.setBounds(0, 0, 50, 50);
        commodity.setCompoundDrawables(null, null, drawablecommodity, null);

        tab_title.addTab(tab_title.newTab().setCustomView(R.layout.item_tab_food));
        TextView food = findViewById(R.id.foodTab);
        Drawable drawablefood = getResources().getDrawable(R.drawable.tab_food_selector);
        drawablefood.setBounds(0, 0, 50, 50);
        food.setCompoundDrawables(null, null, drawablefood, null);
        // 给tab_title设置标签切换监听器，这样来监听用户切换了哪个标签
        tab_title.addOnTabSelectedListener(this);
    }

    // 初始化选项卡的滑动视图
    private void initTabViewPager() {
        vp_content = findViewById(R.id.vp_content);
        // 构建商品适配器对象
        BanPagerAdapter adapter = new BanPagerAdapter(getSupportFragmentManager(), banTitleList);
        // 给vp_content设置页面适配器
        vp_content.setAdapter(adapter);
        // 设置滑动视图的缓存页面，参数表示预加载的页面数量
        vp_content.setOffscreenPageLimit(3);
        // 给滑动视图设置页面改变监听器，这样来监听用户从哪页切换到哪页
        vp_content.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tab_title.getTabAt(position).select();
                // The selected position indexes straight into the adapter's static fragmentList,
                // so page order and that array's order must match.
                if (position >= BanPagerAdapter.commodityIndex) {
                    BanPagerAdapter.fragmentList[position].update();
                }
            }
        });
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    // 在选项卡的标签达到选中状态时触发。下面的参数就是当前被选中的标签
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // 根据标签的位置去切换对应的页面
        vp_content.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    // 在准备打开操作栏的更多菜单时触发
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        MenuUtil.setOverflowIconVisible(featureId, menu);
        return super.onMenuOpened(featureId, menu);
    }

    // 创建活动页面的选项菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_overflow, menu);
        return true;
    }


    // 选中选项菜单条目时触发
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int item_id = item.getItemId();
        // Home and quit finish the activity but still return the superclass result, while refresh
        // and about return true to mark the event handled.
        if (item_id == android.R.id.home) {
            finish();
        } else if (item_id == R.id.menu_refresh) {
            // Refreshing only reports the current time in the given pattern; no data is reloaded
            // here.
            Toast.makeText(this, "当前刷新时间: " + DateUtil.getNowDateTime("yyyy-MM-dd HH:mm:ss"), Toast.LENGTH_LONG)
                    .show();
            return true;
        } else if (item_id == R.id.menu_about) {
            Toast.makeText(this, "这个是标签布局的演示demo", Toast.LENGTH_LONG).show();
            return true;
        } else if (item_id == R.id.menu_quit) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
