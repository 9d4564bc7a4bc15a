/*
 * Holds the built-in questions and answers about G6PD deficiency as a static table. It turns each
 * row into a QuestionInfo for the question pager.
 */
package com.pelnotor.zmz.cdbbb.bean;

import java.util.ArrayList;

public class QuestionInfo {
    /**
     * Each row is {question, answer}, and the row order is the page order.
     */
    public static String[][] qustionString = {
            {"什么是蚕豆病？", "蚕豆病是葡萄糖-6-磷酸脱氢酶（G6PD）缺乏症的常见表现。患者红细胞中缺少G6PD，吃蚕豆或接触某些药物、化学物质后，红细胞容易被破坏，引起急性溶血。"},
            {"蚕豆病会遗传吗？", "会。G6PD缺乏症是X连锁遗传病，男性患者多于女性。父亲患病时，女儿都会携带致病基因，儿子不受影响；母亲携带致病基因时，每个儿子都有一半的机会患病。"},
            {"溶血发作有哪些表现？", "多在接触诱因后数小时到数天内出现，表现为面色苍白、乏力、发热、皮肤和眼白发黄，尿液呈浓茶色或酱油色。出现这些症状应立即就医。"},
            {"日常饮食要注意什么？", "蚕豆及蚕豆制品一定不能吃，哺乳期的妈妈吃蚕豆也可能通过乳汁引起宝宝溶血。其他需要注意的食物请查看本应用的禁用列表。"},
            {"哪些药物需要慎用？", "伯氨喹等抗疟药、磺胺类药、呋喃类药以及部分解热镇痛药和中药都可能诱发溶血。用药前请查看本应用的药品列表，就医时主动告诉医生患有G6PD缺乏症。"},
            {"樟脑丸会有影响吗？", "会。常见的樟脑丸（卫生球）含有萘，可诱发溶血。家中衣物和被褥不要用樟脑丸防虫，也不要给宝宝穿放过樟脑丸的衣服。"},
            {"蚕豆病能治愈吗？", "G6PD缺乏是先天的，目前无法根治。但只要避开诱因，绝大多数患者可以像正常人一样生活。发生溶血时要及时就医，严重时可能需要输血。"},
            {"新生儿怎样筛查？", "很多地区的新生儿疾病筛查包含G6PD检测（采足跟血）。筛查阳性的宝宝应到医院复查确诊，并留意新生儿黄疸的变化。"},
    };

    public int position;
    public String question;
    public String answer;

    public QuestionInfo(int position, String question, String answer) {
        this.position = position;
        this.question = question;
        this.answer = answer;
    }

    /**
     * Builds one entry per row, with position equal to the row index, so the eight rows give
     * positions 0 to 7. A new list is made on each call.
     */
    public static ArrayList<QuestionInfo> getDefaultList() {
        ArrayList<QuestionInfo> list = new ArrayList<>();
        for (int i = 0; i < qustionString.length; i++) {
            list.add(new QuestionInfo(i, qustionString[i][0], qustionString[i][1]));
        }
        return list;
    }
}
