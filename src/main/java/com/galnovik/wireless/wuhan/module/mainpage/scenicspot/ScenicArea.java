package com.galnovik.wireless.wuhan.module.mainpage.scenicspot;

import android.text.TextUtils;

import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.util.TypeUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: ScenicArea
 * @Description: 景点实体
 * 
 */
public class ScenicArea implements Serializable {
	/**
	 * Values for the i_type argument of the JSON constructor; any other value leaves every field
	 * unset.
	 */
	public final static int SCENIC = 0; // 景点列表

	public final static int SCENIC_DETAIL = 1; // 景点详情

	
	public boolean b_isDel;//是否已删除
	/**
	 * Set only by the JSON list mode or setS_ID; ScenicActivity uses it to build preference keys
	 * and to query attachments.
	 */
	public String s_ID;//景点ID

	/**
	 * The JSON constructor sets only s_CnName; s_EnName and s_FrName are set only by the string
	 * constructor.
	 */
	public String s_CnName;//景点中文名称
	
	public String s_EnName;//景点英文名称
	
	public String s_FrName;//景点法文名称
	
	/** 中文介绍 */
	public String s_CnIntro;
	
	/** 英文介绍 */
	public String s_EnIntro;
	
	/** 法文介绍 */
	public String s_FrIntro;
	
	/** 中文地址 */
	public String s_CnAddress;
	
	/** 英文地址 */
	public String s_EnAddress;
	
	/** 法文地址 */
	public String s_FrAddress;
	
	/** 经度 */
	public String s_Longitude;

	/** 纬度 */
	public String s_Latitude;

	/** 营业时间 */
	public String s_BusinessTime;

	/** 门票最低价格 */
	public String s_LowPrice;
	
	/**门票最高价格*/
	public String s_HighPrice;

	/**电话*/
	public String s_Telephone;

	/** 网址 */
	public String s_WebSite;
	
	/** 中文交通 */
	public String s_CnTraffic;

	/** 英文交通 */
	public String s_EnTraffic;

	/** 法文交通 */
	public String s_FrTraffic;

	/**邮箱*/
	public String s_Email;

	/**是否有WIFI*/
	public String s_IsWiFi;
	
	/** 景点类型 */
	public String s_ScenicType;

	/** 访问数 */
	public String s_VisitDigits;

	/** 是否推荐 */
	public String s_IsRecommend;

	/** 中文推荐季节 */
	public String s_CnRecommendSeason;

	/** 英文推荐季节 */
	public String s_EnRecommendSeason;

	/** 法文推荐季节 */
	public String s_FrRecommendSeason;

	public String s_ScenicVType;

	/** 浏览数 */
	public String s_BrowseCount;

	/** 语音文件 */
	public String s_VoiceFiles;

	/** 图片文件 */
	public String s_ImagesFiles;

	/** 建议游览时间 */
	public String s_SuggestTime;
	
	public String s_Distance;//距离

	public String s_UrlReduce;//缩略图地址
	
	/**
	 * Boolean despite the s_ prefix; false when the JSON or the preferences have no value for it.
	 */
	public boolean s_IsHasActivity;//是否有活动

	/** 点评星级 */
	public String s_ScenicStar;
	
	/**图片集合*/
	public ArrayList<String> al_ss_images;
	
	/**
	 * ScenicActivity fills this from the database after loading; no constructor sets it.
	 */
	public ArrayList<Attachment> s_AttachmentList;
	
	/**
	 * Leaves every field null and, unlike the other constructors, does not call
	 * TypeUtil.HandlerStringField.
	 */
	public ScenicArea(){
	}

	/**
	 * @param i_type 0 -景点列表 1 -景点详情
	 * @param jObject 解析对象
	 */
	public ScenicArea(int i_type, JSONObject jObject) {
		// A null jObject skips parsing, but HandlerStringField still runs on the all-null fields.
		if (jObject != null) {
			// List mode reads only the summary fields. optString gives "" for a missing key and
			// optBoolean gives false.
			if (i_type == 0) { // 请求普通景点列表
				s_ID = jObject.optString("ID");
				s_CnName = jObject.optString("CnName");
				s_Distance = jObject.optString("Distance");
				s_BrowseCount = jObject.optString("BrowseCount");
				s_LowPrice = jObject.optString("LowPrice");
				s_ScenicStar = jObject.optString("ScenicStar");
				s_UrlReduce = jObject.optString("UrlReduce");

				s_IsRecommend = jObject.optString("IsRecommend");
				s_IsHasActivity = jObject.optBoolean("IsHasActivity");
			} else if (i_type == 1) {
				// Detail mode does not read ID, so s_ID stays null.
				s_CnName = jObject.optString("CnName");
				s_CnIntro = jObject.optString("CnIntro");
				s_CnAddress = jObject.optString("CnAddress");

				s_Longitude = jObject.optString("Longitude");
				s_Latitude = jObject.optString("Latitude");

				// Read from the key "BusinesTime" exactly as spelled; it must match the key in the
				// JSON.
				s_BusinessTime = jObject.optString("BusinesTime");
				s_Telephone = jObject.optString("Telephone");
				s_CnTraffic = jObject.optString("CnTraffic");
				s_ScenicStar = jObject.optString("ScenicStar");
				s_ScenicType = jObject.optString("ScenicType");
				s_BrowseCount = jObject.optString("BrowseCount");
				s_CnRecommendSeason = jObject.optString("CnRecommendSeason");

				// With no "Images" array al_ss_images stays null, while an empty array gives an
				// empty list. Each element is stored as a string.
				JSONArray jsonArray = jObject.optJSONArray("Images");
				if (jsonArray != null) {
					al_ss_images = new ArrayList<String>();
					for (int i = 0; i < jsonArray.length(); i++) {
						String string = jsonArray.optString(i);
						al_ss_images.add(string);
					}
				}
			}
		}
		// Runs for both modes, for an unknown i_type and for a null jObject.
		TypeUtil.HandlerStringField(this);
	}

	/**
	 * @param s_detail_message 要解析的景点详情大字符串
	 */
	public ScenicArea(String s_detail_message) {
		// A null or empty message leaves every field null and skips HandlerStringField, which sits
		// inside this branch.
		if (!TextUtils.isEmpty(s_detail_message)) {
			// Splits on the literal text "SEPARATOR", which has no regex metacharacters. Part 0 is
			// never read, and neither s_ID nor s_CnName is set here. The message needs at least 32
			// parts (indices 0 to 31), or an ArrayIndexOutOfBoundsException follows. String.split
			// drops trailing empty parts, so empty final fields shorten the array.
			String[] detailString = s_detail_message.split( "SEPARATOR" );

			// Each part is trimmed, so "a SEPARATOR  b  SEPARATOR c" gives "b" as part 1.
			s_EnName = detailString[1].trim();
			s_FrName = detailString[2].trim();

			s_CnIntro = detailString[3].trim();
			s_EnIntro = detailString[4].trim();
			s_FrIntro = detailString[5].trim();

			s_CnAddress = detailString[6].trim();
			s_EnAddress = detailString[7].trim();
			s_FrAddress = detailString[8].trim();

			s_Longitude = detailString[9].trim();
			s_Latitude = detailString[10].trim();

			s_BusinessTime = detailString[11].trim();

			s_LowPrice = detailString[12].trim();
			s_HighPrice = detailString[13].trim();

			s_Telephone = detailString[14].trim();
			s_WebSite = detailString[15].trim();

			s_CnTraffic = detailString[16].trim();
			s_EnTraffic = detailString[17].trim();
			s_FrTraffic = detailString[18].trim();

			s_Email = detailString[19].trim();
			s_IsWiFi = detailString[20].trim();
			
			s_ScenicType = detailString[21].trim();
			s_VisitDigits = detailString[22].trim();

			s_IsRecommend = detailString[23].trim();
			s_CnRecommendSeason = detailString[24].trim();
			s_EnRecommendSeason = detailString[25].trim();
			s_FrRecommendSeason = detailString[26].trim();

			s_ScenicVType = detailString[27].trim();
			s_BrowseCount = detailString[28].trim();
			
			s_VoiceFiles = detailString[29].trim();
			s_ImagesFiles = detailString[30].trim();

			s_SuggestTime = detailString[31].trim();
			TypeUtil.HandlerStringField(this);

		}
	}
	
	/**
	 * @param s_Star 实体类中存储的星级字符串
	 * @return 将星型字符串转化为数字
	 */
	public static int StarStringToInteger(String s_Star) {
		// Counts stars written as a run of 'A' or 'a': "AAA" and "aAa" give 3. "AAB" gives 0 as
		// soon as a non-A character is met, and null or "" give 0.
		int i_result = 0; // 星级解析异常时默认为0星
		if (!TextUtils.isEmpty(s_Star)) {
			int i_length = s_Star.length();
			for (int i = 0; i < i_length; i++) {
				char c_star = s_Star.charAt(i);
				// Any other character, a space included, makes the whole string 0 stars, not a
				// partial count.
				if (!(c_star == 'A' || c_star == 'a')) { // 说明不是由a or A组成
					return i_result;
				}
			}
			// Reached only when every character was A or a, so the length is the star count.
			i_result = i_length;
		}
		return i_result;
	}



	/**
	 * @param i_Star 要转换成点评星型字符串的数字
	 * @return 将星型数字转换成字符串存储到实体类中
	 */
	public static String StarIntegerToString(int i_Star) {
		// Inverse of StarStringToInteger for i_Star >= 0: 3 gives "AAA". 0 or a negative number
		// gives "", which converts back to 0.
		String s_StarStr = "";
		if (i_Star >= 0) {
			for (int i = 0; i < i_Star; i++) {
				s_StarStr += 'A';
			}
		}
		return s_StarStr;
	}
	/**
	 * @return the name in the current language
	 */
	public String getName() {
		// Same rule as the other language getters: language must be non-null. "en" and "fr" pick
		// the English and French fields, and anything else picks the Chinese one.
		if (KApplication.language.equals("en")) {
			return s_EnName;
		} else if (KApplication.language.equals("fr")) {
			return s_FrName;
		} else {
			return s_CnName;
		}
	}
	/**
	 * @return the s_ID
	 */
	public String getS_ID() {
		return s_ID;
	}

	/**
	 * @param s_ID
	 *            the s_ID to set
	 */
	public void setS_ID(String s_ID) {
		this.s_ID = s_ID;
	}

	/**
	 * @return the s_CnName
	 */
	public String getS_CnName() {
		return s_CnName;
	}

	/**
	 * @param s_CnName
	 *            the s_CnName to set
	 */
	public void setS_CnName(String s_CnName) {
		this.s_CnName = s_CnName;
	}

	/**
	 * @return the s_ScenicStar
	 */
	public String getS_ScenicStar() {
		return s_ScenicStar;
	}

	/**
	 * @param s_ScenicStar
	 *            the s_ScenicStar to set
	 */
	public void setS_ScenicStar(String s_ScenicStar) {
		this.s_ScenicStar = s_ScenicStar;
	}

	/**
	 * @return the s_EnName
	 */
	public String getS_EnName() {
		return s_EnName;
	}

	/**
	 * @param s_EnName
	 *            the s_EnName to set
	 */
	public void setS_EnName(String s_EnName) {
		this.s_EnName = s_EnName;
	}

	/**
	 * @return the s_FrName
	 */
	public String getS_FrName() {
		return s_FrName;
	}

	/**
	 * @param s_FrName
	 *            the s_FrName to set
	 */
	public void setS_FrName(String s_FrName) {
		this.s_FrName = s_FrName;
	}

	/**
	 * @return the intro in the current language
	 */
	public String getIntro() {
		// Detail JSON fills only s_CnIntro, so English and French intros come only from the string
		// constructor.
		if (KApplication.language.equals("en")) {
			return s_EnIntro;
		} else if (KApplication.language.equals("fr")) {
			return s_FrIntro;
		} else {
			return s_CnIntro;
		}
	}

	/**
	 * @return the s_CnIntro
	 */
	public String getS_CnIntro() {
		return s_CnIntro;
	}

	/**
	 * @param s_CnIntro
	 *            the s_CnIntro to set
	 */
	public void setS_CnIntro(String s_CnIntro) {
		this.s_CnIntro = s_CnIntro;
	}

	/**
	 * @return the s_EnIntro
	 */
	public String getS_EnIntro() {
		return s_EnIntro;
	}

	/**
	 * @param s_EnIntro
	 *            the s_EnIntro to set
	 */
	public void setS_EnIntro(String s_EnIntro) {
		this.s_EnIntro = s_EnIntro;
	}

	/**
	 * @return the s_FrIntro
	 */
	public String getS_FrIntro() {
		return s_FrIntro;
	}

	/**
	 * @param s_FrIntro
	 *            the s_FrIntro to set
	 */
	public void setS_FrIntro(String s_FrIntro) {
		this.s_FrIntro = s_FrIntro;
	}

	/**
	 * @return the address in the current language
	 */
	public String getAddress() {
		// Same fallback as getName; JSON detail mode fills only s_CnAddress.
		if (KApplication.language.equals("en")) {
			return s_EnAddress;
		} else if (KApplication.language.equals("fr")) {
			return s_FrAddress;
		} else {
			return s_CnAddress;
		}
		
	}

	/**
	 * @return the s_CnAddress
	 */
	public String getS_CnAddress() {
		return s_CnAddress;
	}

	/**
	 * @param s_CnAddress
	 *            the s_CnAddress to set
	 */
	public void setS_CnAddress(String s_CnAddress) {
		this.s_CnAddress = s_CnAddress;
	}

	/**
	 * @return the s_EnAddress
	 */
	public String getS_EnAddress() {
		return s_EnAddress;
	}

	/**
	 * @param s_EnAddress
	 *            the s_EnAddress to set
	 */
	public void setS_EnAddress(String s_EnAddress) {
		this.s_EnAddress = s_EnAddress;
	}

	/**
	 * @return the s_FrAddress
	 */
	public String getS_FrAddress() {
		return s_FrAddress;
	}

	/**
	 * @param s_FrAddress
	 *            the s_FrAddress to set
	 */
	public void setS_FrAddress(String s_FrAddress) {
		this.s_FrAddress = s_FrAddress;
	}

	/**
	 * @return the s_Longitude
	 */
	public String getS_Longitude() {
		return s_Longitude;
	}

	/**
	 * @param s_Longitude
	 *            the s_Longitude to set
	 */
	public void setS_Longitude(String s_Longitude) {
		this.s_Longitude = s_Longitude;
	}

	/**
	 * @return the s_Latitude
	 */
	public String getS_Latitude() {
		return s_Latitude;
	}

	/**
	 * @param s_Latitude
	 *            the s_Latitude to set
	 */
	public void setS_Latitude(String s_Latitude) {
		this.s_Latitude = s_Latitude;
	}

	/**
	 * @return the s_BusinessTime
	 */
	public String getS_BusinessTime() {
		return s_BusinessTime;
	}

	/**
	 * @param s_BusinessTime
	 *            the s_BusinessTime to set
	 */
	public void setS_BusinessTime(String s_BusinessTime) {
		this.s_BusinessTime = s_BusinessTime;
	}

	/**
	 * @return the s_LowPrice
	 */
	public String getS_LowPrice() {
		return s_LowPrice;
	}

	/**
	 * @param s_LowPrice
	 *            the s_LowPrice to set
	 */
	public void setS_LowPrice(String s_LowPrice) {
		this.s_LowPrice = s_LowPrice;
	}

	/**
	 * @return the s_HighPrice
	 */
	public String getS_HighPrice() {
		return s_HighPrice;
	}

	/**
	 * @param s_HighPrice
	 *            the s_HighPrice to set
	 */
	public void setS_HighPrice(String s_HighPrice) {
		this.s_HighPrice = s_HighPrice;
	}

	/**
	 * @return the s_Telephone
	 */
	public String getS_Telephone() {
		return s_Telephone;
	}

	/**
	 * @param s_Telephone
	 *            the s_Telephone to set
	 */
	public void setS_Telephone(String s_Telephone) {
		this.s_Telephone = s_Telephone;
	}

	/**
	 * @return the s_WebSite
	 */
	public String getS_WebSite() {
		return s_WebSite;
	}

	/**
	 * @param s_WebSite
	 *            the s_WebSite to set
	 */
	public void setS_WebSite(String s_WebSite) {
		this.s_WebSite = s_WebSite;
	}

	/**
	 * @return the s_CnTraffic
	 */
	public String getS_CnTraffic() {
		return s_CnTraffic;
	}

	/**
	 * @param s_CnTraffic
	 *            the s_CnTraffic to set
	 */
	public void setS_CnTraffic(String s_CnTraffic) {
		this.s_CnTraffic = s_CnTraffic;
	}

	/**
	 * @return the s_EnTraffic
	 */
	public String getS_EnTraffic() {
		return s_EnTraffic;
	}

	/**
	 * @param s_EnTraffic
	 *            the s_EnTraffic to set
	 */
	public void setS_EnTraffic(String s_EnTraffic) {
		this.s_EnTraffic = s_EnTraffic;
	}

	/**
	 * @return the s_FrTraffic
	 */
	public String getS_FrTraffic() {
		return s_FrTraffic;
	}

	/**
	 * @param s_FrTraffic
	 *            the s_FrTraffic to set
	 */
	public void setS_FrTraffic(String s_FrTraffic) {
		this.s_FrTraffic = s_FrTraffic;
	}

	/**
	 * @return the s_Email
	 */
	public String getS_Email() {
		return s_Email;
	}

	/**
	 * @param s_Email
	 *            the s_Email to set
	 */
	public void setS_Email(String s_Email) {
		this.s_Email = s_Email;
	}

	/**
	 * @return the s_IsWiFi
	 */
	public String getS_IsWiFi() {
		return s_IsWiFi;
	}

	/**
	 * @param s_IsWiFi
	 *            the s_IsWiFi to set
	 */
	public void setS_IsWiFi(String s_IsWiFi) {
		this.s_IsWiFi = s_IsWiFi;
	}

	/**
	 * @return the s_ScenicType
	 */
	public String getS_ScenicType() {
		return s_ScenicType;
	}

	/**
	 * @param s_ScenicType
	 *            the s_ScenicType to set
	 */
	public void setS_ScenicType(String s_ScenicType) {
		this.s_ScenicType = s_ScenicType;
	}

	/**
	 * @return the s_VisitDigits
	 */
	public String getS_VisitDigits() {
		return s_VisitDigits;
	}

	/**
	 * @param s_VisitDigits
	 *            the s_VisitDigits to set
	 */
	public void setS_VisitDigits(String s_VisitDigits) {
		this.s_VisitDigits = s_VisitDigits;
	}

	/**
	 * @return the s_IsRecommend
	 */
	public String getS_IsRecommend() {
		return s_IsRecommend;
	}

	/**
	 * @param s_IsRecommend
	 *            the s_IsRecommend to set
	 */
	public void setS_IsRecommend(String s_IsRecommend) {
		this.s_IsRecommend = s_IsRecommend;
	}

	/**
	 * @return the s_CnRecommendSeason
	 */
	public String getS_CnRecommendSeason() {
		return s_CnRecommendSeason;
	}

	/**
	 * @param s_CnRecommendSeason
	 *            the s_CnRecommendSeason to set
	 */
	public void setS_CnRecommendSeason(String s_CnRecommendSeason) {
		this.s_CnRecommendSeason = s_CnRecommendSeason;
	}

	/**
	 * @return the s_EnRecommendSeason
	 */
	public String getS_EnRecommendSeason() {
		return s_EnRecommendSeason;
	}

	/**
	 * @param s_EnRecommendSeason
	 *            the s_EnRecommendSeason to set
	 */
	public void setS_EnRecommendSeason(String s_EnRecommendSeason) {
		this.s_EnRecommendSeason = s_EnRecommendSeason;
	}

	/**
	 * @return the s_FrRecommendSeason
	 */
	public String getS_FrRecommendSeason() {
		return s_FrRecommendSeason;
	}

	/**
	 * @param s_FrRecommendSeason
	 *            the s_FrRecommendSeason to set
	 */
	public void setS_FrRecommendSeason(String s_FrRecommendSeason) {
		this.s_FrRecommendSeason = s_FrRecommendSeason;
	}

	/**
	 * @return the s_ScenicVType
	 */
	public String getS_ScenicVType() {
		return s_ScenicVType;
	}

	/**
	 * @param s_ScenicVType
	 *            the s_ScenicVType to set
	 */
	public void setS_ScenicVType(String s_ScenicVType) {
		this.s_ScenicVType = s_ScenicVType;
	}

	/**
	 * @return the s_BrowseCount
	 */
	public String getS_BrowseCount() {
		return s_BrowseCount;
	}

	/**
	 * @param s_BrowseCount
	 *            the s_BrowseCount to set
	 */
	public void setS_BrowseCount(String s_BrowseCount) {
		this.s_BrowseCount = s_BrowseCount;
	}

	/**
	 * @return the s_VoiceFiles
	 */
	public String getS_VoiceFiles() {
		return s_VoiceFiles;
	}

	/**
	 * @param s_VoiceFiles
	 *            the s_VoiceFiles to set
	 */
	public void setS_VoiceFiles(String s_VoiceFiles) {
		this.s_VoiceFiles = s_VoiceFiles;
	}

	/**
	 * @return the s_ImagesFiles
	 */
	public String getS_ImagesFiles() {
		return s_ImagesFiles;
	}

	/**
	 * @param s_ImagesFiles
	 *            the s_ImagesFiles to set
	 */
	public void setS_ImagesFiles(String s_ImagesFiles) {
		this.s_ImagesFiles = s_ImagesFiles;
	}

	/**
	 * @return the s_SuggestTime
	 */
	public String getS_SuggestTime() {
		return s_SuggestTime;
	}

	/**
	 * @param s_SuggestTime
	 *            the s_SuggestTime to set
	 */
	public void setS_SuggestTime(String s_SuggestTime) {
		this.s_SuggestTime = s_SuggestTime;
	}

	/**
	 * @return the s_Distance
	 */
	public String getS_Distance() {
		return s_Distance;
	}

	/**
	 * @param s_Distance
	 *            the s_Distance to set
	 */
	public void setS_Distance(String s_Distance) {
		this.s_Distance = s_Distance;
	}

	/**
	 * @return the s_UrlReduce
	 */
	public String getS_UrlReduce() {
		return s_UrlReduce;
	}

	/**
	 * @param s_UrlReduce
	 *            the s_UrlReduce to set
	 */
	public void setS_UrlReduce(String s_UrlReduce) {
		this.s_UrlReduce = s_UrlReduce;
	}

	/**
	 * @return the s_IsHasActivity
	 */
	public boolean getS_IsHasActivity() {
		return s_IsHasActivity;
	}

	/**
	 * @param s_IsHasActivity
	 *            the s_IsHasActivity to set
	 */
	public void setS_IsHasActivity(boolean s_IsHasActivity) {
		this.s_IsHasActivity = s_IsHasActivity;
	}

	/**
	 * @return the al_ss_images
	 */
	public ArrayList<String> getAl_ss_images() {
		return al_ss_images;
	}

	/**
	 * @param al_ss_images
	 *            the al_ss_images to set
	 */
	public void setAl_ss_images(ArrayList<String> al_ss_images) {
		this.al_ss_images = al_ss_images;
	}

	/**
	 * Static accessors for the two i_type codes accepted by the JSON constructor.
	 */
	public static int getScenic() {
        return SCENIC;
    }

	public static int getScenicDetail() {
        return SCENIC_DETAIL;
    }

	public ArrayList<Attachment> getS_AttachmentList() {
		return s_AttachmentList;
	}

	public void setS_AttachmentList(ArrayList<Attachment> s_AttachmentList) {
		this.s_AttachmentList = s_AttachmentList;
	}
}
