/*
 * Keeps the logged-in user's account, profile, points, pricing, referrer data and backend feature
 * settings in static fields that screens read and write directly; for example, UserInfoActivity
 * writes the profile here after saving. A userId of 0 marks that no login is held in memory.
 * localLogin then restores the state from the "login_info" preferences through AotoLoginActivity.
 */
package com.pelnotor.zmz.cdbbb.constant;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.pelnotor.zmz.cdbbb.AotoLoginActivity;
import com.pelnotor.zmz.cdbbb.bean.Banner;
import com.pelnotor.zmz.cdbbb.bean.Gift;
import com.pelnotor.zmz.cdbbb.bean.Reference;

import java.util.ArrayList;
import java.util.List;

/**
 * Global state of the logged-in user and the config values sent by the backend.
 */
public class Redis {
    // 账号
    public static Long userId = 0L;
    public static Long reference = 0L;
    public static long radarLimitUserId = 0;
    public static long dietaryLimitUserId = 0;
    public static long couponLimitUserId = 0;
    public static long banUpdateTime = 0;
    public static String mail;
    public static String password;
    public static String qqAcountId;
    public static String userName;
    public static String token;
    /**
     * VipInfo reads null here as not a member.
     */
    public static String vipDeadline;
    public static String birthdate;
    /**
     * Holds the label text of a gender radio button, because UserInfoActivity matches and saves
     * gender by label.
     */
    public static String gender;
    public static String province;
    public static String city;
    public static String avatarLocal;
    public static String avatarUrl;

    // 版本
    public static int version = 0;
    public static int noVipVersion = -1;
    public static int noDrugVersion = -1;
    public static int noChatVersion = -1;
    public static int noMapVersion = -1;
    public static int currentVersion = 0;
    /**
     * AutoUpdaterDialog offers an update only when this is 1 and currentVersion exceeds the
     * build's version code.
     */
    public static int versionUpdateFlag = 0;
    public static String versionUpdateUrl;
    public static int configInt3 = 0;
    public static String configString1;

    // 积分
    public static Integer coupon = 0;
    /**
     * Replaced from the server reply after the profile is saved.
     */
    public static Integer freeCoupon = 0;
    public static int freeCouponOnceAdd = 10;
    public static int freeCouponDateLimit = 0;
    public static int freeCouponInit = 0;
    public static int freeCouponUserInfo = 0;
    public static int couponForVip = 0;
    public static int couponUnitPrice = 0;
    public static int[] couponSellList = {100, 300, 500, 1000, 2000, 5000};
    /**
     * Six slots, one per entry of couponSellList.
     */
    public static int[] couponPriceList = new int[6];
    /**
     * Set to 1 and persisted when UserInfoActivity saves a complete profile.
     */
    public static int infoCompleteFlag = 0;
    public static int researchCompleteFlag = 0;

    // 会员价格（分）
    public static int[][] priceArray;
    /**
     * One row of three values, in the unit named by the group comment. priceArray stays null until
     * assigned.
     */
    public static int[][] priceArrayBak = {{1800, 6800, 9800}};
    public static String[] priceDescribe;
    public static int discount = 0;
    public static int deviceEnable = 0;
    public static String giftDescribe;
    public static List<Gift> gift_list = new ArrayList<>();
    public static List<Banner> banner_list = new ArrayList<>();
    /**
     * Built from NetConstant.BASE when this class loads, so a later change to the property has no
     * effect here.
     */
    public static String imgDirectoryUrl = NetConstant.BASE + "/img/";

    // 推荐人
    public static int referenceFlag = 0;
    public static double referenceDiscount = 1.0;
    public static String referenceDiscountString;
    public static int superReferenceProfitFlag = 0;
    public static Reference referenceBean;
    public static String referenceRule;

    // 功能开关与文字
    public static int drugEnable = 0;
    public static int taobaoEnable = 0;
    public static int questionVipLimit = 0;
    public static int questionVipLimitFlag = 0;
    public static int donateOpenFlag = 0;
    public static String taobaoCouponString;
    public static String signIntroducerString;
    public static String taobaoStoreUrl;
    public static String us_description;

    // 快递与淘宝信息
    public static String postName;
    public static String postPhone;
    public static String postAddress;
    public static String taobaoPhone;
    public static String taobaoPhone2;
    public static String approach;

    /**
     * Rebuilds the state from the saved preferences and the last auto-login reply when no login is
     * in memory (as after the process restarts), so that what the screens updated since stays.
     */
    public static void localLogin(Activity activity) {
        // Recorded before the early return, so AotoLoginActivity.filesDir is set even when a login
        // is already held.
        AotoLoginActivity.filesDir = activity.getFilesDir();
        // A null or zero userId means nothing is in memory. Any other value leaves the current
        // state untouched.
        if (Redis.userId != null && Redis.userId != 0) {
            return;
        }
        SharedPreferences sp = activity.getSharedPreferences("login_info", Context.MODE_PRIVATE);
        AotoLoginActivity.initRedis(sp);
        // The saved reply under responseBodyStr is passed as is, or null when none was saved,
        // after initRedis runs with the same preferences.
        AotoLoginActivity.localLoginWithSp(sp.getString("responseBodyStr", null), sp, sp.edit());
    }
}
