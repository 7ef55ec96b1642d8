/*
 * Holds one message as plain fields: id, title, detail text, a relation id, a creation time string
 * and two int flags, each with a direct getter and setter.
 */
package com.galnovik.wireless.wuhan.entity;

public class Message {
	private String id;
	private String MessageTitle;
	private String MessageDetail;
	/**
	 * RelationId is stored as given, and nothing here resolves what it points to.
	 */
	private String RelationId;
	private String CreateTime;
	/**
	 * IsBroadcast and InfoType default to 0, and no values are defined or checked here.
	 */
	private int IsBroadcast;
	private int InfoType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMessageTitle() {
		return MessageTitle;
	}

	public void setMessageTitle(String messageTitle) {
		this.MessageTitle = messageTitle;
	}

	public String getMessageDetail() {
		return MessageDetail;
	}

	public void setMessageDetail(String messageDetail) {
		this.MessageDetail = messageDetail;
	}

	public String getRelationId() {
		return RelationId;
	}

	public void setRelationId(String relationId) {
		this.RelationId = relationId;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		this.CreateTime = createTime;
	}

	public int getIsBroadcast() {
		return IsBroadcast;
	}

	public void setIsBroadcast(int isBroadcast) {
		this.IsBroadcast = isBroadcast;
	}

	public int getInfoType() {
		return InfoType;
	}

	public void setInfoType(int infoType) {
		this.InfoType = infoType;
	}
}
