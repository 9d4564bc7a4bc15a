/*
 * Builds the home screen: it sizes and starts the image banner, gives each menu button a 100x100
 * top icon and a click target, and hides or repurposes buttons by comparing Redis.version with the
 * special build constants. refreshShow reapplies the feature switches held in Redis, which choose
 * between the store link and the share button and decide the drug button. It runs once in onCreate
 * and again whenever refresh is called, which posts it through the activity's Handler. onCreate
 * ends by starting the update check when network permission is already held. Static fields expose
 * this instance and three of its layouts through the class.
 */
package com.pelnotor.zmz.cdbbb;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.pelnotor.zmz.cdbbb.adapter.QuestionPagerAdapter;
import com.pelnotor.zmz.cdbbb.bean.QuestionInfo;
import com.pelnotor.zmz.cdbbb.constant.Redis;
import com.pelnotor.zmz.cdbbb.fragment.BannerPager;
import com.pelnotor.zmz.cdbbb.util.AutoUpdaterDialog;
import com.pelnotor.zmz.cdbbb.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends AppCompatActivity implements BannerPager.BannerClickListener {
    private ViewPager vp_content;
    /**
     * Filled from QuestionInfo.getDefaultList when the activity is constructed; initTabViewPager
     * hands this list to the pager adapter.
     */
    ArrayList<QuestionInfo> questionList = QuestionInfo.getDefaultList();
    /**
     * These three static layout fields are overwritten in every onCreate, so they refer to the
     * views of the most recently created home layout.
     */
    public static FrameLayout FrameLayoutMedicineButton2;
    public static FrameLayout FrameLayoutRaderButton;
    public static LinearLayout FrameLayout2;
    /**
     * Assigned in onCreate to the current instance, replacing any earlier one.
     */
    public static HomeActivity homeActivity;
    /**
     * Kept as fields, unlike the other buttons, because refreshShow changes them again later,
     * possibly long after onCreate has finished.
     */
    TextView taobaoTopImg;
    TextView taobaoButton;

    /**
     * Created while the activity is constructed, so it is bound to that thread's Looper; the
     * banner receives it and refresh posts runnableUi through it.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home);

        //轮播
        BannerPager pager = findViewById(R.id.banner_pager);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pager.getLayoutParams();
        // The banner height is half the screen width (the 320/640 ratio); e.g. a 1080 px wide
        // screen gives 320 * 1080 / 640 = 540 px.
        float height = 320f * Utils.getScreenWidth(this) / 640f;
        layoutParams.height = (int) (height);
        pager.setLayoutParams(layoutParams);
        // The banner gets its images and handler first, then the click listener, and only then
        // starts rotating.
        pager.setImage(this, handler);
        pager.setOnBannerListener(this);
        pager.start();

        homeActivity = HomeActivity.this;
        TextView dietaryButton = findViewById(R.id.dietaryButton);
        TextView raderButton = findViewById(R.id.raderButton);
        ImageView searchImg = findViewById(R.id.searchImg);
        taobaoTopImg = findViewById(R.id.taobaoImg);
        TextView medicineButton = findViewById(R.id.medicineButton);
        TextView medicineButton2 = findViewById(R.id.medicineButton2);
        TextView foodButton = findViewById(R.id.foodButton);
        TextView geneButton = findViewById(R.id.geneButton);
        taobaoButton = findViewById(R.id.taobaoButton);
        //Qtextview
        TextView qa_more = findViewById(R.id.qa_more);

        // setCompoundDrawables draws with the drawable's own bounds, so each icon is given
        // explicit 100x100 px bounds and placed above the button text.
        Drawable dietaryDrawable = getResources().getDrawable(R.drawable.dietary_home);
        dietaryDrawable.setBounds(0, 0, 100, 100);
        dietaryButton.setCompoundDrawables(null, dietaryDrawable, null, null);

        Drawable raderDrawable = getResources().getDrawable(R.drawable.radar_home);
        raderDrawable.setBounds(0, 0, 100, 100);
        raderButton.setCompoundDrawables(null, raderDrawable, null, null);

        Drawable medicineDrawable = getResources().getDrawable(R.drawable.medicinebuttonselect);
        medicineDrawable.setBounds(0, 0, 100, 100);
        medicineButton.setCompoundDrawables(null, medicineDrawable, null, null);

        Drawable foodDrawable = getResources().getDrawable(R.drawable.food_home);
        foodDrawable.setBounds(0, 0, 100, 100);
        foodButton.setCompoundDrawables(null, foodDrawable, null, null);

        Drawable geneDrawable = getResources().getDrawable(R.drawable.gene_home);
        geneDrawable.setBounds(0, 0, 100, 100);
        geneButton.setCompoundDrawables(null, geneDrawable, null, null);

        Drawable taobaoDrawable = getResources().getDrawable(R.drawable.taobao_home);
        taobaoDrawable.setBounds(0, 0, 100, 100);
        taobaoButton.setCompoundDrawables(null, taobaoDrawable, null, null);

        FrameLayout2 = findViewById(R.id.FrameLayout2);
        FrameLayoutMedicineButton2 = findViewById(R.id.FrameLayoutMedicineButton2);
        FrameLayoutRaderButton = findViewById(R.id.FrameLayoutRaderButton);

        //无药版，隐藏药品按钮
        if (Redis.noDrugVersion == Redis.version) {
            FrameLayout2.setVisibility(View.GONE);
        }

        //无药无地图版
        if (Redis.noMapVersion == Redis.version) {
            FrameLayout2.setVisibility(View.GONE);
            FrameLayoutRaderButton.setVisibility(View.GONE);
            usableButtonRefreshShow(medicineButton2);
            FrameLayoutMedicineButton2.setVisibility(View.VISIBLE);
        }

        // 点击共振
        raderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three conditions must hold to open RadarVipLimit: no VIP deadline, a user id
                // above radarLimitUserId, and a build other than the no-VIP one. E.g. userId 500
                // with a limit of 300 and a null deadline is limited, while any set deadline goes
                // to the radar screen.
                if (Redis.vipDeadline == null && Redis.userId > Redis.radarLimitUserId && Redis.noVipVersion != Redis.version) {
                    Intent intent = new Intent(HomeActivity.this, RadarVipLimit.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(HomeActivity.this, BaiduActivity.class);
                    startActivity(intent);
                }

            }
        });

        // 点击搜索
        searchImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, MedicineActivity.class);
                intent.putExtra("listType", "search");
                startActivity(intent);
            }
        });

        // 点击方药
        medicineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, MedicineActivity.class);
                intent.putExtra("listType", "medicine");
                startActivity(intent);
            }
        });

        //点击饮食 dietary
        dietaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same three-part test with dietaryLimitUserId, but a limited user is sent to the
                // food list instead of the dietary list rather than to a limit screen.
                if (Redis.vipDeadline == null && Redis.userId > Redis.dietaryLimitUserId && Redis.noVipVersion != Redis.version) {
                    Intent intent = new Intent(HomeActivity.this, MedicineActivity.class);
                    intent.putExtra("listType", "food");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(HomeActivity.this, MedicineActivity.class);
                    intent.putExtra("listType", "dietary");
                    startActivity(intent);
                }

            }
        });

        //点击食物
        foodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, MedicineActivity.class);
                intent.putExtra("listType", "food");
                startActivity(intent);
            }
        });

        //点击基因检测
        geneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(HomeActivity.this, Gene.class);
                startActivity(intent);
            }
        });

        //点击淘宝商城
        taobaoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the store app is installed, its own URI scheme is used; otherwise the same
                // Redis.taobaoStoreUrl is prefixed with https: and opened in the default browser.
                // Because both share one path, that value is written without a scheme.
                Intent intent_store;
                //判断手机是否已安装淘宝客户端，已安装，打开商品的本地页面， 未安装，打开商品的网页地址
                if (checkPackage("com.taobao.taobao")) {
                    //跳转本地页面
                    intent_store = new Intent(Intent.ACTION_VIEW);
                    intent_store.setData(Uri.parse("taobao:" + Redis.taobaoStoreUrl));
                    startActivity(intent_store);

                } else {
                    //调用系统默认浏览器打开页面
                    intent_store = new Intent(Intent.ACTION_VIEW);
                    String url = "https:" + Redis.taobaoStoreUrl;
                    intent_store.setData(Uri.parse(url));
                    startActivity(intent_store);
                }
            }
        });

        //点击健康问诊
        qa_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, QuestionAnswer.class);
                startActivity(intent);
            }
        });

        // 打开APP 展示相关按钮参数；
        refreshShow();
        initTabViewPager();

        try {
            // Below API 23 permissions are granted at install, so the update check starts at once.
            // INTERNET is a normal permission granted at install, so the update branch is the usual
            // path.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                String[] permissions = {android.Manifest.permission.INTERNET};
                //检测是否有网络权限
                List<String> permissionList = new ArrayList<String>();
                for (int i = 0; i < permissions.length; i++) {
                    // Only permissions that are not yet granted are collected. If any remain, the
                    // whole array is requested with request code 100, and no update check runs
                    // during this call.
                    if (ActivityCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        permissionList.add(permissions[i]);
                    }
                }
                if (permissionList.size() > 0) {
                    ActivityCompat.requestPermissions(this, permissions, 100);
                } else {
                    AutoUpdaterDialog autoUpdaterDialog = new AutoUpdaterDialog(this);
                    autoUpdaterDialog.CheckUpdate();
                }
            } else {
                new AutoUpdaterDialog(this).CheckUpdate();
            }
        } catch (Exception e) {
            // Any exception from the permission check or the update dialog is shown as a short
            // toast carrying its message, so onCreate still completes.
            Toast.makeText(this, "自动更新异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a long snackbar anchored to v, with a confirm action in blue; the action and the show
     * and dismiss callbacks each only raise a toast.
     */
    public void showSnackBar(View v) {
        Snackbar snackbar = Snackbar.make(v, "您的Wifi已经开启！", Snackbar.LENGTH_LONG);
        snackbar.setAction("确定",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(HomeActivity.this, "确定啦", Toast.LENGTH_SHORT).show();
            }
        });
        snackbar.setCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                Toast.makeText(HomeActivity.this, "SnackBar消失了", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onShown(Snackbar snackbar) {
                Toast.makeText(HomeActivity.this, "SnackBar出现了", Toast.LENGTH_SHORT).show();
            }
        });
        snackbar.setActionTextColor(Color.BLUE);
        snackbar.show();
    }


    @Override
    public void onBannerClick(int position) {
        // position indexes Redis.banner_list, so it must lie within that list; the item's URL is
        // opened with ACTION_VIEW by whatever app handles its scheme.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(Redis.banner_list.get(position).getUrl()));
        startActivity(intent);
    }


    /**
     * 检查手机上是否安装了指定的软件
     *
     * @param packageName：应用包名
     */

    public boolean checkPackage(String packageName) {
        // Null or empty names return false without querying PackageManager; otherwise a
        // NameNotFoundException from getApplicationInfo is how a missing package is detected.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Reads the asset at the given path as text through getString. It returns null only when
     * opening the asset fails, because getString handles its own read errors.
     */
    public String initAssets(String url){
        String data = null;
        try {
            InputStream in = getAssets().open(url);
            data = getString(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return  data;
    }

    /**
     * inputStream转String
     */
    public static String getString(InputStream in) {
        // Reads UTF-8 line by line and appends \n after every line, so line endings become \n and
        // a non-empty result always ends with one. E.g. "a\r\nb" gives "a\nb\n", and an empty
        // stream gives "". A read error stops the loop and returns the text gathered so far. The
        // reader is not closed here; the caller owns the stream.
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(in, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 初始化 上方Tab 和 viewpager
     */
    private void initTabViewPager() {

        vp_content = findViewById(R.id.vp_main_questions);
        // The adapter is built on the support fragment manager with questionList, so the pager's
        // content comes from the default question list.
        QuestionPagerAdapter homeAdapter = new QuestionPagerAdapter(getSupportFragmentManager(), questionList);
        vp_content.setAdapter(homeAdapter);
        vp_content.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener());
    }

    /**
     * Wraps refreshShow so it can be posted; refresh only enqueues it, and the view changes then
     * run on the handler's thread.
     */
    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            refreshShow();
        }

    };

    public void refresh() {
        handler.post(runnableUi);
    }

    /**
     * taobaoEnable 1 or 2 turns the top image into a store link and clears its text; any other
     * value turns the bottom store button into a share button. Each call sets new click listeners,
     * which replace the earlier ones.
     */
    private void refreshShow() {

        //参数设置，开启淘宝 打开二维码分享
        if (Redis.taobaoEnable == 1 || Redis.taobaoEnable == 2) {
            taobaoTopImg.setBackground(getResources().getDrawable(R.drawable.taobaotop));
            taobaoTopImg.setText("");
            taobaoTopImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent_store;
                    //判断手机是否已安装淘宝客户端，已安装，打开商品的本地页面， 未安装，打开商品的网页地址
                    if (checkPackage("com.taobao.taobao")) {
                        //跳转本地页面
                        intent_store = new Intent(Intent.ACTION_VIEW);
                        intent_store.setData(Uri.parse("taobao:" + Redis.taobaoStoreUrl));
                        startActivity(intent_store);
                    } else {
                        //调用系统默认浏览器打开页面
                        intent_store = new Intent(Intent.ACTION_VIEW);
                        String url = "https:" + Redis.taobaoStoreUrl;
                        intent_store.setData(Uri.parse(url));
                        startActivity(intent_store);
                    }
                }
            });

        } else {
            Drawable taobaobottomImg = getResources().getDrawable(R.drawable.share);
            taobaobottomImg.setBounds(0, 0, 100, 100);
            taobaoButton.setCompoundDrawables(null, taobaobottomImg, null, null);
            taobaoButton.setText("分享");
            taobaoButton.setOnClickListener(new View.OnClickListener() {
                /*
                 * 点击分享
                 */
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HomeActivity.this, QrDisseminate.class);

                    // A nonzero referenceFlag, which JoinReference sets to 1, makes the user's own
                    // userId the shared reference; otherwise the stored Redis.reference is passed
                    // on.
                    if (Redis.referenceFlag != 0) {
                        intent.putExtra("referenceId", Redis.userId);
                    } else {
                        intent.putExtra("referenceId", Redis.reference);
                    }
                    startActivity(intent);
                }
            });

        }

        //参数3 药品
        if (Redis.drugEnable == 1 || Redis.drugEnable == 2 && Redis.vipDeadline != null) {
            TextView medicineButton = findViewById(R.id.medicineButton);
            usableButtonRefreshShow(medicineButton);
        }

    }

    /**
     * Repurposes whatever TextView it is given: usable icon, text 可用, and a click that opens
     * UsableActivity in place of its former listener. refreshShow passes medicineButton, and the
     * no-map build passes medicineButton2.
     */
    public void usableButtonRefreshShow(TextView medicineButton) {
        Drawable medicineDrawable = getResources().getDrawable(R.drawable.useble_home);
        medicineDrawable.setBounds(0, 0, 100, 100);
        medicineButton.setCompoundDrawables(null, medicineDrawable, null, null);
        medicineButton.setText("可用");
        medicineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, UsableActivity.class);
                startActivity(intent);
            }
        });
    }

}
