/*
 * Holds one advertised app's id, ad and icon image ids, ad image URL, version name and name as
 * plain strings, with paired getters and setters.
 */
package com.galnovik.wireless.wuhan.entity;

public class AppAd {
	/**
	 * Every field stays null until its setter runs, and each setter stores its argument unchanged,
	 * null or empty included.
	 */
	private String id;
	private String adImageId;
	private String adImageIdUrl;
	private String iconImageId;
	private String versionName;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String Id) {
		id = Id;
	}

	public String getAdImageId() {
		return adImageId;
	}

	public void setAdImageId(String AdImageId) {
		adImageId = AdImageId;
	}

	public String getAdImageIdUrl() {
		return adImageIdUrl;
	}

	public void setAdImageIdUrl(String AdImageIdUrl) {
		adImageIdUrl = AdImageIdUrl;
	}

	public String getIconImageId() {
		return iconImageId;
	}

	public void setIconImageId(String IconImageId) {
		iconImageId = IconImageId;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String VersionName) {
		versionName = VersionName;
	}

	public String getName() {
		return name;
	}

	public void setName(String Name) {
		name = Name;
	}
}
