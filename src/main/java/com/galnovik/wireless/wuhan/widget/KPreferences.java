/*
 * Wraps one SharedPreferences file, named by pk, that holds the signed-in user's profile, login
 * flags, topic vote lists, like and heart counters, settings such as auto-play and offline
 * download, and cached strings for lists and tabs. Each setter stores its value in a field, writes
 * it under a fixed key and commits at once; each getter reads the key back, refreshes that field
 * and returns it, so the file, not the fields, is the source of truth. The support and oppose
 * lists are comma-joined id strings that the add methods keep apart from each other.
 */
package com.galnovik.wireless.wuhan.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.galnovik.wireless.wuhan.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every instance works on the same named file of the app, so a value written through one instance
 * is seen by any other.
 */
public class KPreferences {
	/**
	 * Kept only so getLastTime can look up a string resource for its default.
	 */
	private Context m_context = null;
	/**
	 * Name of the preferences file opened in the constructor; changing it points every getter at a
	 * different, empty file.
	 */
	private String pk = "$$default";

	/**
	 * Handle to the file; every getter and setter goes through it.
	 */
	private SharedPreferences m_setting = null;
	/**
	 * The m_ fields and the plain fields below only mirror the last value read or written, since
	 * each getter overwrites its field before returning it.
	 */
	private String m_userId = "";
	private String m_displayName = "";
	private String m_userName = "";
	private String m_userpassWord = "";
	private String m_email = "";
	private String m_QQ = "";
	private int m_sex = 0;
	private String m_address = "";
	private String m_birthday = "";
	private String m_telephone = "";
	private String m_UserPhoto_UrlReduce = "";
	private Boolean m_userloginState = false;
	private int handMapVersion = 0;
	// 我支持的话题  存 id,例如   223,334,1234,34,
	private String supportTopicIds = "";
	// 我反对的话题 存 id,例如   223,334,1234,34,
	private String opposeTopicIds = "";
	//用户帐号状态
	private boolean accountStatus = false;
	// 客户端缓存的用户信息串
	private String userInfoString = "";
	// 自动播放   默认值为 false  表示没有选中  true 表示选中
	private Boolean autoVoice= true;
	// 热点 有更新时间  开始 SHARED
	private String SHARED_HOT_MAX_TIME = "";
	// 是否点过赞 SP存储
	private boolean SHARED_PRAISE_STATE = false;
	// 点 赞 数量
	private int SHARED_PRAISE_NUM = 0;
	// 是否点过 爱心 
	private boolean SHARED_HEART_STATE = false;
	private int SHARED_HEART_NUM = 0;
	
	/** 标示离线下载的状态，为真表示允许离线下载，为假表示不允许，默认不允许 */
	private boolean offlineDownloadState = false;
	/** 存储更新的版本号 */
	private int appUpdateVersion = 0;
	/** 三标缓存 */
	private String hotOld = "";
	private String newsOld = "";
	private String actOld = "";
	/** 个人中心-》标签加载 */
	private String userHometab1 = "";
	private String userHometab2 = "";
	private String userHometab3 = "";
	private String userHometab4 = "";
	/** 最近一条更新时间  */
	private String lastTime = "";
	/**红包*/
	private String redPacket = "";

	/**第一次登陆*/
	private boolean isFirstLogin = true;
	/** tab1资讯最新话题 */
	private String tab1_news_h = "";
	/** tab1资讯缓存 */
	private String tab1_news_m = "";
	/** tab3资讯最新话题 */
	private String tab3_news_h = "";
	/** tab3最新帖子 */
	private String tab3_tiezi = "";

	/**
	 * Mode 0 is the private mode, so only this app can read the file; a null context throws
	 * NullPointerException here.
	 */
	public KPreferences(Context context) {
		m_context = context;
		m_setting = m_context.getSharedPreferences(pk, 0);
	}

	/**
	 * commit() writes synchronously before returning, so a getter called right after sees the new
	 * value.
	 */
	public void setUserId(String userId) {
		m_userId = userId;
		SharedPreferences.Editor editor = m_setting.edit();
		editor.putString("UserId", m_userId);
		editor.commit();
	}

	/**
	 * Returns an empty string when no id has been stored yet.
	 */
	public String getUserId() {
		m_userId = m_setting.getString("UserId", "");
		return m_userId;
	}

	public void setUserName(String userName) {
		m_userName = userName;
		SharedPreferences.Editor editor = m_setting.edit();
		editor.putString("UserName", m_userName);
		editor.commit();
	}

	public String getUserName() {
		m_userName = m_setting.getString("UserName", "");
		return m_userName;
	}

	/**
	 * putBoolean takes a primitive, so a null Boolean throws NullPointerException on unboxing.
	 */
	public void setUserloginState(Boolean userloginState) {
		m_userloginState = userloginState;
		SharedPreferences.Editor editor = m_setting.edit();
		editor.putBoolean("UserLoginState", m_userloginState);
		editor.commit();
	}

	/**
	 * Reports false until a login state has been written.
	 */
	public Boolean getUserloginState() {
		m_userloginState = m_setting.getBoolean("UserLoginState", false);
		return m_userloginState;
	}
	
	

	/**
	 * The four-letter text "null" is stored as an empty string, so getters never return that text;
	 * a null reference throws NullPointerException at equals.
	 */
	public void setDisplayName(String displayName) {
		if(displayName.equals("null")){
			m_displayName="";
		} else
		{
		m_displayName = displayName;
		}
		SharedPreferences.Editor editor = m_setting.edit();
		editor.putString("DisplayName", m_displayName);
		editor.commit();
	}

	/**
	 * Returns an empty string when nothing is stored.
	 */
	public String getDisplayName() {
		m_displayName = m_setting.getString("DisplayName", "");
		if (m_displayName.equals("")) {
			m_displayName = "";
		}
		return m_displayName;
	}

	public void setPassWord(String passWord) {
		m_userpassWord = passWord;
		SharedPreferences.Editor editor = m_setting.edit();
		editor.putString("UserPassWord", m_userpassWord);
		editor.commit();
	}

	public String getPassWord() {
		m_userpassWord = m_setting.getString("UserPassWord", "");
		return m_userpassWord;
	}

	/**
	 * Same "null"-to-empty rule as setDisplayName.
	 */
	public void setEmail(String email) {
		if(email.equals("null")){
			m_email="";
		} else
		{
			m_email = email;
		}
		SharedPreferences.Editor editor = m_setting.edit();
		editor.putString("Email", m_email);
		editor.commit();
	}

	public String getEmail() {
		m_email = m_setting.getString("Email", "");
		return m_email;
	}

	/**
	 * Same "null"-to-empty rule as setDisplayName.
	 */
	public void setQQ(String qq) {
		if(qq.equals("null")){
			m_QQ="";
		} else
		{
			m_QQ = qq;
		}
		SharedPreferences.Editor editor = m_setting.edit();
		editor.putString("QQ", m_QQ);
		editor.commit();
	}

	public String getQQ() {
		m_QQ = m_setting.getString("QQ", "");
		return m_QQ;
	}

	/**
	 * No range check is made; any int is stored as given, and reads fall back to 0 when unset.
	 */
	public void setSex(int sex) {
		m_sex = sex;
		SharedPreferences.Editor editor = m_setting.edit();
		editor.putInt("sex", m_sex);
		editor.commit();
	}

	public int getSex() {
		m_sex = m_setting.getInt("sex", 0);
		return m_sex;
	}

	/**
	 * Same "null"-to-empty rule as setDisplayName.
	 */
	public void setAddress(String address) {
		if(address.equals("null")){
			m_address="";
		} else
		{
		m_address = address;
		}
		SharedPreferences.Editor editor = m_setting.edit();
		editor.putString("address", m_address);
		editor.commit();
	}

	public String getAddress() {
		m_address = m_setting.getString("address", "");
		return m_address;
	}

	/**
	 * Same "null"-to-empty rule; the text is stored unparsed.
	 */
	public void setBirthday(String birthday) {
		if(birthday.equals("null")){
			m_birthday="";
		} else
		{
		m_birthday = birthday;
		}
		SharedPreferences.Editor editor = m_setting.edit();
		editor.putString("birthday", m_birthday);
		editor.commit();
	}

	public String getBirthday() {
		m_birthday = m_setting.getString("birthday", "");
		return m_birthday;
	}

	/**
	 * Same "null"-to-empty rule as setDisplayName.
	 */
	public void setTelephone(String telephone) {
		if(telephone.equals("null")){
			m_telephone="";
		} else{
			m_telephone = telephone;
		}
		SharedPreferences.Editor editor = m_setting.edit();
		editor.putString("telephone", m_telephone);
		editor.commit();
	}

	public String getTelephone() {
		m_telephone = m_setting.getString("telephone", "");
		return m_telephone;
	}

	/**
	 * Same "null"-to-empty rule; the value lives under the key "UserPhoto".
	 */
	public void setUserPhoto(String userPhoto) {
		if(userPhoto.equals("null")){
			m_UserPhoto_UrlReduce="";
		} else{
			m_UserPhoto_UrlReduce = userPhoto;
		}
		SharedPreferences.Editor editor = m_setting.edit();
		editor.putString("UserPhoto", m_UserPhoto_UrlReduce);
		editor.commit();
	}

	public String getUserPhoto() {
		m_UserPhoto_UrlReduce = m_setting.getString("UserPhoto", "");
		return m_UserPhoto_UrlReduce;
	}
	/**
	 * 手机客户端缓存的地图版本号
	 ***/

	public void setHandMapVersion(int InfoHandMapVersion) {
		handMapVersion = InfoHandMapVersion;
		SharedPreferences.Editor editor = m_setting.edit();
		editor.putInt("handMapVersion", handMapVersion);
		editor.commit();
	}

	/**
	 * Returns 0 until a map version has been stored.
	 */
	public int gethandMapVersion() {
		handMapVersion = m_setting.getInt("handMapVersion", 0);
		return handMapVersion;
	}
	public String getUserInfoString() {
		userInfoString = m_setting.getString("userInfoString", "");
		return userInfoString;
	}
	/**
	 * The parameter shadows the field, hence this.; the write uses the parameter value.
	 */
	public void setUserInfoString(String userInfoString){
		this.userInfoString=userInfoString;
		SharedPreferences.Editor editor = m_setting.edit();
		editor.putString("userInfoString", userInfoString);
		editor.commit();
	}

	
	/**
	 * Replaces the whole list; pass the same comma-joined form the add methods build, since
	 * getSupportTopicIds splits on commas.
	 */
	public void setSupportTopicIds(String supportTopicIds){
		this.supportTopicIds=supportTopicIds;
		SharedPreferences.Editor editor = m_setting.edit();
		editor.putString("supportTopicIds", supportTopicIds);
		editor.commit();
	}
	
	public void setOpposeTopicIds(String opposeTopicIds){
		this.opposeTopicIds=opposeTopicIds;
		SharedPreferences.Editor editor = m_setting.edit();
		editor.putString("opposeTopicIds", opposeTopicIds);
		editor.commit();
	}
	
	/**
	 * Splits the stored text on commas, e.g. ",223,334" gives "", "223", "334" with a leading
	 * empty entry from the comma the add methods put first; an empty store gives a list holding
	 * one empty string, not an empty list.
	 */
	public ArrayList<String> getSupportTopicIds(){
		
		supportTopicIds = m_setting.getString("supportTopicIds", "");
		String supportStr[]=supportTopicIds.split(",");
		 List<String> list= Arrays.asList(supportStr);
		// Arrays.asList is fixed-size, so the copy lets callers add or remove entries.
		ArrayList<String> arrList= new ArrayList<String>(list);
		return arrList;
	}
	/**
	 * Same splitting as getSupportTopicIds, on the oppose key.
	 */
	public ArrayList<String> getOpposeTopicIds(){
		
		opposeTopicIds = m_setting.getString("opposeTopicIds", "");
		String opposeStr[]=opposeTopicIds.split(",");
		 List<String> list= Arrays.asList(opposeStr);
		ArrayList<String> arrList= new ArrayList<String>(list);
		return arrList;
	}
	
	/**
	 * Reads both lists from the file, appends ",id" to the support list and removes every copy of
	 * the id from the oppose list, then writes both in one commit so they change together. E.g.
	 * support "" and oppose ",5,7", adding 7 gives support ",7" and oppose ",5". No duplicate
	 * check: adding 7 again gives ",7,7".
	 */
	public void addSupportTopicId(String topicId){
		//如果话题id在反对表中，需要从反对表中删除
		supportTopicIds = m_setting.getString("supportTopicIds", "");
		opposeTopicIds = m_setting.getString("opposeTopicIds", "");
		// A comma is added even when the list is empty, which is why stored lists start with a
		// comma.
		supportTopicIds+=",";
		supportTopicIds+=topicId;
		opposeTopicIds= removeTopicId(opposeTopicIds, topicId);
		SharedPreferences.Editor editor = m_setting.edit();
		editor.putString("supportTopicIds", supportTopicIds);
		editor.putString("opposeTopicIds", opposeTopicIds);
		editor.commit();
	}
	
	/**
	 * Mirror of addSupportTopicId: appends to the oppose list and removes the id from the support
	 * list, in one commit.
	 */
	public void addOpposeTopicId(String topicId){
		supportTopicIds = m_setting.getString("supportTopicIds", "");
		opposeTopicIds = m_setting.getString("opposeTopicIds", "");
		opposeTopicIds+=",";
		opposeTopicIds+=topicId;
		supportTopicIds= removeTopicId(supportTopicIds, topicId);
		SharedPreferences.Editor editor = m_setting.edit();
		editor.putString("supportTopicIds", supportTopicIds);
		editor.putString("opposeTopicIds", opposeTopicIds);
		editor.commit();
	}
	/**
	 * Rebuilds the list keeping only non-empty ids that differ from topicId, each prefixed by a
	 * comma. E.g. ",5,,7,5" without "5" gives ",7"; if nothing is left the result is "". Matching
	 * is exact string equality, so " 5" is not removed.
	 */
	private String removeTopicId(String ids, String topicId) {
		StringBuilder sb = new StringBuilder();
		for (String id : ids.split(",")) {
			if (id.length() > 0 && !id.equals(topicId)) {
				sb.append(",").append(id);
			}
		}
		return sb.toString();
	}
	/**获得自动播放值*/
	public Boolean getAutoVoice() {
		// When the key is unset this returns false, replacing the field's initial true.
		this.autoVoice=m_setting.getBoolean("autoVoice", false);
		return autoVoice;
	}
	/**设置自动播放值*/
	public void setAutoVoice(Boolean autoVoice) {
		// A null Boolean throws NullPointerException when putBoolean unboxes it.
		this.autoVoice=autoVoice;
		SharedPreferences.Editor editor = m_setting.edit();
		editor.putBoolean("autoVoice", autoVoice);
		editor.commit();
	}
	/**获得热门更新时间*/
	public String getSHARED_HOT_MAX_TIME() {
		// Stored raw by the setter and stripped only here.
		SHARED_HOT_MAX_TIME = m_setting.getString("hot_max_time", "");
		// Removes spaces, hyphens and colons, e.g. "ab-cd ef:gh" becomes "abcdefgh", so a get
		// after a set does not return the text that was set.
		return SHARED_HOT_MAX_TIME.replaceAll(" ", "").replaceAll("-", "").replaceAll(":", "");
	}
	
	/**设置热门更新时间*/
	public void setSHARED_HOT_MAX_TIME(String sHARED_HOT_MAX_TIME) {
		// Keeps the text exactly as given; formatting is removed only on read.
		this.SHARED_HOT_MAX_TIME =sHARED_HOT_MAX_TIME;
		SharedPreferences.Editor editor = m_setting.edit();
		editor.putString("hot_max_time", SHARED_HOT_MAX_TIME);
		editor.commit();
	}
	/**获得点赞状态*/
	public boolean getSHARED_PRAISE_STATE() {
		// False until a praise state has been written.
		SHARED_PRAISE_STATE = m_setting.getBoolean("praise_state", false);
		
		return SHARED_PRAISE_STATE;
	}
	/**设置点赞状态*/
	public void setSHARED_PRAISE_STATE(boolean sHARED_PRAISE_STATE) {
		this.SHARED_PRAISE_STATE = sHARED_PRAISE_STATE;
		SharedPreferences.Editor editor = m_setting.edit();
		editor.putBoolean("praise_state", SHARED_PRAISE_STATE);
		editor.commit();
	}
	
	/** 获得点赞数 */
	public int getSHARED_PRAISE_NUM() {
		// Returns 0 when no count is stored.
		SHARED_PRAISE_NUM = m_setting.getInt("praise_num", 0);
		return SHARED_PRAISE_NUM;
	}
	/** 设置点赞数 */
	public void setSHARED_PRAISE_NUM(int sHARED_PRAISE_NUM) {
		// Stored as given; no bounds are checked.
		this.SHARED_PRAISE_NUM = sHARED_PRAISE_NUM;
		SharedPreferences.Editor editor = m_setting.edit();
		editor.putInt("praise_num", SHARED_PRAISE_NUM);
		editor.commit();
	}
	/**获得爱心数*/
	public int getSHARED_HEART_NUM() {
		// Returns 0 when no count is stored.
		SHARED_HEART_NUM = m_setting.getInt("heart_num", 0);
		return SHARED_HEART_NUM;
	}
	/**设置爱心数*/
	public void setSHARED_HEART_NUM(int sHARED_HEART_NUM) {
		this.SHARED_HEART_NUM = sHARED_HEART_NUM;
		SharedPreferences.Editor editor = m_setting.edit();
		editor.putInt("heart_num", SHARED_HEART_NUM);
		editor.commit();
	}
	/**获得爱心状态*/
	public boolean getSHARED_HEART_STATE() {
		// False until a heart state has been written.
		SHARED_HEART_STATE = m_setting.getBoolean("heart_state", false);
		return SHARED_HEART_STATE;
	}
	/**设置爱心状态*/
	public void setSHARED_HEART_STATE(boolean sHARED_HEART_STATE) {
		this.SHARED_HEART_STATE = sHARED_HEART_STATE;
		SharedPreferences.Editor editor = m_setting.edit();
		editor.putBoolean("heart_state", SHARED_HEART_STATE);
		editor.commit();
	}

	/**
	 * 判断是否允许离线下载
	 */
	public boolean getOfflineState() {
		// Defaults to false, so offline download stays off until setOfflineState(true) is called.
		offlineDownloadState = m_setting.getBoolean("offline_state", false);
		return offlineDownloadState;
	}

	/**
	 * 设置是否允许离线下载
	 */
	public void setOfflineState(boolean state) {
		 this.offlineDownloadState = state;
		SharedPreferences.Editor editor = m_setting.edit();
		editor.putBoolean("offline_state", this.offlineDownloadState);
		editor.commit();
	}
	
	 /** 存储更新的app的版本号/ */
	public int getAppUpdateVersion() {
		// Returns 0 when no update version has been recorded.
		appUpdateVersion = m_setting.getInt("appUpdateVersion", 0);
		return appUpdateVersion;

	}

	public void setAppUpdateVersion(int appUpdateVersion) {
		this.appUpdateVersion = appUpdateVersion;
		SharedPreferences.Editor editor = m_setting.edit();
		editor.putInt("appUpdateVersion", appUpdateVersion);
		editor.commit();
	}
	/**热门缓存*/
	public String getHotOld() {
		// Cached text for the hot list; an empty string means nothing cached.
		hotOld = m_setting.getString("hotOld", "");
		return hotOld;
	}
	public void setHotOld(String hotOld) {
		this.hotOld = hotOld;
		SharedPreferences.Editor editor = m_setting.edit();
		editor.putString("hotOld", hotOld);
		editor.commit();
	}
	/**新闻缓存*/
	public String getNewsOld() {
		// Cached text for the news list, empty when unset.
		newsOld = m_setting.getString("newsOld", "");
		return newsOld;
	}
	public void setNewsOld(String newsOld) {
		this.newsOld = newsOld;
		SharedPreferences.Editor editor = m_setting.edit();
		editor.putString("newsOld", newsOld);
		editor.commit();
	}
	/**活动缓存*/
	public String getActOld() {
		// Cached text for the activity list, empty when unset.
		actOld = m_setting.getString("actOld", "");
		return actOld;
	}
	public void setActOld(String actOld) {
		this.actOld = actOld;
		SharedPreferences.Editor editor = m_setting.edit();
		editor.putString("actOld", actOld);
		editor.commit();
	}
	/**
	 * Each of the four home tabs has its own key and returns an empty string when unset.
	 */
	public String getUserHometab1() {
		userHometab1 = m_setting.getString("userHometab1", "");
		return userHometab1;
	}
	public void setUserHometab1(String userHometab1) {
		this.userHometab1 = userHometab1;
		SharedPreferences.Editor editor = m_setting.edit();
		editor.putString("userHometab1", userHometab1);
		editor.commit();
	}
	public String getUserHometab2() {
		userHometab2 = m_setting.getString("userHometab2", "");
		return userHometab2;
	}
	public void setUserHometab2(String userHometab2) {
		this.userHometab2 = userHometab2;
		SharedPreferences.Editor editor = m_setting.edit();
		editor.putString("userHometab2", userHometab2);
		editor.commit();
	}
	public String getUserHometab3() {
		userHometab3 = m_setting.getString("userHometab3", "");
		return userHometab3;
	}
	public void setUserHometab3(String userHometab3) {
		this.userHometab3 = userHometab3;
		SharedPreferences.Editor editor = m_setting.edit();
		editor.putString("userHometab3", userHometab3);
		editor.commit();
	}
	public String getUserHometab4() {
		userHometab4 = m_setting.getString("userHometab4", "");
		return userHometab4;
	}
	public void setUserHometab4(String userHometab4) {
		this.userHometab4 = userHometab4;
		SharedPreferences.Editor editor = m_setting.edit();
		editor.putString("userHometab4", userHometab4);
		editor.commit();
	}
	/**最近更新的一天*/
	public String getLastTime() {
		// Resources are fetched on each call, even when the key is already stored.
		Resources res=m_context.getResources();
		// When no time is stored the default comes from the table_time string resource, so it
		// follows the app's current resources rather than a fixed literal.
		lastTime = m_setting.getString("lastTime", res.getString(R.string.table_time));
		return lastTime;
	}
	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
		SharedPreferences.Editor editor = m_setting.edit();
		editor.putString("lastTime", lastTime);
		editor.commit();
	}
	/**
	 * Writes under "isFirstLogin"; the field only mirrors the value.
	 */
	public void setFirstLogin(boolean isFristly){
		isFirstLogin=isFristly;
		SharedPreferences.Editor editor = m_setting.edit();
		editor.putBoolean("isFirstLogin", isFristly);
		editor.commit();
	}
	public boolean getFirstLogin(){
	
		// Defaults to true, so a fresh store reports a first login until setFirstLogin(false) is
		// called.
		isFirstLogin=m_setting.getBoolean("isFirstLogin", true);
		return isFirstLogin;
	}
	
	/**
	 * No backing field; reads the key directly and returns false when unset.
	 */
	public boolean getIsForeignLogin(){
		return m_setting.getBoolean("isForeign", false);
	}
	
	public void setIsForeignLogin(boolean b){
		SharedPreferences.Editor editor = m_setting.edit();
		editor.putBoolean("isForeign", b);
		editor.commit();
	}
	/**
	 * Reads the key directly; false when unset.
	 */
	public boolean getThirdLoginSecure(){
		return m_setting.getBoolean("thirdLoginSecure", false);
	}
	/**
	 * Same write-and-commit pattern as the other setters, under "thirdLoginSecure".
	 */
	public void putThirdLoginSecure(boolean value){
		SharedPreferences.Editor editor = m_setting.edit();
		editor.putBoolean("thirdLoginSecure", value);
		editor.commit();
	}
	/**tab1新闻话题缓存*/
	public String getTab1_news_h() {
		// These tab caches read the file directly and return an empty string when unset.
		return m_setting.getString("tab1_news_h", "");
	}
	public void setTab1_news_h(String tab1_news_h) {
		SharedPreferences.Editor editor = m_setting.edit();
		editor.putString("tab1_news_h", tab1_news_h);
		editor.commit();
	}
	/**tab1新闻缓存*/
	public String getTab1_news_m() {
		return m_setting.getString("tab1_news_m", "");
	}
	public void setTab1_news_m(String tab1_news_m) {
		SharedPreferences.Editor editor = m_setting.edit();
		editor.putString("tab1_news_m", tab1_news_m);
		editor.commit();
	}
	/**tab3新闻话题缓存*/
	public String getTab3_news_h() {
		return m_setting.getString("tab3_news_h", "");
	}
	public void setTab3_news_h(String tab3_news_h) {
		SharedPreferences.Editor editor = m_setting.edit();
		editor.putString("tab3_news_h", tab3_news_h);
		editor.commit();
	}
	/**tab3帖子缓存*/
	public String getTab3_tiezi() {
		return m_setting.getString("tab3_tiezi", "");
	}
	public void setTab3_tiezi(String tab3_tiezi) {
		SharedPreferences.Editor editor = m_setting.edit();
		editor.putString("tab3_tiezi", tab3_tiezi);
		editor.commit();
	}
	
	
}
