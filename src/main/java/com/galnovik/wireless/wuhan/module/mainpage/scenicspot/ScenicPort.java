/*
 * Holds one scenic sub-item with its Chinese, English and French text, coordinates, prices, image
 * ratio and image URL lists, and is Serializable. One constructor fills it from a single delimited
 * string and the other from a JSON object. Both end with TypeUtil.HandlerStringField(this).
 * getName and getIntro choose the language's field from KApplication.language.
 */
package com.galnovik.wireless.wuhan.module.mainpage.scenicspot;

import android.text.TextUtils;

import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.util.TypeUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 景区子列表
 */

public class ScenicPort implements Serializable {


    public String s_EnName;
    public String s_FrName;
    public String s_CnIntro;
    public String s_EnIntro;
    public String s_FrIntro;
    public String s_Longitude;
    public String s_Latitude;
    public String s_LowPrice;
    public String s_HighPrice;
    /**
     * 景区ID
     */
    public String s_ScenicID;
    /**
     * 比例高
     */
    public String s_pixelH;
    /**
     * 比例宽
     */
    public String s_pixelW;
    public String s_Distance;

    public String s_Id;
    public String s_CnName;
    public String dirName;
    public String s_UrlReduce;

    /**
     * Both lists start empty and are replaced by reference through their setters.
     */
    public ArrayList<String> s_BigUrlList = new ArrayList<String>();
    public ArrayList<String> s_SmallUrlList = new ArrayList<String>();

    /**
     * The string is split on the literal "SEPARATOR" and needs at least 11 parts in a fixed order.
     * Fewer parts throw ArrayIndexOutOfBoundsException, and split drops trailing empty parts, so
     * empty last fields also cut the count. A null or empty string leaves every field unset.
     */
    public ScenicPort(String s_detail_message) {
        if (!TextUtils.isEmpty(s_detail_message)){
            String[] details = s_detail_message.split("SEPARATOR");
            this.s_EnName = details[0].trim();
            this.s_FrName = details[1].trim();
            this.s_CnIntro = details[2].trim();
            this.s_EnIntro =  details[3].trim();
            this.s_FrIntro = details[4].trim();
            this.s_Longitude = details[5].trim();
            this.s_Latitude = details[6].trim();
            this.s_LowPrice = details[7].trim();
            this.s_HighPrice  = details[8].trim();
            this.s_pixelH = details[9].trim();
            this.s_pixelW = details[10].trim();
        }
        // This runs even when the input was empty, so it always sees the finished object.
        TypeUtil.HandlerStringField(this);
    }



    public ScenicPort(JSONObject jsonObject) {
        if (jsonObject != null){
            // optString returns an empty string for a missing key. This path sets only six fields,
            // and none of the English or French names or intros.
            this.s_Id = jsonObject.optString("ID");
            this.s_CnName =jsonObject.optString("CnName");
            this.s_Longitude = jsonObject.optString("Longitude");
            this.s_Latitude=jsonObject.optString("Latitude");
            this.s_CnIntro= jsonObject.optString("CnIntro");
            this.s_UrlReduce = jsonObject.optString("UrlReduce");
        }
        TypeUtil.HandlerStringField(this);
    }
    /**
     * @return 景点名
     */
    public String getName(){
        // "en" picks the English name, "fr" the French name, and any other language the Chinese
        // name.
        return KApplication.language.equals("en") ? s_EnName : KApplication.language.equals("fr") ? s_FrName : s_CnName;
    }
    /**
     * @return 简介
     */
    public String getIntro(){
        return KApplication.language.equals("en") ? s_EnIntro : KApplication.language.equals("fr") ? s_FrIntro : s_CnIntro;
    }


    public ArrayList<String> getS_BigUrlList() {
        return s_BigUrlList;
    }

    public void setS_BigUrlList(ArrayList<String> s_BigUrlList) {
        this.s_BigUrlList = s_BigUrlList;
    }

    public ArrayList<String> getS_SmallUrlList() {
        return s_SmallUrlList;
    }

    public void setS_SmallUrlList(ArrayList<String> s_SmallUrlList) {
        this.s_SmallUrlList = s_SmallUrlList;
    }
}
