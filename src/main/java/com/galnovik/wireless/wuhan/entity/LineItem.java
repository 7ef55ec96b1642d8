/*
 * Holds an id, a time bucket string, content text and a list of VirturalPoi entries. Serializing
 * an item also serializes each VirturalPoi.
 */
package com.galnovik.wireless.wuhan.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class LineItem implements Serializable {
	private String id;
	private String time_bucket;
	private String content;
	/**
	 * Null until set. The getter returns the stored list itself, so callers that change it change
	 * this item.
	 */
	private ArrayList<VirturalPoi> VirturalPois;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ArrayList<VirturalPoi> getVirturalPois() {
		return VirturalPois;
	}

	public void setVirturalPois(ArrayList<VirturalPoi> virturalPois) {
		VirturalPois = virturalPois;
	}

	public String getTime_bucket() {
		return time_bucket;
	}

	public void setTime_bucket(String time_bucket) {
		this.time_bucket = time_bucket;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
