/*
 * Holds one item's title, picture URL, string id, a praise count and seven int flag fields as a
 * Serializable value object, with a getter and setter per field and no other logic. Unset strings
 * stay null and unset ints stay 0.
 */
package com.lanvaria.testapp511964.data;

import java.io.Serializable;

public class InfoBean implements Serializable{

	/**
	 * Fixed serial id: changing it makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -3198016932574619167L;

	private String title;
	
	private String picUrl;
	
	private String id;
	
	/**
	 * The flag fields are plain ints with no range check; any value passed to a setter is stored
	 * as given.
	 */
	private int connectflag;
	
	private int teamflag;
	
	private int nameflag;
	
	private int articlenamflag;
	
	private int recommendunitflag;
	
	private int teamleaderflag;
	
	private int joinFlag;
	
	/**
	 * Kept as an int; setPraisenum stores negative values unchanged.
	 */
	private int praisenum;
	
	public int getJoinFlag() {
		return joinFlag;
	}

	public void setJoinFlag(int joinFlag) {
		this.joinFlag = joinFlag;
	}

	public int getTeamleaderflag() {
		return teamleaderflag;
	}

	public void setTeamleaderflag(int teamleaderflag) {
		this.teamleaderflag = teamleaderflag;
	}

	public int getRecommendunitflag() {
		return recommendunitflag;
	}

	public void setRecommendunitflag(int recommendunitflag) {
		this.recommendunitflag = recommendunitflag;
	}

	public int getTeamflag() {
		return teamflag;
	}

	public void setTeamflag(int teamflag) {
		this.teamflag = teamflag;
	}

	public int getArticlenamflag() {
		return articlenamflag;
	}

	public void setArticlenamflag(int articlenamflag) {
		this.articlenamflag = articlenamflag;
	}

	public int getConnectflag() {
		return connectflag;
	}

	public void setConnectflag(int connectflag) {
		this.connectflag = connectflag;
	}

	public int getNameflag() {
		return nameflag;
	}

	public void setNameflag(int nameflag) {
		this.nameflag = nameflag;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getPraisenum() {
		return praisenum;
	}

	public void setPraisenum(int praisenum) {
		this.praisenum = praisenum;
	}
	
}
