/*
 * Holds static tables of named substances, each row a String array, and merges four of them into
 * dataAll when the class is first loaded. The medicine, food, commodity and Chinese medicine
 * tables share one six-column row layout: a name, a category (empty outside the medicine table),
 * two label columns, free-text notes and a reference link. The static block calls init, which
 * copies row references from these tables into dataAll in a fixed order. Food and commodity rows
 * are included only if Redis.vipDeadline is non-null at that moment. The dietary table uses a
 * different five-column layout and is never merged.
 */
package com.pelnotor.zmz.cdbbb.constant;

/**
 * Every field is public, static and non-final, so any class can reassign or edit them. dataAll
 * reflects the source tables only as they stood at the last init call.
 */
public class MedicalConstant {
	/**
	 * Table rows read this field while the tables are initialized, so reassigning it later changes
	 * no existing row. Some rows spell the same text as a literal, and those rows would not follow
	 * a reassignment either.
	 */
	public static String prohibitedLabel = "禁用";
	/**
	 * Second of the two label values the tables draw on. dataFood also uses a third literal value
	 * in its fourth column, so code that compares labels must allow for more than these two
	 * fields.
	 */
	public static String cautionLabel = "慎用";
	/**
	 * 127 rows grouped in blocks by the category in column 1, with columns 0 to 5 as described
	 * above. Names are not unique: 乙酰磺胺 and 非那西丁 each appear under two categories, and 萘啶酸 appears
	 * twice in the same category. A lookup by name can therefore match several rows.
	 */
	public static String[][] dataMedicine =new String[][] {
		{ "对乙酰氨基酚","退热止痛",cautionLabel, cautionLabel ,"部分感冒退热药,扑热息痛,百服宁,必理通", "https://baike.baidu.com/item/对乙酰氨基酚"},
		{ "布洛芬","退热止痛",cautionLabel, cautionLabel ,"可作退烧首选", "https://baike.baidu.com/item/布洛芬"},
		{ "氨基比林","退热止痛",prohibitedLabel, cautionLabel ,"", "https://baike.baidu.com/item/氨基比林"},
		{ "安他唑啉","退热止痛",cautionLabel, cautionLabel ,"", "https://baike.baidu.com/item/安他唑啉"},
		{ "安替比林","退热止痛",cautionLabel, cautionLabel ,"", "https://baike.baidu.com/item/安替比林"},
		{ "阿司匹林","退热止痛",prohibitedLabel, cautionLabel ,"小儿退热散,金羚感冒片", "https://baike.baidu.com/item/阿司匹林"},
		{ "非那西丁","退热止痛",prohibitedLabel, prohibitedLabel ,"(非那西汀)", "https://baike.baidu.com/item/非那西丁"},
		{ "乙酰磺胺","退热止痛",prohibitedLabel, prohibitedLabel ,"", "https://baike.baidu.com/item/乙酰磺胺"},
		{ "乙酰苯胺类","退热止痛",prohibitedLabel, prohibitedLabel ,"", "https://baike.baidu.com/item/乙酰苯胺"},
		{ "萘普生","退热止痛",prohibitedLabel, prohibitedLabel ,"", "https://baike.baidu.com/item/萘普生"},
		{ "安乃近","退热止痛",prohibitedLabel, cautionLabel ,"重感灵片", "https://baike.baidu.com/item/安乃近"},
		{ "保泰松","退热止痛",prohibitedLabel, cautionLabel ,"", "https://baike.baidu.com/item/保泰松"},
		{ "泰诺","退热止痛",prohibitedLabel, cautionLabel ,"(酚麻美敏混悬液)", "https://baike.baidu.com/item/泰诺"},
		{ "磺胺二甲","磺胺类",prohibitedLabel, prohibitedLabel ,"对氨苯磺酰胺", "https://baike.baidu.com/item/磺胺二甲"},
		{ "磺胺","磺胺类",prohibitedLabel, prohibitedLabel ,"", "https://baike.baidu.com/item/磺胺"},
		{ "磺胺吡啶","磺胺类",prohibitedLabel, prohibitedLabel ,"", "https://baike.baidu.com/item/磺胺吡啶"},
		{ "磺胺甲基异噁唑","磺胺类",prohibitedLabel, prohibitedLabel ,"", "https://baike.baidu.com/item/磺胺甲基异噁唑"},
		{ "磺胺醋酰","磺胺类",prohibitedLabel, prohibitedLabel ,"", "https://baike.baidu.com/item/磺胺醋酰"},
		{ "磺胺二甲嘧啶","磺胺类",prohibitedLabel, prohibitedLabel ,"", "https://baike.baidu.com/item/磺胺二甲嘧啶"},
		{ "磺胺甲恶唑","磺胺类",prohibitedLabel, prohibitedLabel ,"新诺明,SMZ,", "https://baike.baidu.com/item/磺胺甲恶唑"},
		{ "磺胺制剂","磺胺类",cautionLabel, cautionLabel ,"SML", "https://baike.baidu.com/item/磺胺制剂"},
		{ "磺胺噻唑","磺胺类",prohibitedLabel, prohibitedLabel ,"", "https://baike.baidu.com/item/磺胺噻唑"},
		{ "磺胺异恶唑","磺胺类",prohibitedLabel, prohibitedLabel ,"蝗胺二甲异噁唑", "https://baike.baidu.com/item/磺胺异恶唑"},
		{ "磺醋酰胺","磺胺类",prohibitedLabel, prohibitedLabel ,"", "https://baike.baidu.com/item/磺醋酰胺"},
		{ "乙酰磺胺","磺胺类",prohibitedLabel, prohibitedLabel ,"", "https://baike.baidu.com/item/乙酰磺胺"},
		{ "长效磺胺","磺胺类",prohibitedLabel, cautionLabel ,"", "https://baike.baidu.com/item/长效磺胺"},
		{ "非那西丁","磺胺类",prohibitedLabel, cautionLabel ,"非那酊", "https://baike.baidu.com/item/非那西丁"},
		{ "磺胺嘧啶","磺胺类",prohibitedLabel, cautionLabel ,"", "https://baike.baidu.com/item/磺胺嘧啶"},
		{ "磺胺乙胞嘧啶","磺胺类",cautionLabel, cautionLabel ,"", "https://baike.baidu.com/item/磺胺嘧啶"},
		{ "磺胺二甲基嘧啶","磺胺类",cautionLabel, cautionLabel ,"", "https://baike.baidu.com/item/磺胺二甲基嘧啶"},
		{ "三甲氧苄氨嘧啶","磺胺类",prohibitedLabel, cautionLabel ,"", "https://baike.baidu.com/item/三甲氧苄氨嘧啶"},
		{ "磺胺甲基嘧啶","磺胺类",cautionLabel, cautionLabel ,"", "https://baike.baidu.com/item/磺胺甲基嘧啶"},
		{ "磺胺甲氧嗪","磺胺类",cautionLabel, cautionLabel ,"SMM,SMPZ", "https://baike.baidu.com/item/磺胺甲氧嗪"},
		{ "磺胺甲嘧啶","磺胺类",prohibitedLabel, cautionLabel ,"", "https://baike.baidu.com/item/磺胺甲嘧啶"},
		{ "磺胺胍","磺胺类",cautionLabel, cautionLabel ,"", "https://baike.baidu.com/item/磺胺胍"},
		{ "磺胺甲氧哒嗪","磺胺类",cautionLabel, cautionLabel ,"", "https://baike.baidu.com/item/磺胺甲氧哒嗪"},
		{ "磺胺脒","磺胺类",prohibitedLabel, cautionLabel ,"", "https://baike.baidu.com/item/磺胺脒"},
		{ "呋喃丹","砜类呋喃类",prohibitedLabel, prohibitedLabel ,"", "https://baike.baidu.com/item/呋喃丹"},
		{ "呋喃坦叮","砜类呋喃类",prohibitedLabel, prohibitedLabel ,"(呋喃妥因,呋喃旦叮,呋喃旦啶)", "https://baike.baidu.com/item/呋喃妥因"},
		{ "呋喃西林","砜类呋喃类",prohibitedLabel, prohibitedLabel ,"", "https://baike.baidu.com/item/呋喃西林"},
		{ "呋喃唑酮","砜类呋喃类",prohibitedLabel, prohibitedLabel ,"痢特灵", "https://baike.baidu.com/item/呋喃唑酮"},
		{ "氨苯砜","砜类呋喃类",prohibitedLabel, prohibitedLabel ,"", "https://baike.baidu.com/item/氨苯砜"},
		{ "噻唑砜","砜类呋喃类",prohibitedLabel, prohibitedLabel ,"", "https://baike.baidu.com/item/噻唑砜"},
		{ "金鸡纳霜","抗疟类",cautionLabel, cautionLabel ,"", "https://baike.baidu.com/item/金鸡纳霜"},
		{ "奎宁","抗疟类",prohibitedLabel, cautionLabel ,"", "https://baike.baidu.com/item/奎宁"},
		{ "氯喹","抗疟类",prohibitedLabel, cautionLabel ,"", "https://baike.baidu.com/item/氯喹"},
		{ "乙胺嘧啶","抗疟类",prohibitedLabel, cautionLabel ,"", "https://baike.baidu.com/item/乙胺嘧啶"},
		{ "聚乙二醇","其它",prohibitedLabel, prohibitedLabel ,"", "https://baike.baidu.com/item/聚乙二醇"},
		{ "赖诺普利","其它",prohibitedLabel, prohibitedLabel ,"", "https://baike.baidu.com/item/赖诺普利"},
		{ "拉莫三嗪","其它",prohibitedLabel, prohibitedLabel ,"", "https://baike.baidu.com/item/拉莫三嗪"},
		{ "阿霉素","其它",prohibitedLabel, prohibitedLabel ,"", "https://baike.baidu.com/item/阿霉素"},
		{ "盐酸小檗碱","其它",prohibitedLabel, prohibitedLabel ,"(小檗碱,黄连素)", "https://baike.baidu.com/item/盐酸小檗碱"},
		{ "苯肼","其它",prohibitedLabel, prohibitedLabel ,"", "https://baike.baidu.com/item/苯肼"},
		{ "萘啶酸","其它",prohibitedLabel, prohibitedLabel ,"", "https://baike.baidu.com/item/萘啶酸"},
		{ "二甲双胍","其它",prohibitedLabel, prohibitedLabel ,"", "https://baike.baidu.com/item/二甲双胍"},
		{ "二巯基丙醇","其它",prohibitedLabel, prohibitedLabel ,"", "https://baike.baidu.com/item/二巯基丙醇"},
		{ "非那吡啶","其它",prohibitedLabel, prohibitedLabel ,"", "https://baike.baidu.com/item/非那吡啶"},
		{ "呋塞米","其它",prohibitedLabel, prohibitedLabel ,"", "https://baike.baidu.com/item/呋塞米"},
		{ "肛泰栓","其它",prohibitedLabel, prohibitedLabel ,"", "https://baike.baidu.com/item/肛泰栓"},
		{ "钆喷酸葡胺","其它",prohibitedLabel, prohibitedLabel ,"", "https://baike.baidu.com/item/钆喷酸葡胺"},
		{ "格列本脲","其它",prohibitedLabel, prohibitedLabel ,"", "https://baike.baidu.com/item/格列本脲"},
		{ "环丙沙星","其它",prohibitedLabel, prohibitedLabel ,"", "https://baike.baidu.com/item/环丙沙星"},
		{ "甲苯胺蓝","其它",prohibitedLabel, prohibitedLabel ,"", "https://baike.baidu.com/item/甲苯胺蓝"},
		{ "甲氟喹","其它",prohibitedLabel, prohibitedLabel ,"", "https://baike.baidu.com/item/甲氟喹"},
		{ "甲萘氢醌硫酸钠","其它",prohibitedLabel, prohibitedLabel ,"", "https://baike.baidu.com/item/甲萘氢醌硫酸钠"},
		{ "龙胆紫","其它",prohibitedLabel, prohibitedLabel ,"", "https://baike.baidu.com/item/龙胆紫"},
		{ "马根维显","其它",prohibitedLabel, prohibitedLabel ,"", "https://baike.baidu.com/item/马根维显"},
		{ "美蓝","其它",prohibitedLabel, prohibitedLabel ,"(美兰)", "https://baike.baidu.com/item/美蓝"},
		{ "美沙拉嗪","其它",prohibitedLabel, prohibitedLabel ,"", "https://baike.baidu.com/item/美沙拉嗪"},
		{ "莫西沙星","其它",prohibitedLabel, prohibitedLabel ,"", "https://baike.baidu.com/item/莫西沙星"},
		{ "萘","其它",prohibitedLabel, prohibitedLabel ,"", "https://baike.baidu.com/item/萘"},
		{ "萘酚","其它",prohibitedLabel, prohibitedLabel ,"", "https://baike.baidu.com/item/萘酚"},
		{ "尼美舒利","其它",prohibitedLabel, prohibitedLabel ,"", "https://baike.baidu.com/item/尼美舒利"},
		{ "萘啶酸","其它",prohibitedLabel, prohibitedLabel ,"", "https://baike.baidu.com/item/萘啶酸"},
		{ "培氟沙星","其它",prohibitedLabel, prohibitedLabel ,"", "https://baike.baidu.com/item/培氟沙星"},
		{ "三黄片","其它",prohibitedLabel, prohibitedLabel ,"", "https://baike.baidu.com/item/三黄片"},
		{ "三硝基甲苯","其它",prohibitedLabel, prohibitedLabel ,"TNT", "https://baike.baidu.com/item/三硝基甲苯"},
		{ "硝基咪唑","其它",prohibitedLabel, prohibitedLabel ,"甲硝达唑,硝基哒唑", "https://baike.baidu.com/item/硝基咪唑"},
		{ "硝咪唑","其它",prohibitedLabel, prohibitedLabel ,"", "https://baike.baidu.com/item/硝咪唑"},
		{ "消心痛","其它",prohibitedLabel, prohibitedLabel ,"", "https://baike.baidu.com/item/消心痛"},
		{ "心痛定","其它",prohibitedLabel, prohibitedLabel ,"", "https://baike.baidu.com/item/心痛定"},
		{ "亚硝酸异丁酯","其它",prohibitedLabel, prohibitedLabel ,"", "https://baike.baidu.com/item/亚硝酸异丁酯"},
		{ "治感佳胶囊","其它",prohibitedLabel, prohibitedLabel ,"", "https://baike.baidu.com/item/治感佳胶囊"},
		{ "左氧氟沙星","其它",prohibitedLabel, prohibitedLabel ,"", "https://baike.baidu.com/item/左氧氟沙星"},
		{ "紫药水","其它",prohibitedLabel, prohibitedLabel ,"", "https://baike.baidu.com/item/紫药水"},
		{ "氨茶碱","其它",cautionLabel, cautionLabel ,"", "https://baike.baidu.com/item/氨茶碱"},
		{ "安坦","其它",prohibitedLabel, cautionLabel ,"", "https://baike.baidu.com/item/安坦"},
		{ "安痛定","其它",cautionLabel, cautionLabel ,"", "https://baike.baidu.com/item/安痛定"},
		{ "阿斯匹林","其它",prohibitedLabel, cautionLabel ,"阿司匹林,何济公", "https://baike.baidu.com/item/阿斯匹林"},
		{ "盐酸氯胍","其它",cautionLabel, cautionLabel ,"(百乐君)", "https://baike.baidu.com/item/盐酸氯胍"},
		{ "保济丸","其它",cautionLabel, cautionLabel ,"", "https://baike.baidu.com/item/保济丸"},
		{ "苯酚","其它",cautionLabel, cautionLabel ,"", "https://baike.baidu.com/item/苯酚"},
		{ "苯海拉明","其它",prohibitedLabel, cautionLabel ,"", "https://baike.baidu.com/item/苯海拉明"},
		{ "苯海索","其它",cautionLabel, cautionLabel ,"", "https://baike.baidu.com/item/苯海索"},
		{ "苯妥英","其它",cautionLabel, cautionLabel ,"", "https://baike.baidu.com/item/苯妥英"},
		{ "苯妥英钠","其它",prohibitedLabel, cautionLabel ,"", "https://baike.baidu.com/item/苯妥英钠"},
		{ "丙磺舒","其它",prohibitedLabel, cautionLabel ,"", "https://baike.baidu.com/item/丙磺舒"},
		{ "穿琥宁","其它",cautionLabel, cautionLabel ,"", "https://baike.baidu.com/item/穿琥宁"},
		{ "醋氨酚","其它",cautionLabel, cautionLabel ,"", "https://baike.baidu.com/item/醋氨酚"},
		{ "对氨基苯甲酸","其它",prohibitedLabel, cautionLabel ,"", "https://baike.baidu.com/item/对氨基苯甲酸"},
		{ "对氨基水杨酸","其它",cautionLabel, cautionLabel ,"", "https://baike.baidu.com/item/对氨基水杨酸"},
		{ "多巴胺","其它",cautionLabel, cautionLabel ,"", "https://baike.baidu.com/item/多巴胺"},
		{ "二硫基丙醇","其它",cautionLabel, cautionLabel ,"", "https://baike.baidu.com/item/二硫基丙醇"},
		{ "非奈西林","其它",cautionLabel, cautionLabel ,"", "https://baike.baidu.com/item/非奈西林"},
		{ "奎尼丁","其它",prohibitedLabel, cautionLabel ,"", "https://baike.baidu.com/item/奎尼丁"},
		{ "链霉素","其它",prohibitedLabel, cautionLabel ,"", "https://baike.baidu.com/item/链霉素"},
		{ "氯霉素","其它",prohibitedLabel, cautionLabel ,"", "https://baike.baidu.com/item/氯霉素"},
		{ "牛磺酸颗粒","其它",cautionLabel, cautionLabel ,"", "https://baike.baidu.com/item/牛磺酸颗粒"},
		{ "扑尔敏","其它",prohibitedLabel, cautionLabel ,"(马来酸氯苯那敏)维C银翘片,感冒清胶囊,金羚感冒片", "https://baike.baidu.com/item/扑尔敏"},
		{ "普鲁卡因胺","其它",cautionLabel, cautionLabel ,"", "https://baike.baidu.com/item/普鲁卡因胺"},
		{ "清开灵","其它",cautionLabel, cautionLabel ,"", "https://baike.baidu.com/item/清开灵"},
		{ "秋水仙碱","其它",prohibitedLabel, cautionLabel ,"", "https://baike.baidu.com/item/秋水仙碱"},
		{ "曲比那敏","其它",cautionLabel, cautionLabel ,"", "https://baike.baidu.com/item/曲比那敏"},
		{ "噻洛芬酸","其它",cautionLabel, cautionLabel ,"", "https://baike.baidu.com/item/噻洛芬酸"},
		{ "三乙醇胺","其它",cautionLabel, cautionLabel ,"", "https://baike.baidu.com/item/三乙醇胺"},
		{ "双氯芬酸","其它",cautionLabel, cautionLabel ,"", "https://baike.baidu.com/item/双氯芬酸"},
		{ "消炎痛","其它",cautionLabel, cautionLabel ,"", "https://baike.baidu.com/item/消炎痛"},
		{ "洗必泰","其它",prohibitedLabel, cautionLabel ,"(双氯苯双胍己烷)", "https://baike.baidu.com/item/洗必泰"},
		{ "亚硫酸氢钠甲萘醌","其它",prohibitedLabel, cautionLabel ,"", "https://baike.baidu.com/item/亚硫酸氢钠甲萘醌"},
		{ "异烟肼","其它",cautionLabel, cautionLabel ,"雷米封", "https://baike.baidu.com/item/异烟肼"},
		{ "左旋多巴","其它",prohibitedLabel, cautionLabel ,"", "https://baike.baidu.com/item/左旋多巴"},
		{ "锐波芬","其它",cautionLabel, cautionLabel ,"", "https://baike.baidu.com/item/锐波芬"},
		{ "维生素C","其它",prohibitedLabel, cautionLabel ,"大剂量使用", "https://baike.baidu.com/item/维生素C"},
		{ "维生素K3","其它",prohibitedLabel, cautionLabel ,"大剂量使用,甲萘醌", "https://baike.baidu.com/item/维生素K3"},
		{ "维生素K4","其它",prohibitedLabel, cautionLabel ,"大剂量使用", "https://baike.baidu.com/item/维生素K4"},
		{ "维生素K","其它",cautionLabel, cautionLabel ,"大剂量使用", "https://baike.baidu.com/item/维生素K"},
		{ "亚甲基蓝","其它",cautionLabel, cautionLabel ,"亚甲蓝", "https://baike.baidu.com/item/亚甲基蓝"},
	};
	/**
	 * 21 rows, all with an empty category column. The first row writes its third column as a
	 * literal rather than prohibitedLabel. Several rows put the literal "可用" in the fourth column,
	 * a value neither label field holds.
	 */
	public static String[][] dataFood = {
		{ "黄皮果(黄皮)","","禁用",cautionLabel,"含小檗碱,蚕豆病宝贝独家研究发现","https://baike.baidu.com/item/黄皮果"},
		{ "脆肉鲩","", cautionLabel, cautionLabel , "用蚕豆喂养的一种淡水鱼", "https://baike.baidu.com/item/脆肉鲩"},
		{ "薄荷","", cautionLabel, cautionLabel , "(薄荷醇)作为添加剂用于糖果饮料等", "https://baike.baidu.com/item/薄荷"},
		{ "蚕豆","", prohibitedLabel, prohibitedLabel , "（胡豆）", "https://baike.baidu.com/item/蚕豆"},
		{ "刀豆","", prohibitedLabel, prohibitedLabel , "", "https://baike.baidu.com/item/刀豆"},
		{ "其他豆类","", cautionLabel, "可用", "", "https://baike.baidu.com/item/豆类"},
		{ "花生","", cautionLabel, "可用", "", "https://baike.baidu.com/item/花生"},
		{ "亚硝酸盐","", cautionLabel, cautionLabel , "作为添加剂用于火腿腊肠等", "https://baike.baidu.com/item/亚硝酸盐"},
		{ "蓝色人工食用色素","", cautionLabel, cautionLabel , "(亚甲基蓝,甲苯胺蓝)饮料糖果等", "https://baike.baidu.com/item/亚甲基蓝"},
		{ "抗坏血酸","", cautionLabel, cautionLabel , "常用于食品和维生素的添加剂", "https://baike.baidu.com/item/抗坏血酸"},
		{ "补铁剂","", cautionLabel, cautionLabel , "", "https://baike.baidu.com/item/补铁"},
		{ "苦瓜","", cautionLabel, cautionLabel , "(凉瓜)含有奎宁,属慎用物", "https://baike.baidu.com/item/苦瓜"},
		{ "芥蓝","", cautionLabel, cautionLabel , "含奎宁,蚕豆病宝贝独家研究发现", "https://baike.baidu.com/item/芥蓝"},
		{ "蔓菁","", cautionLabel, cautionLabel , "含奎宁,蚕豆病宝贝独家研究发现", "https://baike.baidu.com/item/蔓菁"},
		{ "桑椹","", cautionLabel, cautionLabel , "含有透明质酸，过量使用易引发溶血性肠炎", "https://baike.baidu.com/item/桑椹"},
		{ "红茶和绿茶提取物","", cautionLabel, "可用", "有研究浓缩茶可消耗谷胱甘肽", "https://baike.baidu.com/item/茶"},
		{ "蓝莓","", cautionLabel, "可用", "", "https://baike.baidu.com/item/蓝莓"},
		{ "菠萝","", cautionLabel, "可用", "", "https://baike.baidu.com/item/菠萝"},
		{ "红酒","", cautionLabel, "可用", "", "https://baike.baidu.com/item/红酒"},
		{ "天那水","", cautionLabel, cautionLabel ,"（香蕉水）饮料糖果等", "https://baike.baidu.com/item/天那水"},
		{ "奎宁水","", cautionLabel, cautionLabel , "鸡尾酒等饮品", "https://baike.baidu.com/item/奎宁水"},
	};
	/**
	 * 13 rows with an empty category column. 龙胆紫 appears twice, with different notes and links.
	 * Names such as 薄荷, 樟脑, 牛黄, 天那水, 金银花 and 苯海拉明 also occur in other tables, so dataAll can hold
	 * several rows with the same name.
	 */
	public static String[][] dataCommodity = {
		{ "硝基漆","", cautionLabel, cautionLabel , "各种颜料,装修涂料", "https://baike.baidu.com/item/硝基漆"},
		{ "樟脑","", cautionLabel, cautionLabel , "(樟脑丸,奈)白花油,平安膏", "https://baike.baidu.com/item/樟脑"},
		{ "颜料","", cautionLabel, cautionLabel , "", "https://baike.baidu.com/item/颜料"},
		{ "薄荷","", cautionLabel, cautionLabel , "白花油,部分洗漱用品及护肤品", "https://baike.baidu.com/item/薄荷"},
		{ "苯海拉明","", cautionLabel, cautionLabel , "无比膏", "https://baike.baidu.com/item/苯海拉明"},
		{ "牛黄","", cautionLabel, cautionLabel , "跌打酒", "https://baike.baidu.com/item/牛黄"},
		{ "龙胆紫","", cautionLabel, cautionLabel , "蓝汞水,紫药水", "https://baike.baidu.com/item/甲紫"},
		{ "龙胆紫","", cautionLabel, cautionLabel , "(紫药水)", "https://baike.baidu.com/item/龙胆紫"},
		{ "金银花","", cautionLabel, cautionLabel , "部分洗漱用品及护肤品", "https://baike.baidu.com/item/金银花"},
		{ "水杨酸","", cautionLabel, cautionLabel , "冬青油,万金油,红花油等", "https://baike.baidu.com/item/水杨酸"},
		{ "杀虫剂的喷雾","", cautionLabel, cautionLabel , "", "https://baike.baidu.com/item/杀虫剂"},
		{ "空气净化剂喷雾","", cautionLabel, cautionLabel , "", "https://baike.baidu.com/item/空气净化剂"},
		{ "天那水","", cautionLabel, cautionLabel , "（香蕉水）涂料,花露水", "https://baike.baidu.com/item/天那水"},
	};
	/**
	 * 21 rows, the first two using a literal in the third column. This table always comes last in
	 * dataAll, so where its rows start depends on whether food and commodity rows were included.
	 */
	public static String[][] dataChineseMedicine = {
		{ "金银花","","禁用",prohibitedLabel,"茵栀黄,开口茶,小儿清热宁颗粒", "https://baike.baidu.com/item/金银花"},
		{ "黄连（川连）","","禁用",prohibitedLabel,"含小檗碱,小儿肠胃康颗粒", "https://baike.baidu.com/item/黄连"},
		{ "黄柏(川黄柏)","", prohibitedLabel, cautionLabel , "含小檗碱", "https://baike.baidu.com/item/黄柏"},
		{ "三颗针(针雀,细叶小檗)","", cautionLabel, cautionLabel , "含小檗碱", "https://baike.baidu.com/item/三颗针"},
		{ "白屈菜","", cautionLabel, cautionLabel , "含小檗碱", "https://baike.baidu.com/item/白屈菜"},
		{ "马尾连","", cautionLabel, cautionLabel , "含小檗碱", "https://baike.baidu.com/item/马尾连"},
		{ "十大功劳","", cautionLabel, cautionLabel , "含小檗碱", "https://baike.baidu.com/item/十大功劳"},
		{ "豪猪刺","", cautionLabel, cautionLabel , "含小檗碱", "https://baike.baidu.com/item/豪猪刺"},
		{ "珍珠粉","", prohibitedLabel, prohibitedLabel , "保婴丹", "https://baike.baidu.com/item/珍珠粉"},
		{ "薄荷","", cautionLabel, cautionLabel , "(薄荷醇,薄荷脑)", "https://baike.baidu.com/item/薄荷"},
		{ "金鸡纳","", cautionLabel, cautionLabel , "含奎宁", "https://baike.baidu.com/item/金鸡纳/22510031"},
		{ "伏牛花","", cautionLabel, cautionLabel , "蚕豆病宝贝独家研究发现", "https://baike.baidu.com/item/伏牛花"},
		{ "南天竹","", cautionLabel, cautionLabel , "蚕豆病宝贝独家研究发现", "https://baike.baidu.com/item/南天竹/20227504"},
		{ "古山龙","", cautionLabel, cautionLabel , "蚕豆病宝贝独家研究发现", "https://baike.baidu.com/item/古山龙/22508828"},
		{ "黄藤","", prohibitedLabel, cautionLabel , "蚕豆病宝贝独家研究发现", "https://baike.baidu.com/item/黄藤/13022104"},
		{ "蜡梅花","", prohibitedLabel, prohibitedLabel , "", "https://baike.baidu.com/item/蜡梅花/20262942"},
		{ "牛黄","", prohibitedLabel, prohibitedLabel , "牛黄解毒丸,婴儿素,小儿清热宁颗粒", "https://baike.baidu.com/item/牛黄"},
		{ "熊胆","", prohibitedLabel, prohibitedLabel , "", "https://baike.baidu.com/item/熊胆"},
		{ "樟脑","", prohibitedLabel, prohibitedLabel , "", "https://baike.baidu.com/item/樟脑"},
		{ "冰片","", cautionLabel, cautionLabel , "由樟脑制作;七厘散", "https://baike.baidu.com/item/天然冰片"},
		{ "番泻叶","", cautionLabel, cautionLabel , "", "https://baike.baidu.com/item/番泻叶"},
	};
	
	/**
	 * Each row of dataAll is the same array object as the matching source row, not a copy. Writing
	 * dataAll[i][j] therefore also changes the source table, and the reverse holds too. The field
	 * stays null until the static block below has run.
	 */
	public static String[][] dataAll;
	static {
		// Static initializers run in textual order, so the four source tables above already exist
		// when init runs. Moving one of them below this block would leave it null during init, and
		// reading its length would throw NullPointerException. dietary is declared below and is
		// still null here, but init never reads it.
		init();
	}

	// Food and commodity entries are only included when a VIP deadline is set.
	public static void init() {
		// Works out three boundary indices, then fills dataAll in one pass, picking the source
		// table by which range i falls into. Because the method is public, calling it again
		// rebuilds dataAll from the current vipDeadline and replaces the array reference. Code
		// still holding the previous array keeps its old contents.
		int lengthMedicine = dataMedicine.length;
		// endIndex marks the end of the food range and commodityEndIndex the end of the commodity
		// range. Both start at the medicine count, so the food and commodity ranges are empty
		// unless the branch below widens them.
		int endIndex = lengthMedicine;
		int commodityEndIndex = endIndex;
		// Only the null check matters here; the deadline's value is not compared with anything.
		if(Redis.vipDeadline != null){
			endIndex +=dataFood.length;
			// Worked example with a deadline set: endIndex = 127 + 21 = 148, and commodityEndIndex
			// = 148 + 13 = 161.
			commodityEndIndex = dataCommodity.length + endIndex;
		}
		// This gives 21 + 161 = 182 rows when a deadline is set, and 21 + 127 = 148 rows when it
		// is null.
		int totalLength = dataChineseMedicine.length + commodityEndIndex;
		// The inner length of 2 only allocates placeholder rows. Each one is replaced by a
		// six-column source row in the loop, so row length comes from the source tables.
		dataAll = new String[totalLength][2];
		// The branch order matters: each test assumes the earlier ones failed, so ranges can
		// simply be checked by their upper bounds.
		for(int i=0;i<totalLength;i++) {
			// With a deadline set, indices 0–126 are medicine, 127–147 food, 148–160 commodity and
			// 161–181 Chinese medicine. With it null, 0–126 are medicine and 127–147 are Chinese
			// medicine, because the food and commodity ranges are empty.
			if(i<dataMedicine.length) {
				dataAll[i] = dataMedicine[i];
			}else if(i<endIndex) {
				// Subtracting the medicine count maps i = 127 to dataFood[0] and i = 147 to
				// dataFood[20].
				dataAll[i] = dataFood[i-dataMedicine.length];
			}else if(i<commodityEndIndex) {
				// Subtracting endIndex maps i = 148 to dataCommodity[0] and i = 160 to
				// dataCommodity[12].
				dataAll[i] = dataCommodity[i-endIndex];
			}else if(i<totalLength) {
				// Subtracting commodityEndIndex maps i = 161 to dataChineseMedicine[0] when a
				// deadline is set, or i = 127 to it when null. Every index that fails the earlier
				// tests lands here, so no placeholder row survives the loop.
				dataAll[i] = dataChineseMedicine[i-commodityEndIndex];
			}
		}
	}
	
	/**
	 * 27 rows with five columns: a name, three empty strings and a text holding a labelled number.
	 * Rows run from the highest number, 3300, down to the lowest, 198. Because the number sits
	 * inside text, sorting or comparing rows needs it parsed out first. This table is declared
	 * after the static block, so it is built after init has run and never reaches dataAll.
	 */
	public static String[][] dietary = {
		{ "枸杞(新鲜枸杞)","","","", "抗氧化值：3300"},
		{ "羽衣甘蓝","", "", "", "抗氧化值：2230"},
		{ "草莓","", "", "", "抗氧化值：1540"},
		{ "树莓","", "", "", "抗氧化值：1230"},
		{ "菠菜","", "", "", "抗氧化值：1211"},
		{ "李子","", "", "", "抗氧化值：950"},
		{ "椰菜","", "", "", "抗氧化值：850"},
		{ "甜菜","", "", "", "抗氧化值：780"},
		{ "牛油果","", "", "", "抗氧化值：778"},
		{ "橙子","", "", "", "抗氧化值：750"},
		{ "樱桃","", "", "", "抗氧化值：670"},
		{ "奇异果","", "", "", "抗氧化值：600"},
		{ "红柚子","", "", "", "抗氧化值：474"},
		{ "洋葱","", "", "", "抗氧化值：454"},
		{ "白葡萄","", "", "", "抗氧化值：450"},
		{ "谷类","", "", "", "抗氧化值：400"},
		{ "茄子","", "", "", "抗氧化值：369"},
		{ "菜花（花椰菜）","", "", "", "抗氧化值：368"},
		{ "马铃薯（土豆）","", "", "", "抗氧化值：321"},
		{ "卷心菜","", "", "", "抗氧化值：290"},
		{ "山楂","", "", "", "抗氧化值：285"},
		{ "生菜","", "", "", "抗氧化值：265"},
		{ "哈密瓜","", "", "", "抗氧化值：253"},
		{ "香蕉","", "", "", "抗氧化值：221"},
		{ "苹果","", "", "", "抗氧化值：218"},
		{ "胡萝卜","", "", "", "抗氧化值：210"},
		{ "西红柿","", "", "", "抗氧化值：198"}
	};
	
}
