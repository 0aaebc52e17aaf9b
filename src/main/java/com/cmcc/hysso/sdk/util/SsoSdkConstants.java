/*
 * Shared keys and codes used across the SDK. String keys name the fields in Bundles and JSON
 * results, and integer SERVICE_ values name the requested operations. The remaining groups hold
 * short authentication modes, SMS-code purposes, login types, SIM slots and UI message ids.
 * AuthnResult builds its output under these keys, and HttpUtil reads the server reply with
 * VALUES_KEY_APKURI.
 */
package com.cmcc.hysso.sdk.util;

public interface SsoSdkConstants {

	// 信息收集
	String VALUES_KEY_APPID = "appid";
	String VALUES_KEY_APPKEY = "appkey";

	// 公共部分
	String VALUES_KEY_SOURCEID = "sourceid";
	String VALUES_KEY_NEXTCOMMANDID = "nextcommandid";
	String VALUES_KEY_THIRDCOMMANDID = "thirdcommandid";
	String VALUES_KEY_BUSITYPE = "busitype";
	String VALUES_KEY_LOGINTYPE = "logintype";
	String VALUES_KEY_COMMANDID = "commandid";
	String VALUES_KEY_SESSIONID = "sessionid";
	String VALUES_KEY_AUTHNTYPE = "authntype";

	// 返回的字段
	// SDK status
	String VALUES_KEY_RESULT_CODE = "resultCode";
	String VALUES_KEY_RESULT_STRING = "resultString";

	// 通用返回参数定义
	String VALUES_KEY_LASTUSERNAME = "lastusername";// 本机上次登录的帐号
	String VALUES_KEY_ISDEFAULT = "isdefault";// 是否默认登录
	String VALUES_KEY_USERLIST = "userlist";// 帐号列表
	String VALUES_KEY_ISTEST = "istest";// 是否处于测试状态

	String VALUES_KEY_PASSID = "passid";
	String VALUES_KEY_ISSIPAPP = "issipapp";// sso的方式
	String VALUES_KEY_RANDOMSSO = "randomsso";// 动态密码

	// 输入的保存到userlist的数据字段
	String VALUES_KEY_SIMNO = "simno";
	/**
	 * AuthnResult.getResultForToken adds the username and this field only when the password value
	 * is non-empty.
	 */
	String VALUES_KEY_PASSWORD = "password";
	String VALUES_KEY_USERNAME = "username";
	String VALUES_KEY_TOKEN = "token";
	String VALUES_KEY_EPACKAGE = "epackage";
	String VALUES_KEY_SQN = "sqn";

	String VALUES_KEY_ISDOULSIM = "isDoubleSim";
	String VALUES_KEY_ISMASTERPHONE = "isMasterPhone";

	String VALUES_KEY_SHOW_UNAME = "showuname";
	String VALUES_KEY_NEWPASSWORD = "newpassword";
	String VALUES_KEY_VALIDATE = "validate";
	String VALUES_KEY_VALIDCODE = "validcode";
	/**
	 * The same key is used to parse the version-query reply in HttpUtil and to build the
	 * callbackForUri result, so a change affects both.
	 */
	String VALUES_KEY_APKURI = "apkUrl";

	/**
	 * SMS-code purposes are string values, not ints, so they must be compared as strings.
	 */
	String GET_SMSCODE_REGISTER = "0";
	String GET_SMSCODE_RESETPASSWORD = "1";
	String GET_SMSCODE_LOGIN = "2";
	String GET_SMSCODE_OTHER = "99";

	// 是否是sso标志
	String VALUES_ISSIPAPP_TRUE = "2";
	String VALUES_ISSIPAPP_FALSE = "1";

	/**
	 * These authentication modes are declared as short, unlike the int SERVICE_ codes below.
	 */
	short AUTHN_ACCOUNT_SELECTED = 1;
	short AUTHN_ACCOUNT_PASSWORD = 2;
	short AUTHN_ACCOUNT_SMSCODE = 3;

	/**
	 * Operation codes run from 1 to 19 and then jump to 33 and 34, so new codes cannot be assumed
	 * to follow the last one in sequence.
	 */
	int SERVICE_AUTOLOGIN = 1;
	int SERVICE_CHECKAPPSIGN = 2;
	int SERVICE_GETTOKEN = 3;
	int SERVICE_GETTOKENBYSELECTED = 4;
	int SERVICE_GETTOKENBYPWD = 5;
	int SERVICE_GETTOKENBYSMSCODE = 6;
	int SERVICE_GETACCOUNTLIST = 7;
	int SERVICE_CHANGEACCOUNT = 8;
	int SERVICE_CLEANSSO = 9;
	int SERVICE_REGISTERUSER = 10;
	int SERVICE_RESETPASSWORD = 11;
	int SERVICE_CHANGEPASSWORD = 12;
	int SERVICE_GETSMSCODE = 13;
	int SERVICE_CANCELLOGIN = 14;
	int SERVICE_VALIDATECODE = 15;
	int SERVICE_DATASMSFORSELECT = 16;
	int SERVICE_CHECKSMSCODE = 17;
	int SERVICE_REGISTERFORRANDOM = 18;
	int SERVICE_RESETPWDFORRANDOM = 19;
	int SERVICE_SETCONNECTURL = 33;
	int SERVICE_CHECKCOMPATIBILITY = 34;

	// API
	String VALUES_KEY_MANUFACTURER = "manufacturer";
	String PHONE_HUAWEI = "huawei";
	String PHONE_IMSI = "IMSI";
	String PHONE_SANXING = "samsung";
	String PHONE_HTC = "";
	String PHONE_YULONG = "";
	String PHONE_TIANYU = "";

	// api
	String VALUES_KEY_CONNECTURL = "connectUrl";
	String VALUES_KEY_CONNECTSMSPORT = "connectSmsPort";
	String VALUES_KEY_SDKVERSION = "sdkVersion";
	String VALUES_KEY_PACKAGENAME = "packagename";
	
	
	// 处理消息
	int MESSAGE_PROGRESS_SHOW = 1;// 显示加载框
	int MESSAGE_PROGRESS_CANCEL = 2; // 隐藏加载框
	int MESSAGE_DIALOG_SHOW = 3;// 显示alert框

	// 登录方式
	String LOGIN_TYPE_WAP = "wap";
	String LOGIN_TYPE_GBA = "gba";
	String LOGIN_TYPE_DATASMS = "datasms";
	String LOGIN_TYPE_MANNAL = "mannal";
	String LOGIN_TYPE_DEFAULT = "default";

	// Sim卡
	int SELECT_SIM_1 = 1;
	int SELECT_SIM_2 = 2;

	/**
	 * The business types are not declared in numeric order: register is "1", reset password is "2"
	 * and SMS login is "3".
	 */
	String BUSI_TYPE_REGISTER = "1";// 用户注册
	String BUSI_TYPE_SMSLOGIN = "3";
	String BUSI_TYPE_RESETPWD = "2";// 重置密码

}
