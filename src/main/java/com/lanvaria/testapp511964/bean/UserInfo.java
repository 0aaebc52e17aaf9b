/*
 * Plain holder of the user's profile and account fields, all kept as strings, with a matching
 * getter and setter for each field and no checks.
 */
package com.lanvaria.testapp511964.bean;

/**
 * The logged-in user. id "1" or empty means a guest; password holds the MD5.
 */
public class UserInfo {

	/**
	 * A guest is marked by "1" or an empty string, so comparisons must use equals, and null is a
	 * separate case that neither value covers.
	 */
	private String id;

	private String userNO;

	private String nickName;

	private String headUrl;

	private String phone;

	/**
	 * Per the class comment this is an MD5 digest, so a value set here should already be hashed.
	 */
	private String password;

	private String question;

	/**
	 * Refers to a security question by its id, alongside that question's text in question and the
	 * user's reply in answer.
	 */
	private String questionId;

	private String answer;

	private String terminalType;

	private String signed;

	private String gender;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserNO() {
		return userNO;
	}

	public void setUserNO(String userNO) {
		this.userNO = userNO;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getTerminalType() {
		return terminalType;
	}

	public void setTerminalType(String terminalType) {
		this.terminalType = terminalType;
	}

	public String getSigned() {
		return signed;
	}

	public void setSigned(String signed) {
		this.signed = signed;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

}
