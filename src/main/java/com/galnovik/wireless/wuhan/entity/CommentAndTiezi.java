/*
 * Pairs one comment with the post it belongs to. The CMT-prefixed fields describe the comment, and
 * the POST- or Post-prefixed fields describe the post, alongside Comments, Content, DisplayName,
 * ID and an int info type. It implements Serializable, so every field is written with the object,
 * and any field added later must be serializable too.
 */
package com.galnovik.wireless.wuhan.entity;

import java.io.Serializable;

public class CommentAndTiezi implements Serializable{
	private String Comments;
	private String CMTCreateTime;
	private String DisplayName;
	private String CMTUrlReduce;
	private String ID;
	private String Content;
	private String POSTURL;
	private String POSTCreateTime;
	private String PostDisplayName;
	private String PostUrlReduce;
	/**
	 * CMTID is a string separate from ID, and the class never relates the two.
	 */
	private String CMTID;
	private int InfoTypeId;
	/**
	 * This public flag has no accessor and is read and written by callers directly. It starts
	 * false, and nothing in this class changes it.
	 */
	public boolean b_isDel;

	public String getComments() {
		return Comments;
	}

	public void setComments(String comments) {
		Comments = comments;
	}

	public String getCMTCreateTime() {
		return CMTCreateTime;
	}

	public void setCMTCreateTime(String cMTCreateTime) {
		CMTCreateTime = cMTCreateTime;
	}

	public String getDisplayName() {
		return DisplayName;
	}

	public void setDisplayName(String displayName) {
		DisplayName = displayName;
	}

	public String getCMTUrlReduce() {
		return CMTUrlReduce;
	}

	public void setCMTUrlReduce(String cMTUrlReduce) {
		CMTUrlReduce = cMTUrlReduce;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getPOSTURL() {
		return POSTURL;
	}

	public void setPOSTURL(String pOSTURL) {
		POSTURL = pOSTURL;
	}

	public String getPOSTCreateTime() {
		return POSTCreateTime;
	}

	public void setPOSTCreateTime(String pOSTCreateTime) {
		POSTCreateTime = pOSTCreateTime;
	}

	public String getPostDisplayName() {
		return PostDisplayName;
	}

	public void setPostDisplayName(String postDisplayName) {
		PostDisplayName = postDisplayName;
	}

	public String getPostUrlReduce() {
		return PostUrlReduce;
	}

	public void setPostUrlReduce(String postUrlReduce) {
		PostUrlReduce = postUrlReduce;
	}

	public String getCMTID() {
		return CMTID;
	}

	public void setCMTID(String cMTID) {
		CMTID = cMTID;
	}

	public int getInfoTypeId() {
		return InfoTypeId;
	}

	public void setInfoTypeId(int infoTypeId) {
		InfoTypeId = infoTypeId;
	}

}
