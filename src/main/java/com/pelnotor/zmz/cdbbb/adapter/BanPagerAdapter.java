/*
 * Feeds the ban-list pager one BanDetailFragment per BanTitleInfo, built from that entry's type.
 * Every page the pager instantiates is recorded in the static fragmentList, so other code can
 * reach a page's fragment by its index.
 */
package com.pelnotor.zmz.cdbbb.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pelnotor.zmz.cdbbb.bean.BanTitleInfo;
import com.pelnotor.zmz.cdbbb.fragment.BanDetailFragment;

import java.util.ArrayList;

public class BanPagerAdapter extends FragmentPagerAdapter {
    // Pages from here on (commodity, food) are VIP-gated and refreshed when selected.
    public static int commodityIndex = 2;
    /**
     * Each new adapter sizes this array to the title count, replacing the previous one. An entry
     * stays null until the pager instantiates that page.
     */
    public static BanDetailFragment[] fragmentList;
    private ArrayList<BanTitleInfo> titleList;

    public BanPagerAdapter(FragmentManager fm, ArrayList<BanTitleInfo> titleList) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.titleList = titleList;
        fragmentList = new BanDetailFragment[titleList.size()];
    }

    @Override
    public int getCount() {
        return titleList.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Called only when the FragmentManager has no fragment for this position. The page's type
        // becomes the fragment's list type.
        return BanDetailFragment.newInstance(position, titleList.get(position).type);
    }

    // Records the page's fragment, whether new or restored by the FragmentManager.
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        BanDetailFragment fragment = (BanDetailFragment) super.instantiateItem(container, position);
        fragmentList[position] = fragment;
        return fragment;
    }
}
