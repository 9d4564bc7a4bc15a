/*
 * Shows banner images in a ViewPager with a RadioGroup of dot indicators, advancing pages on a
 * timer and reporting taps. setImage builds one ImageView and one dot per entry of
 * Redis.banner_list, loading each image through HttpImgThread, and the pager has no pages until it
 * runs. start posts mScroll, which advances a page and reposts itself every mInterval milliseconds
 * until stop removes it. A tap on any image passes the current page index to the listener given to
 * setOnBannerListener.
 */
package com.pelnotor.zmz.cdbbb.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelnotor.zmz.cdbbb.R;
import com.pelnotor.zmz.cdbbb.constant.Redis;
import com.pelnotor.zmz.cdbbb.util.HttpImgThread;
import com.pelnotor.zmz.cdbbb.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class BannerPager extends RelativeLayout implements View.OnClickListener {
    private Context mContext;
    private ViewPager vp_banner;
    private RadioGroup rg_indicator;

    private List<ImageView> mViewList = new ArrayList<>();
    private BannerClickListener mListener;
    /**
     * Delay in milliseconds between automatic page changes, 2000 by default.
     */
    private int mInterval = 2000;
    private Handler mHandler = new Handler();
    private static final String TAG = "BannerPager";
    /**
     * Reposts itself after each step, so one start keeps it running until stop; it reads mInterval
     * on each repost, so setInterval takes effect from the next step.
     */
    private Runnable mScroll = new Runnable() {
        @Override
        public void run() {
            scrollToNext();
            mHandler.postDelayed(this, mInterval);
        }
    };

    public BannerPager(Context context) {
        this(context,null);
    }

    public BannerPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();

    }

    public void start() {
        mHandler.postDelayed(mScroll, mInterval);
    }

    public void stop() {
        mHandler.removeCallbacks(mScroll);
    }

    public void setInterval(int interval) {
        mInterval = interval;
    }

    public void setImage(Activity activity, Handler handler) {
        // Dot size: 15 dp converted to pixels for this device.
        int sideLength = Utils.dip2px(mContext, 15);
        for (int i = 0; i < Redis.banner_list.size(); i++) {
            ImageView imageView = new ImageView(mContext);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            HttpImgThread.setImg(Redis.banner_list.get(i).getImg(), activity, imageView, handler, Redis.imgDirectoryUrl, "banner");
            imageView.setOnClickListener(this);
            mViewList.add(imageView);
        }
        vp_banner.setAdapter(new ImageAdapter());
        // Keeps the checked dot in step with the page, whether the page changed by a swipe or by
        // scrollToNext.
        vp_banner.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setButton(position);
            }
        });
        // 初始化指示位置的小圆点
        for (int i = 0; i < Redis.banner_list.size(); i++) {
            // Dots are added in the same order as the images, so a dot's index equals its page's
            // index.
            RadioButton radioButton = new RadioButton(mContext);
            radioButton.setLayoutParams(new RadioGroup.LayoutParams(
                    sideLength, sideLength));
            radioButton.setGravity(Gravity.CENTER);
            radioButton
                    .setButtonDrawable(R.drawable.indicator_selector);
            rg_indicator.addView(radioButton);
        }

        vp_banner.setCurrentItem(0);
        setButton(0);
    }

    /**
     * Checking one RadioButton inside the RadioGroup unchecks the others, so only the dot for
     * position stays lit.
     */
    private void setButton(int position) {
        ((RadioButton) rg_indicator.getChildAt(position)).setChecked(true);
    }

    private void initView() {
        //加载layout
        View view = LayoutInflater.from(mContext).inflate(R.layout.banner_pager, null);
        vp_banner = view.findViewById(R.id.vp_banner);
        rg_indicator = view.findViewById(R.id.rg_indicator);
        addView(view);
    }

    /**
     * Wraps to the first page after the last: with three images, page 2 gives nextPos 3, which is
     * reset to 0.
     */
    public void scrollToNext() {
        int nextPos = vp_banner.getCurrentItem() + 1;
        if (nextPos >= mViewList.size()) {
            nextPos = 0;
        }
        vp_banner.setCurrentItem(nextPos);
    }


    @Override
    public void onClick(View v) {
        // Every image uses this one handler, so the index comes from the pager's current page.
        int currentItem = vp_banner.getCurrentItem();
        mListener.onBannerClick(currentItem);
    }

    //添加一个接口
    public interface BannerClickListener {
        void onBannerClick(int position);
    }

    public void setOnBannerListener(BannerClickListener mListener) {
        this.mListener = mListener;
    }

    //定义viewPager的适配器
    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViewList.get(position));
        }

        /**
         * The prebuilt view is added and also returned as the page key, which lets
         * isViewFromObject compare by identity. destroyItem removes the same kept view, so pages
         * are reused, not rebuilt.
         */
        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            container.addView(mViewList.get(position));
            return mViewList.get(position);
        }

    }
}
