/*
 * Supplies one of three fixed VIP prompts, chosen uniformly at random with a new Random on each
 * call.
 */
package com.pelnotor.zmz.cdbbb.constant;

import java.util.Random;

public class VipJustifyConstant {
    private static final String[] justifyStrings = {
            "加入会员，查看完整的食物和日用品禁忌列表",
            "会员可查看全部条目，为宝宝的饮食和用品把好关",
            "您的会员费用于维护和更新禁忌数据，感谢支持",
    };

    public static String getRandomString() {
        return justifyStrings[new Random().nextInt(justifyStrings.length)];
    }
}
