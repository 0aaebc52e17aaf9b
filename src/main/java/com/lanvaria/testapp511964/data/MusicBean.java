package com.lanvaria.testapp511964.data;

import java.io.Serializable;

public class MusicBean implements Serializable{

	/**
	 * Fixed serial id 1: changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	private String copyright;

	private String copyrightProviders;
	
	private String copyrightname;
	
	/**
	 * Dates are held as unparsed strings, so their format is whatever the setter receives.
	 */
	private String createDate;
	
	private String desc;
	
	/**
	 * Primitive id defaults to 0 when unset, while miguId below is a boxed Long that stays null.
	 */
	private long id;
	
	private String langueType;
	
	private Long miguId;
	
	/**
	 * Primitive int, so it reads 0 until set.
	 */
	private int nationId;
	
	private String photourl;
	
	private String publishDate;
	
	private String singer;
	
	private String valiDate;

	public String getCopyright() {
		return copyright;
	}

	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	public String getCopyrightProviders() {
		return copyrightProviders;
	}

	public void setCopyrightProviders(String copyrightProviders) {
		this.copyrightProviders = copyrightProviders;
	}

	public String getCopyrightname() {
		return copyrightname;
	}

	public void setCopyrightname(String copyrightname) {
		this.copyrightname = copyrightname;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getLangueType() {
		return langueType;
	}

	public void setLangueType(String langueType) {
		this.langueType = langueType;
	}

	public Long getMiguId() {
		return miguId;
	}

	public void setMiguId(Long miguId) {
		this.miguId = miguId;
	}

	public int getNationId() {
		return nationId;
	}

	public void setNationId(int nationId) {
		this.nationId = nationId;
	}

	public String getPhotourl() {
		return photourl;
	}

	public void setPhotourl(String photourl) {
		this.photourl = photourl;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public String getSinger() {
		return singer;
	}

	public void setSinger(String singer) {
		this.singer = singer;
	}

	public String getValiDate() {
		return valiDate;
	}

	public void setValiDate(String valiDate) {
		this.valiDate = valiDate;
	}
}
