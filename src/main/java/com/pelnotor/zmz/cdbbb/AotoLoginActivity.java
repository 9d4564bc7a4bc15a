/*
 * Restores a saved session from SharedPreferences into the static Redis fields, then posts the
 * stored credentials to the auto-login endpoint and, on a "success" reply, opens
 * FoundationActivity. The login reply drives updateRedis, which copies the server values into
 * Redis and the shared static editor and rebuilds the gift and banner lists. It then either
 * downloads the ban tables with getBanList or reloads them from the banData.txt cache, and
 * updateBanLocal hands them to MedicalConstant. The static sp, editor and filesDir are shared by
 * all static helpers, so onCreate or localLoginWithSp must set them first. Network callbacks run
 * off the main thread, so user messages go through showToastInThread.
 */
package com.pelnotor.zmz.cdbbb;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnotor.zmz.cdbbb.bean.Banner;
import com.pelnotor.zmz.cdbbb.bean.Gift;
import com.pelnotor.zmz.cdbbb.bean.Reference;
import com.pelnotor.zmz.cdbbb.constant.MedicalConstant;
import com.pelnotor.zmz.cdbbb.constant.NetConstant;
import com.pelnotor.zmz.cdbbb.constant.Redis;
import com.pelnotor.zmz.cdbbb.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AotoLoginActivity extends ActivityGroup
{
	
	private static final String TAG = "TabAotoLoginActivity";
	private LinearLayout chatLayout;
	private LinearLayout banLayout;
	private LinearLayout usLayout;
	private LinearLayout homeLayout;
	private LinearLayout ll_container;
	private Bundle mBundle = new Bundle();
	private boolean isPermissionRequested;
	private HashMap<HttpUrl, List<Cookie>> cookieStore = new HashMap<HttpUrl, List<Cookie>>();
	/**
	 * Shared by every static helper here. onCreate opens the "login_info" file and
	 * localLoginWithSp can swap in another, so initRedis, updateRedis and the save helpers use
	 * whichever pair was set last.
	 */
	public static SharedPreferences sp;
	/**
	 * One editor collects the puts from onCreate, aotoLogin, updateRedis and getBanList. Nothing
	 * reaches storage until one of the commit calls in updateRedis or getBanList runs.
	 */
	public static SharedPreferences.Editor editor;
	private Handler handler = new Handler();
	/**
	 * Raised to 2 by updateRedis when the server's updateTime differs from the stored one.
	 */
	private static int firstStartFlag = 1;
	/**
	 * Directory holding banData.txt; it is set in onCreate and needed by getBanList and by the
	 * cache branch of updateRedis.
	 */
	public static File filesDir;
	/**
	 * Server ban-table time recorded by updateRedis after it calls getBanList; getBanList itself
	 * sets it to 0 once a download is saved.
	 */
	public static Long banUpdateTimeNew = 0L;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be captured before aotoLogin, because the login reply leads to updateRedis, which
		// writes or reads banData.txt under this directory.
		filesDir = this.getFilesDir();
		
		sp = getSharedPreferences("login_info", Context.MODE_PRIVATE);
		editor = sp.edit();

		// 获取手机存储功能登录时保留在手机的登录信息
		initRedis(sp);
		// The installed version code replaces the stored one and is sent with the login form. The
		// put is only buffered and is committed later by updateRedis after a successful login.
		Redis.version = this.getVersionCode();
		editor.putInt("version", Redis.version);
		setContentView(R.layout.static_text);
		// Uses the credentials loaded by initRedis: when qqAcountId was saved it alone is sent,
		// otherwise mail and password are sent.
		aotoLogin(Redis.mail, Redis.password, Redis.qqAcountId);
	}

	/**
	 * Keys read with a Redis field as default keep that field's current value when the key is
	 * absent. The rest fall back to 0 or null, so a first start with an empty file gives userId 0
	 * and null credentials.
	 */
	public static void initRedis(SharedPreferences sp){
		Redis.userId = sp.getLong("userId", 0);
		Redis.radarLimitUserId = sp.getLong("radarLimitUserId", 0);
		Redis.dietaryLimitUserId = sp.getLong("dietaryLimitUserId", 0);
		Redis.couponLimitUserId = sp.getLong("couponLimitUserId", 0);
		Redis.version = sp.getInt("version", Redis.version);
		Redis.userName = sp.getString("userName", null);
		Redis.qqAcountId = sp.getString("qqAcountId", null);

		Redis.mail = sp.getString("mail", null);
		Redis.password = sp.getString("password", null);
		Redis.vipDeadline = sp.getString("vipDeadline", null);
		Redis.drugEnable = sp.getInt("drugEnable", Redis.drugEnable);

		Redis.taobaoEnable = sp.getInt("taobaoEnable", Redis.taobaoEnable);
		Redis.referenceFlag = sp.getInt("referenceFlag", 0);
		// This second read of "version" uses 0 as default, so Redis.version becomes 0 when the key
		// was never saved. onCreate overwrites it with the installed version code right after this
		// method returns.
		Redis.version = sp.getInt("version", 0);

		Redis.birthdate = sp.getString("birthdate",null);
		Redis.gender = sp.getString("gender",null);

		Redis.postName = sp.getString("postName", null);
		Redis.postPhone = sp.getString("postPhone",null);
		Redis.postAddress = sp.getString("postAddress",null);
		Redis.taobaoPhone = sp.getString("taobaoPhone",null);
		Redis.taobaoPhone2 = sp.getString("taobaoPhone2",null);
		Redis.approach = sp.getString("approach",null);
		Redis.avatarLocal = sp.getString("avatarLocal",null);
		Redis.coupon = sp.getInt("coupon",Redis.coupon);
		Redis.freeCoupon = sp.getInt("freeCoupon",Redis.freeCoupon);
		Redis.freeCouponOnceAdd = sp.getInt("freeCouponOnceAdd",Redis.freeCouponOnceAdd);
		Redis.freeCouponUserInfo = sp.getInt("freeCouponUserInfo",Redis.freeCouponUserInfo);
		Redis.freeCouponInit = sp.getInt("freeCouponInit",Redis.freeCouponInit);
		Redis.freeCouponDateLimit = sp.getInt("freeCouponDateLimit",Redis.freeCouponDateLimit);
		Redis.couponForVip = sp.getInt("couponForVip",Redis.couponForVip);
		Redis.infoCompleteFlag = sp.getInt("infoCompleteFlag",Redis.infoCompleteFlag);
		Redis.researchCompleteFlag = sp.getInt("researchCompleteFlag",Redis.researchCompleteFlag);

		Redis.province = sp.getString("province",Redis.province);
		Redis.taobaoCouponString = sp.getString("taobaoCouponString",Redis.taobaoCouponString);
		Redis.signIntroducerString = sp.getString("signIntroducerString",Redis.signIntroducerString);
		Redis.taobaoStoreUrl = sp.getString("taobaoStoreUrl",Redis.taobaoStoreUrl);
		Redis.city = sp.getString("city",Redis.city);
		Redis.couponUnitPrice = sp.getInt("couponUnitPrice",Redis.couponUnitPrice);
		Redis.questionVipLimit = sp.getInt("questionVipLimit",Redis.questionVipLimit);
		Redis.questionVipLimitFlag = sp.getInt("questionVipLimitFlag",Redis.questionVipLimitFlag);

		Redis.donateOpenFlag = sp.getInt("donateOpenFlag",Redis.donateOpenFlag);
		Redis.us_description = sp.getString("us_description",Redis.us_description);
		Redis.versionUpdateUrl = sp.getString("versionUpdateUrl",Redis.versionUpdateUrl);
		Redis.configString1 = sp.getString("configString1",Redis.configString1);
		Redis.noVipVersion = sp.getInt("noVipVersion",Redis.noVipVersion);
		Redis.noDrugVersion = sp.getInt("noDrugVersion",Redis.noDrugVersion);
		Redis.noChatVersion = sp.getInt("noChatVersion",Redis.noChatVersion);
		Redis.configInt3 = sp.getInt("configInt3",Redis.configInt3);
		Redis.versionUpdateFlag = sp.getInt("versionUpdateFlag",Redis.versionUpdateFlag);
		Redis.currentVersion = sp.getInt("currentVersion",Redis.currentVersion);
	}

	// 自动登录
	private void aotoLogin(String name, String password, String qqAcountId) {
		// A fresh client is created for each call. The request is queued asynchronously, so both
		// callbacks below run on an OkHttp worker thread and not on the main thread.
		OkHttpClient client = new OkHttpClient();

		FormBody.Builder builder = new FormBody.Builder();
		// qqAcountId takes priority: when it is present, name and password are not sent at all.
		if (qqAcountId != null)
			builder = builder.add("qqAcountId", qqAcountId);
		else
			builder = builder.add("name", name).add("password", password);
		// Every login request also carries the app version code and the phone model from Utils.
		FormBody body = builder.add("version", Redis.version + "").add("phoneModel", Utils.getPhoneModel()).build();
		
		Request request = new Request.Builder().url(NetConstant.getAotoLoginURL()).post(body).build();// 创建Request
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Log.d(TAG, "请求URL失败： " + e.getMessage());
				showToastInThread(AotoLoginActivity.this, "请求URL失败, 请重试！");
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String tempStr = response.toString();
				// Success here is judged by searching the response's string form for "200". The
				// JSON status field is checked afterwards by localLogin.
				if (tempStr.contains("200")) {
					String responseBodyStr = response.body().string();
					// This put is only buffered. It is written to storage by the commit inside
					// updateRedis, so a reply that localLogin rejects is not persisted by this
					// path.
					editor.putString("responseBodyStr", responseBodyStr);
					int loginResult = AotoLoginActivity.localLogin(responseBodyStr);
					// localLogin returns 1 only after updateRedis has filled Redis, so
					// referenceFlag here is the value just received from the server.
					if (loginResult == 1) { // 登录成功
						if (Redis.referenceFlag == 1) {
							// The query runs on its own thread and does not delay the switch to
							// FoundationActivity below.
							referenceInfoQuery(Redis.userId); // 根据登录的账号信息查询返回给客户端的代理信息
						}
						//加载首页
						Intent intent = new Intent(AotoLoginActivity.this, FoundationActivity.class);
						startActivity(intent);
						AotoLoginActivity.this.finish();
					} else { // 登录失败或用户不存在（重新登录）
						Log.d(TAG, "账号或密码验证失败");
						showToastInThread(AotoLoginActivity.this, "登录失败");
					}
				} else {
					Log.d(TAG, "登录失败");
					// Only this branch closes the response explicitly, because the other branches
					// consume the body with string(). The raw response description is then shown
					// to the user.
					response.close();
					showToastInThread(AotoLoginActivity.this, tempStr);
				}
			}
		});
	}
	/**
	 * Downloads the ban tables synchronously and blocks the calling thread; in the login flow that
	 * is the OkHttp callback thread reached through updateRedis. A network error or a non-success
	 * reply only logs and leaves the stored time unchanged, so the next login tries the download
	 * again.
	 */
	public static void getBanList(long newBanUpdateTime) {
		OkHttpClient client = new OkHttpClient();
		Request request = new Request.Builder().url(NetConstant.getBanListURL()).get().build();
		try {
			Response response = client.newCall(request).execute();
			if (response.isSuccessful()) {
				String responseBodyStr = response.body().string();
				// The body must parse to a JSON object; any other JSON shape makes this cast throw
				// ClassCastException.
				JsonObject jo = (JsonObject) new JsonParser().parse(responseBodyStr);
				String status = getStatus(jo);
				if (status.equals("success")) {
					JsonArray dataJsonArray = jo.get("data").getAsJsonArray();
					String dataStrJson = dataJsonArray.toString();
					try {
						// The file is overwritten each time and encoded with the platform default
						// charset, matching the plain new String(buff) that updateRedis uses when
						// reading it back.
						FileOutputStream fos = new FileOutputStream(new File(filesDir, "banData.txt"));		    //强制向手机内写入一个字符串
						fos.write(dataStrJson.getBytes());
						fos.close();
					} catch(FileNotFoundException e) {
						e.printStackTrace();
					}
					updateBanLocal(dataStrJson);
					// The time is stored only after the file and the tables are updated. If
					// anything before this throws, the old time stays and the next login downloads
					// again.
					editor.putLong("banUpdateTime", newBanUpdateTime);
					editor.commit();
					banUpdateTimeNew = 0L;
				} else {
					Log.d(TAG, "代理登录失败1");
				}
			} else {
				Log.d(TAG, "请求getBanListURL失败： ");
				response.close();
			}
		} catch (IOException e) {
			Log.d(TAG, "IOException");
		}
	}

	/**
	 * Turns a JSON array of tables, each holding rows of strings, into String[rows][6] grids. A
	 * row ["x","y"] becomes {"x","y",null,null,null,null}, and a row longer than 6 throws
	 * ArrayIndexOutOfBoundsException. Fewer than four tables throws IndexOutOfBoundsException at
	 * the get calls, and extra tables are ignored.
	 */
	public static void updateBanLocal(String dataStrJson){
		JsonParser parser = new JsonParser();
		JsonArray allArray = (JsonArray) parser.parse(dataStrJson);
		List<String[][]> stringArrayArrayList = new ArrayList<String[][]>();
		String[][] stringArray = null;
		for(int i = 0; i < allArray.size(); i++){
			JsonArray data = allArray.get(i).getAsJsonArray();
			stringArray = new String[data.size()][6];
			for(int j = 0; j < data.size(); j++){
				String[] dataChild = new String[6];
				JsonArray dataChildJson = data.get(j).getAsJsonArray();
				for(int k = 0; k< dataChildJson.size(); k++){
					dataChild[k] = dataChildJson.get(k).getAsString();
				}
				stringArray[j] = dataChild;
			}
			stringArrayArrayList.add(stringArray);
		}
		MedicalConstant.dataMedicine = stringArrayArrayList.get(0);
		MedicalConstant.dataChineseMedicine = stringArrayArrayList.get(1);
		MedicalConstant.dataCommodity = stringArrayArrayList.get(2);
		MedicalConstant.dataFood = stringArrayArrayList.get(3);
		// Called last, so MedicalConstant.init runs only after all four tables have been replaced.
		MedicalConstant.init();
	}

	/**
	 * A null body, a missing status or any status other than "success" returns 0 and changes
	 * nothing. A success reply that lacks a field updateRedis needs makes that call throw out of
	 * this method.
	 */
	public static int localLogin(String responseBodyStr){
		if (responseBodyStr == null){
			return 0;
		}
		JsonObject jo = (JsonObject) new JsonParser().parse(responseBodyStr);
		String status = getStatus(jo);
		if (status.equals("success")) {
			updateRedis(jo);
			return 1;
		}else {
			return 0;
		}
	}

	/**
	 * Lets other code reuse the login parsing with its own preferences. The static sp and editor
	 * are replaced before localLogin runs and stay replaced for every later static call in this
	 * class.
	 */
	public static void localLoginWithSp(String responseBodyStr, SharedPreferences sp, SharedPreferences.Editor editor){
		AotoLoginActivity.sp = sp;
		AotoLoginActivity.editor = editor;
		localLogin(responseBodyStr);
	}

	// 代理登录信息查询
	private void referenceInfoQuery(final Long userId) {
		// The thread only enqueues an asynchronous call. The callbacks then run on an OkHttp
		// worker thread, and this thread ends as soon as the call is queued.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				OkHttpClient client = new OkHttpClient();

				FormBody body = new FormBody.Builder().add("userId", userId + "")
						.build();

				Request request = new Request.Builder().url(NetConstant.referenceInfoURL).post(body).build();// 创建Request
				client.newCall(request).enqueue(new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						Log.d(TAG, "请求URL失败： " + e.getMessage());
						showToastInThread(AotoLoginActivity.this, "请求URL失败, 请重试！");
					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {

						String tempStr = response.toString();
						if (tempStr.contains("200")) {
							String responseBodyStr = response.body().string();
							JsonObject jo = (JsonObject) new JsonParser().parse(responseBodyStr);
							String status = getStatus(jo);
							if (status.equals("success")) {
								// A success reply must carry reference, referenceRule and
								// superReferenceProfitFlag. If one is missing, jo.get returns null
								// and the next call throws NullPointerException.
								JsonObject reference = jo.get("reference").getAsJsonObject();
								Gson gson = new Gson();
								Redis.referenceBean = gson.fromJson(reference, Reference.class);
								Redis.referenceRule = jo.get("referenceRule").getAsString();
								Redis.superReferenceProfitFlag = jo.get("superReferenceProfitFlag").getAsInt();
							} else { // 代理登录失败
								// Shows the server's own message first, then a generic toast; both
								// go through runOnUiThread.
								getResponseErrMsg(AotoLoginActivity.this, jo);
								Log.d(TAG, "代理登录失败1");
								showToastInThread(AotoLoginActivity.this, "代理登录失败2");
							}
						} else {
							Log.d(TAG, "代理登录失败3");
							response.close();
							showToastInThread(AotoLoginActivity.this, tempStr);
						}
					}
				});
			}
		});
		t.start();
	}

	/**
	 * Applies a successful login reply: values go into static Redis fields, most are also put into
	 * the shared editor, and the edits are committed once before the ban tables are refreshed.
	 * Keys read directly through jo.get, such as data, userId, tk, giftList and banUpdateTime,
	 * throw NullPointerException when they are absent.
	 */
	public static void updateRedis(JsonObject jo) {
		// 获取价格类型二维数组
		JsonArray priceArrayJson = jo.get("data").getAsJsonArray();
		JsonArray priceDescribeJson = jo.get("priceDescribe").getAsJsonArray();
		// The array is fixed at 3x3, so more than three price rows or more than three values in a
		// row throws ArrayIndexOutOfBoundsException. For data [[10,20,30],[40,50,60]], rows 0 and
		// 1 are filled, row 2 stays {0,0,0} and priceDescribe[2] stays null.
		int[][] priceArray = new int[3][3];// 价格二维数组

		String[] priceDescribe = new String[3];
		for (int i = 0; i < priceArrayJson.size(); i++) {
			int[] priceChild = new int[3];

			JsonArray priceChildJson = priceArrayJson.get(i).getAsJsonArray();
			for (int j = 0; j < priceChildJson.size(); j++) {
				priceChild[j] = priceChildJson.get(j).getAsInt();
			}

			priceArray[i] = priceChild;
			// priceDescribe must have at least as many entries as data has rows, or get(i) throws.
			priceDescribe[i] = priceDescribeJson.get(i).getAsString();
		}
		// 店铺信息String
		JsonArray taobaoStoresJson = jo.get("taobaoStores").getAsJsonArray();
		// Each store row keeps at most three strings: shorter rows leave nulls and longer rows
		// throw.
		String[][] taobaoStores = new String[taobaoStoresJson.size()][3];

		for (int i = 0; i < taobaoStoresJson.size(); i++) {
			String[] taobaoStoreStr = new String[3];

			JsonArray taobaoStoreChildJson = taobaoStoresJson.get(i).getAsJsonArray();
			for (int j = 0; j < taobaoStoreChildJson.size(); j++) {
				taobaoStoreStr[j] = taobaoStoreChildJson.get(j).getAsString();
			}
			taobaoStores[i] = taobaoStoreStr;
		}

		// 更新数据进入redis
		Redis.userId = jo.get("userId").getAsLong();

		// The deadline is replaced only when the reply has a non-null, non-empty value, so a
		// missing one keeps the value initRedis loaded.
		JsonElement vipDeadlineElement = jo.get("vipDeadline");
		if (vipDeadlineElement != null && !vipDeadlineElement.isJsonNull()) {
			String vipDeadline = vipDeadlineElement.getAsString();
			if (vipDeadline != null && !"".equals(vipDeadline)) {
				Redis.vipDeadline = vipDeadline;
				editor.putString("vipDeadline", Redis.vipDeadline);
			}
		}

		Redis.radarLimitUserId = jo.get("radarLimitUserId").getAsLong();
		Redis.dietaryLimitUserId = jo.get("dietaryLimitUserId").getAsLong();
		Redis.couponLimitUserId = jo.get("couponLimitUserId").getAsLong();
		Redis.userName = jo.get("userName").getAsString();
		Redis.priceArray = priceArray;
		Redis.discount = jo.get("discount").getAsInt();
		Redis.priceDescribe = priceDescribe;
		Redis.drugEnable = jo.get("drugEnable").getAsInt();
		Redis.taobaoEnable = jo.get("taobaoEnable").getAsInt();
		Redis.deviceEnable = jo.get("deviceEnable").getAsInt();
		Redis.referenceDiscount = jo.get("referenceDiscount").getAsDouble();
		Redis.referenceDiscountString = jo.get("referenceDiscountString").getAsString();
		Redis.referenceFlag = jo.get("referenceFlag").getAsInt();
		// The token is read from the key tk and kept only in Redis; it is not put into the editor.
		Redis.token = jo.get("tk").getAsString();

		// 将后台传来的数据存入Redis
		Redis.birthdate = saveStringVariable(jo, "birthdate");
		Redis.gender = saveStringVariable(jo, "gender");
		// Postal details from the server are applied only when no address is known yet, so an
		// address already loaded from preferences wins over the reply.
		if(Redis.postAddress == null) {
			Redis.postName = saveStringVariable(jo, "postName");
			Redis.postPhone = saveStringVariable(jo, "postPhone");
			Redis.postAddress = saveStringVariable(jo, "postAddress");
		}
		Redis.taobaoPhone = saveStringVariable(jo, "taobaoPhone");
		Redis.taobaoPhone2 = saveStringVariable(jo, "taobaoPhone2");
		Redis.approach = saveStringVariable(jo, "approach");
		// Each save helper also puts the value into the editor under the same key, which is how
		// initRedis finds it on the next start.
		Redis.coupon = saveIntVariable(jo, "coupon");
		Redis.freeCoupon = saveIntVariable(jo, "freeCoupon");
		Redis.freeCouponOnceAdd = saveIntVariable(jo, "freeCouponOnceAdd");
		Redis.freeCouponUserInfo = saveIntVariable(jo, "freeCouponUserInfo");
		Redis.freeCouponInit = saveIntVariable(jo, "freeCouponInit");
		Redis.freeCouponDateLimit = saveIntVariable(jo, "freeCouponDateLimit");
		Redis.couponForVip = saveIntVariable(jo, "couponForVip");
		Redis.avatarUrl = saveStringVariable(jo, "avatarUrl");
		Redis.province = saveStringVariable(jo, "province");
		Redis.taobaoCouponString = saveStringVariable(jo, "taobaoCouponString");
		Redis.signIntroducerString = saveStringVariable(jo, "signIntroducerString");
		Redis.taobaoStoreUrl = saveStringVariable(jo, "taobaoStoreUrl");
		Redis.city = saveStringVariable(jo, "city");
		Redis.infoCompleteFlag = saveIntVariable(jo, "infoCompleteFlag");
		Redis.researchCompleteFlag = saveIntVariable(jo, "researchCompleteFlag");
		Redis.couponUnitPrice = saveIntVariable(jo, "couponUnitPrice");
		Redis.questionVipLimit = saveIntVariable(jo, "questionVipLimit");
		Redis.questionVipLimitFlag = saveIntVariable(jo, "questionVipLimitFlag");
		Redis.donateOpenFlag = saveIntVariable(jo, "donateOpenFlag");
		Redis.us_description = saveStringVariable(jo, "us_description");
		Redis.versionUpdateUrl = saveStringVariable(jo, "versionUpdateUrl");
		Redis.configString1 = saveStringVariable(jo, "configString1");
		Redis.noVipVersion = saveIntVariable(jo, "noVipVersion");
		Redis.noDrugVersion = saveIntVariable(jo, "noDrugVersion");
		Redis.noChatVersion = saveIntVariable(jo, "noChatVersion");
		Redis.noMapVersion = saveIntVariable(jo, "noMapVersion");
		Redis.giftDescribe= saveStringVariable(jo, "giftDescribe");
		Redis.versionUpdateFlag= saveIntVariable(jo, "versionUpdateFlag");
		Redis.currentVersion= saveIntVariable(jo, "currentVersion");
		Redis.configInt3= saveIntVariable(jo, "configInt3");

		// A server-relative avatar path starting with "/" becomes an absolute URL through the
		// service's base address. Other values and null are left unchanged.
		if (Redis.avatarUrl != null && Redis.avatarUrl.startsWith("/")) {
			Redis.avatarUrl = "https://www.service.example" + Redis.avatarUrl;
		}
		JsonElement referenceIdElement = jo.get("reference");
		// reference is read only when it is present and not JSON null; otherwise Redis.reference
		// and the stored key keep their earlier values.
		if (referenceIdElement != null && !referenceIdElement.isJsonNull()) { //用户有推荐人
			Redis.reference = referenceIdElement.getAsLong();
			editor.putLong("reference", Redis.reference);
		}

		// These fields were set directly from jo rather than through the save helpers, so they are
		// put into the editor here.
		editor.putLong("userId", Redis.userId);
		editor.putLong("radarLimitUserId", Redis.radarLimitUserId);
		editor.putLong("dietaryLimitUserId", Redis.dietaryLimitUserId);
		editor.putLong("couponLimitUserId", Redis.couponLimitUserId);
		editor.putString("userName", Redis.userName);
		editor.putInt("drugEnable", Redis.drugEnable);
		editor.putInt("taobaoEnable", Redis.taobaoEnable);
		editor.putInt("referenceFlag", Redis.referenceFlag);

		// 获取小宝礼品列表
		JsonArray giftArray = jo.get("giftList").getAsJsonArray();
		Gson gson = new Gson();
		// Both lists are cleared before they are refilled, so a repeated login replaces the
		// entries instead of appending duplicates.
		Redis.gift_list.clear();
		for (JsonElement arr : giftArray) {
			Gift gift = gson.fromJson(arr, Gift.class);
			Redis.gift_list.add(gift);
		}

		// 获取banner列表
		JsonArray bannerArray = jo.get("bannerList").getAsJsonArray();
		Redis.banner_list.clear();
		for (JsonElement arr : bannerArray) {
			Banner banner = gson.fromJson(arr, Banner.class);
			Redis.banner_list.add(banner);
		}
		// This local shadows the static field of the same name; the static field is set further
		// down, and only when a download is started.
		Long banUpdateTimeNew = jo.get("banUpdateTime").getAsLong();
		Long banUpdateTime = sp.getLong("banUpdateTime", 0);
		// A changed updateTime is saved and sets firstStartFlag to 2; an equal one leaves the flag
		// as it was.
		if (sp.getLong("updateTime", 0) != jo.get("updateTime").getAsLong()) {
			editor.putLong("updateTime", jo.get("updateTime").getAsLong());
			firstStartFlag = 2;
		}
		// Committed before the ban check, so everything above and the puts buffered in onCreate
		// and aotoLogin are saved even if the download or file read below fails.
		editor.commit();
		// Any difference between the two times triggers a download, not only a newer time. With 5
		// stored and 7 from the server, the tables are downloaded and 7 is saved; the next login
		// with 7 on both sides reads the cache.
		if (sp.getLong("banUpdateTime", Redis.banUpdateTime) != banUpdateTimeNew) {
			getBanList(banUpdateTimeNew);
			AotoLoginActivity.banUpdateTimeNew = banUpdateTimeNew;
		} else {
			try {
				FileInputStream fis =
						new FileInputStream (new File(filesDir, "banData.txt"));
				// The buffer is sized by available() and filled by a single read(). If banData.txt
				// does not exist yet, the exception is only printed and the ban tables stay as
				// they were.
				byte[] buff = new byte[fis.available()];     //用read()方法存储文件的内容
				fis.read(buff);     //将byte数组转换成String
				String dataStrJson = new String(buff);     //关闭输入流
				fis.close();
				updateBanLocal(dataStrJson);
			} catch(FileNotFoundException e) {
				e.printStackTrace();
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Puts whatever Utils.getStringDefulNull returns into the editor under the same key and
	 * returns it, so Redis and the saved preferences get the same value.
	 */
	public static String saveStringVariable(JsonObject jo, String variableName){
		String variable = Utils.getStringDefulNull(jo, variableName);
		editor.putString(variableName, variable);
		return variable;
	}
	/**
	 * Only a successful parse is put into the editor. "12" gives 12 in both Redis and preferences,
	 * while a missing or non-numeric value such as "abc" returns 0 and leaves the saved key
	 * unchanged.
	 */
	public static int saveIntVariable(JsonObject jo, String variableName){
		String variableStr = Utils.getStringDefulNull(jo, variableName);
		int variableInt = 0;
		try{
			variableInt = Integer.parseInt(variableStr);
			editor.putInt(variableName, variableInt);
		} catch(NumberFormatException e){
			e.printStackTrace();
		}
		return variableInt;
	}

	/**
	 * An absent status gives the empty string, so callers comparing with "success" treat it as a
	 * failure instead of dereferencing null.
	 */
	private static String getStatus(JsonObject jo) {
		JsonElement statusElement = jo.get("status");
		String status = "";
		if (statusElement == null) {
			status = "";
		} else {
			status = statusElement.getAsString();
		}
		return status;
	}

	/**
	 * Reads an asset as text through getString and returns null if the asset cannot be opened.
	 */
	public String initAssets(String line) {
		InputStream inputStream = null;
		String s = null;
		try {

			inputStream = getAssets().open(line);
			s = getString(inputStream);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * Builds and shows a dialog, so it has to run on the main thread, for example posted through
	 * handler. Every way out finishes this activity: Back cancels, the positive button first opens
	 * Redis.versionUpdateUrl with ACTION_VIEW, and the negative button dismisses.
	 */
	Runnable updateVersionDialog = new Runnable() {
		@Override
		public void run() {
			View view = LayoutInflater.from(AotoLoginActivity.this).inflate(R.layout.nulldialog, null);
			new AlertDialog.Builder(AotoLoginActivity.this)
					.setTitle("版本更新通知")
					.setMessage("需要更新才能正常使用,您可自行到应用商店进行更新")
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialogInterface) {
							AotoLoginActivity.this.finish();
						}
					})
					.setPositiveButton("去更新", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface, int which) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(Redis.versionUpdateUrl));
							AotoLoginActivity.this.startActivity(intent);
							AotoLoginActivity.this.finish();
						}
					})
					.setNegativeButton("退出", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.dismiss();
							AotoLoginActivity.this.finish();
						}
					})
					.setView(view)
					.create()
					.show();
		}
	};

	/**
	 * Reads UTF-8 line by line and appends "\n" after every line, so any non-empty result ends
	 * with a newline and "\r\n" endings become "\n". A read error is printed, and the text read so
	 * far is returned.
	 */
	public static String getString(InputStream inputStream) {

		InputStreamReader inputStreamReader = null;
		try {
			inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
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
	 * Null or empty names return false without a lookup. GET_UNINSTALLED_PACKAGES makes the lookup
	 * also find apps that were uninstalled with their data kept.
	 */
	public boolean checkPackage(String packageName) {
		if (packageName == null || "".equals(packageName)) {
			return false;
		}
		try {
			getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Toasts must be shown from the main thread, and the network callbacks here run on worker
	 * threads, so the toast is posted through runOnUiThread.
	 */
	private void showToastInThread(final Context context, final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Expects code and message keys in the reply. If either is absent, jo.get returns null and the
	 * call throws NullPointerException.
	 */
	private void getResponseErrMsg(final Context context, JsonObject jo) {
		String errCode = jo.get("code").getAsString();
		String errMsg = jo.get("message").getAsString();
		Log.d(TAG, "errorCode: " + errCode + " errorMsg: " + errMsg);
		showToastInThread(context, errMsg);
	}

	/**
	 * Returns the versionCode of this app's own package, or -1 if the package lookup fails.
	 */
	public int getVersionCode() {
		int versionCode = -1;
		try {
			versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}



}
