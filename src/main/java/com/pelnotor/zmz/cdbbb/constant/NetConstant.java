/*
 * Builds every backend address from one base, read from the system property cdbbb.server or its
 * default. Both the static fields and the getters append a fixed path to BASE.
 */
package com.pelnotor.zmz.cdbbb.constant;

public class NetConstant {
    // Backend address; a setting so runs can point at another server.
    public static final String BASE = System.getProperty("cdbbb.server", "https://www.service.example");

    /**
     * These are computed once at class load but are not final, so code may reassign one at run
     * time. The getters below concatenate on each call instead.
     */
    public static String weixinOrderqueryURL = BASE + "/pay/orderQuery";
    public static String couponConsumeURL = BASE + "/coupon/consume";
    public static String queryCouponURL = BASE + "/coupon/query";
    public static String researchURL = BASE + "/user/research";
    public static String joinReferenceURL = BASE + "/reference/join";
    public static String referenceInfoURL = BASE + "/reference/info";
    public static String updateReferenceInfoURL = BASE + "/reference/update";
    public static String referenceDetailURL = BASE + "/reference/detail";
    public static String referenceUserListURL = BASE + "/reference/users";
    public static String sentAdviceURL = BASE + "/advice";
    public static String sentPointURL = BASE + "/point/upload";
    public static String viciaPointListURL = BASE + "/point/list";
    public static String userInfoURL = BASE + "/user/info";
    public static String communityURL = BASE + "/community";

    public static String getLoginURL() {
        return BASE + "/user/login";
    }

    public static String getAotoLoginURL() {
        return BASE + "/user/autoLogin";
    }

    public static String getBanListURL() {
        return BASE + "/ban/list";
    }

    public static String getGetOtpCodeURL() {
        return BASE + "/user/otpCode";
    }

    public static String getRegisterURL() {
        return BASE + "/user/register";
    }

    public static String getJoinVip() {
        return BASE + "/pay/order";
    }
}
