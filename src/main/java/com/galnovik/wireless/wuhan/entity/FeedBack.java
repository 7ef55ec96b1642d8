/*
 * Holds one feedback entry and its reply as strings. getReply returns the value exactly as stored,
 * so callers must test for the literal "null" as well as for null.
 */
package com.galnovik.wireless.wuhan.entity;

/**
 * 一条意见反馈及其回复。没有回复时接口给的 Reply 是字符串 "null"。
 */
public class FeedBack {
	private String id; // 反馈ID
	private String content; // 反馈内容
	private String reply; // 回复
	private String time; // 反馈时间

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
