/*
 * Holds one attachment (type, file name, full and thumbnail address) as a serializable value; the
 * constructor stores the four strings and then passes the object to TypeUtil.HandlerStringField.
 */
package com.galnovik.wireless.wuhan.module.mainpage.scenicspot;

import com.galnovik.wireless.wuhan.util.TypeUtil;

import java.io.Serializable;

/**
 * @ClassName: Attachment
 * @Description: 附件
 * 
 */
public class Attachment implements Serializable {

	public String s_TopicType;// 附件类型

	public String s_FileName;// 图片/视频名

	public String s_Url;// 图片/视频地址

	public String s_ThumbnailUrl;// 图片/视频缩略图地址

	public Attachment(String s_TopicType, String s_FileName, String s_Url,
			String s_ThumbnailUrl) {
		this.s_TopicType = s_TopicType;
		this.s_FileName = s_FileName;
		this.s_Url = s_Url;
		this.s_ThumbnailUrl = s_ThumbnailUrl;
		// Runs only after all four fields are assigned, so it acts on the stored values.
		TypeUtil.HandlerStringField(this);
	}
}
