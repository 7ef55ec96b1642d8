/*
 * Carries the record of one app: two identifiers, ad and icon image ids and URLs, name, details,
 * version name, creation and update times, a download URL, an int enable flag and an int size.
 * Each accessor reads or writes one field directly. Nothing is parsed, validated or derived, so
 * the times stay in whatever string form the setter received.
 */
package com.galnovik.wireless.wuhan.entity;

public class AppInfo {
	/**
	 * Id is a string and AppInfoId a separate int; they are set independently and nothing here
	 * keeps them in step.
	 */
	private String Id;
	private int AppInfoId;
	private String AdImageId;
	private String AdImageIdUrl;
	private String IconImageId;
	private String IconImageUrl;
	private String Name;
	private String Details;
	private String VersionName;
	private String CreateTime;
	private String UpdateTime;
	private String downUrl;
	/**
	 * IsEnable and Size are 0 until set, and the class attaches no meaning to particular values or
	 * units.
	 */
	private int IsEnable;
	private int Size;

	public int getIsEnable() {
		return IsEnable;
	}

	public void setIsEnable(int isEnable) {
		this.IsEnable = isEnable;
	}

	public int getSize() {
		return Size;
	}

	public void setSize(int size) {
		this.Size = size;
	}

	public int getAppInfoId() {
		return AppInfoId;
	}

	public void setAppInfoId(int appInfoId) {
		this.AppInfoId = appInfoId;
	}

	public String getId() {
		return Id;
	}

	public void setId(String Id) {
		this.Id = Id;
	}

	public String getAdImageId() {
		return AdImageId;
	}

	public void setAdImageId(String AdImageId) {
		this.AdImageId = AdImageId;
	}

	public String getAdImageIdUrl() {
		return AdImageIdUrl;
	}

	public void setAdImageIdUrl(String AdImageIdUrl) {
		this.AdImageIdUrl = AdImageIdUrl;
	}

	public String getIconImageId() {
		return IconImageId;
	}

	public void setIconImageId(String IconImageId) {
		this.IconImageId = IconImageId;
	}

	public String getIconImageUrl() {
		return IconImageUrl;
	}

	public void setIconImageUrl(String IconImageUrl) {
		this.IconImageUrl = IconImageUrl;
	}

	public String getName() {
		return Name;
	}

	public void setName(String Name) {
		this.Name = Name;
	}

	public String getDetails() {
		return Details;
	}

	public void setDetails(String Details) {
		this.Details = Details;
	}

	public String getVersionName() {
		return VersionName;
	}

	public void setVersionName(String VersionName) {
		this.VersionName = VersionName;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String CreateTime) {
		this.CreateTime = CreateTime;
	}

	public String getUpdateTime() {
		return UpdateTime;
	}

	public void setUpdateTime(String UpdateTime) {
		this.UpdateTime = UpdateTime;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	private String Introduce;

}
