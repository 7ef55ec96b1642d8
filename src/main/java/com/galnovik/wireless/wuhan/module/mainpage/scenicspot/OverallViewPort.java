package com.galnovik.wireless.wuhan.module.mainpage.scenicspot;

import com.galnovik.wireless.wuhan.KApplication;

import java.io.Serializable;

/**
 * @ClassName: OverallViewPort 
 * @Description: 全景实体
 * 
 */
public class OverallViewPort implements Serializable {
	/**
	 * Coordinates, pixel sizes and distance are all kept as strings; nothing in this class parses
	 * them.
	 */
	public String s_Id;//全景ID

	public String s_CnName;//全景中文名称
	
	public String s_EnName;//全景英文名称
	
	public String s_FrName;//全景法文名称

	public String s_ScenicID;//景点ID
	
	public String s_Longitude;//全景经度
	
	public String s_Latitude;//全景纬度

	public String s_Url;//景点全景地址
	
	public String s_thumbnailUrl;//景点全景缩略图地址
	
	public String s_pixelH;//像素高
	
	public String s_pixelW;//像素宽
	
	public String s_Distance;//距离

	/**
	 * @return the s_Id
	 */
	public String getS_Id() {
		return s_Id;
	}
	/**
	 * @param s_Id the s_Id to set
	 */
	public void setS_Id(String s_Id) {
		this.s_Id = s_Id;
	}
	/**
	 * @return the name in the current language
	 */
	public String getName() {
		// KApplication.language must be non-null here; "en" picks English, "fr" French, and any
		// other value falls back to the Chinese name.
		if (KApplication.language.equals("en")) {
			return s_EnName;
		} else if (KApplication.language.equals("fr")) {
			return s_FrName;
		} else {
			return s_CnName;
		}
	}
	/**
	 * @param s_CnName the s_CnName to set
	 */
	public void setName(String s_CnName) {
		// Sets only the Chinese name, so getName returns this value only when the language is
		// neither "en" nor "fr".
		this.s_CnName = s_CnName;
	}
	/**
	 * @return the s_ScenicID
	 */
	public String getS_ScenicID() {
		return s_ScenicID;
	}
	/**
	 * @param s_ScenicID the s_ScenicID to set
	 */
	public void setS_ScenicID(String s_ScenicID) {
		this.s_ScenicID = s_ScenicID;
	}
	/**
	 * @return the s_Longitude
	 */
	public String getS_Longitude() {
		return s_Longitude;
	}
	/**
	 * @param s_Longitude the s_Longitude to set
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
	 * @param s_Latitude the s_Latitude to set
	 */
	public void setS_Latitude(String s_Latitude) {
		this.s_Latitude = s_Latitude;
	}
	/**
	 * @return the s_Distance
	 */
	public String getS_Distance() {
		return s_Distance;
	}
	/**
	 * @param s_Distance the s_Distance to set
	 */
	public void setS_Distance(String s_Distance) {
		this.s_Distance = s_Distance;
	}
	/**
	 * @return the s_Url
	 */
	public String getS_Url() {
		return s_Url;
	}
	/**
	 * @param s_Url the s_Url to set
	 */
	public void setS_Url(String s_Url) {
		this.s_Url = s_Url;
	}
	
}
