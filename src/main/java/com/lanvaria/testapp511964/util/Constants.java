/*
 * Gathers the app's fixed values in one place: server roots and path pieces, guest account values,
 * folder names, web page links, preference file names, request and response codes, music action
 * strings, local music message codes and webview page types. Nested static classes group them by
 * use. Every field is a compile-time constant except musics, a static list that stays null until
 * some caller assigns it.
 */
package com.lanvaria.testapp511964.util;

import com.lanvaria.testapp511964.bean.MusicDownloadBean;

import java.util.List;

public class Constants {
	/**
	 * Three server roots; LINK_MAIN, LINK_COLLECT_NEW and LINK_HOT extend BASE_URL2, while the
	 * other links spell out full addresses of their own.
	 */
	public static final String BASE_URL = "http://203.0.113.1:8080/zuiyn";
	public static final String BASE_URL1 = "http://203.0.113.2:80/zuiyn";
	public static final String BASE_URL2 = "http://203.0.113.2/zuiyunnan_new/public";
	/**
	 * Path segments framed by slashes, so they join a base URL and a following name without adding
	 * separators; HTML_END is a file extension.
	 */
	public static final String MUSCI_DOC = "/htmlG/";
	public static final String ZYN_DOC = "/ZYNadaptation/";
	public static final String BANNER_DOC = "/banner/";
	public static final String HTML_END = ".html";
	/**
	 * Not final and null at start; code reading it must check for null until a list has been
	 * assigned.
	 */
	public static List<MusicDownloadBean> musics = null;

	/**
	 * The guest account uses fixed strings and the fixed id in GUEST_ID, the same on every
	 * install.
	 */
	public static final String GUEST_NICKNAME = "guest";
	public static final String GUEST_USERNO = "guest";
	public static final String GUEST_PASSWORD = "GUEST_PASSWORD_PLACEHOLDER";

	/*
	 * 游客的UID设置为1
	 */
	public static final String GUEST_ID = "1";

	// localMusic中所使用的软件根目录
	public static final String MOSTYN_ROOT_DIR = "MostYunNan";
	// localMusic中所使用的本地音频保存位置
	public static final String localMusicSavePath = "LocalMusic";
	// localMusic中使用的头像保存路径
	public static final String avatarImageSavePath = "AvatarImage";

	/*
	 * 网页链接
	 */
	public static class HTMLLINK {
		// 首页链接
		public static final String LINK_MAIN = BASE_URL2 + "/";

		// 自驾游链接
		public static final String LINK_TOUR = "http://203.0.113.2/zuiyn/public/travel_nav";

		// 文化链接
		public static final String LINK_CULTURE = "http://203.0.113.2/zuiyn/public/culture_nav";

		// 味道云南链接
		public static final String LINK_TASTE = "http://203.0.113.2/zuiyn/public/taste";

		// 亮眼云南链接
		public static final String LINK_YXYN = "http://203.0.113.2/zuiyn/public/yxyn";

		/**
		 * This link points to a different host from the others and carries its whole query string,
		 * so changing its parameters means editing this literal.
		 */
		public static final String LINK_LISTEN = "http://203.0.113.3/rdp2/v5.4/template/yunnan/activityinfo.do?groupcode=365905/365911/4557186/11438778&version=4.23&ua=android_sst";
		// 边疆风情链接
		public static final String LINK_BSL = "http://203.0.113.2/zuiyn/public/bsl";

		// 我的收藏链接
		public static final String LINK_COLLECT = "http://203.0.113.2/zuiyn/public/collection";
		
		//我的收藏链接
		public static final String LINK_COLLECT_NEW = BASE_URL2 + "/collect_new";
		
		//热门活动
		public static final String LINK_HOT = BASE_URL2+"/activity_index";
	}

	/**
	 * 保存到SharedPreferences中的信息的名称
	 */
	public static class SP_HELPER {
		/**
		 * Names a SharedPreferences entry; REQUEST_TYPE.USER_INFO below is an unrelated int with
		 * the same name.
		 */
		public static final String USER_INFO = "user_info";
	}

	/**
	 * 网络请求类型
	 */
	public static class REQUEST_TYPE {
		/** 得到联系人信息 */
		public static final int GET_FAM_LIST = 1;
		/** 根据父表查词条 */
		public static final int GET_MUSIC_LIST = 2;
		/**
		 * The codes fall in three bands, 1–9, 101–133 and 10001–10007, and no two in this class
		 * share a value.
		 */
		public static final int GET_MUSIC_DETAIL = 3;
		/** 消息列表 */
		public static final int GET_MESSAGE_LIST = 4;

		public static final int GET_YAO_EVENTS = 5;
		/** 首页-发现 */
		public static final int GET_FOUND_LIST = 6;
		/** 首页铃声设置 */
		public static final int GET_RING = 7;
		/** 首页-设置为来电铃声 */
		public static final int SET_RING = 8;
		/** 首页-设置通知提醒 */
		public static final int SET_SHAKE = 9;
		/** 首页-点赞 */
		public static final int DO_PRAISE = 10002;
		/** 首页-收藏 */
		public static final int DO_FAVOR = 10003;
		/** 首页-查询是否赞过 */
		public static final int GET_PRAISENUM = 10001;
		/** 首页-获取分享信息(点赞,收藏,分享数) */
		public static final int GET_SHARETITLE = 10004;
		/** 首页获取标题  */
		public static final int GET_HEADTITLE = 10005;
		/** 首页顶部广告  */
		public static final int GET_TOPBANNER = 10006;
		/** 首页底部广告  */
		public static final int GET_BOTTOMBANNER = 10007;
		
		/** 用户签名 */
		public static final int USER_SIGN = 103;
		/** 登陆 */
		public static final int LOGIN = 101;

		/** 注册 */
		public static final int REGISTER = 102;
		/** 获取验证码 */
		public static final int GET_CODE = 104;
		/** 猜问题 */
		public static final int GET_QUESTION_LIST = 105;
		/** 找回密码 */
		public static final int FIND_PASSWORD = 106;
		/** 修改密码 */
		public static final int UPDATE_PASSWORD = 107;
		/** 设置头像 */
		public static final int SET_AVATAR = 108;
		/** 用户个人中心 */
		public static final int PERSON_INFO = 109;	
		/** 获取签到信息 */
		public static final int GET_SIGNED = 110;	
		/** 获取我的收藏信息 */
		public static final int COLLECTION_LIST = 111;
		/** 获取用户信息  */
		public static final int USER_INFO = 114;
		/** 获取频道下的列表  */
		public static final int GET_CHANNEL_CHANNELLIST = 115;
		/** 获取二级界面banner  */
		public static final int GET_RESOURCE_BANNERLIST = 116;
		/** 获取频道下的icon  */
		public static final int GET_RESOURCE_SONCHANNEL = 117;
		/** 获取美食列表,包含banner和列表  */
		public static final int GET_RESOURCE_SONCHANNEL_MEISHI = 118;
		/** 获取频道当中的URL  */
		public static final int GET_RESOURCE_SONCHANNEL_URL = 119;
		/** 检测手机号码是否已经注册  */
		public static final int CHECK_PHONE = 120;
		/** 设置找回密码提交手机号码  */
		public static final int GET_PHONE = 121;
		/** 广告链接接口  */
		public static final int GET_RESOURCE_ADLIST = 122;
		/** 检测版本是否更最新  */
		public static final int CHECK_VERSION = 123;
		/** 获取列表点赞数  */
		public static final int GET_PRAISE_NUMS = 124;
		/** 点赞接口  */
		public static final int PRAISE = 125;
		/** 活动报名收藏  */
		public static final int FAVOR = 126;
		/** 活动报名  */
		public static final int SIGN_UP = 127;
		/** 获取头条列表（推荐，收藏，分享，评论数）  */
		public static final int GET_IMAGE_YUNNAN_LIST = 130;
		/** 点赞多图接口  */
		public static final int IMAGE_YUNNAN_PRAISE = 131;
		/** 收藏多图接口  */
		public static final int IMAGE_YUNNAN_FAVOR = 132;
		/** 获取最新版本信息接口  */
		public static final int GET_LATEST_VERSION = 133;
		
		
	}

	/**
	 * 网络返回的code判断
	 */
	public static class RESPONSE_TYPE {
		// 请求出错
		public static final int STATUS_FAILED = 0;
		// 请求成功
		public static final int STATUS_SUCCESS = 1;
	}
	
	/**
	 * Values here overlap REQUEST_TYPE and RESPONSE_TYPE (1 appears in all three), so a code only
	 * means something together with its class.
	 */
	public static class HANDLE_TYPE {
		// 登录信息不完整
		public static final int LOGIN_VALUE_NOT_COMPLETE = 1;
	}
	
	/**
	 * 音乐服务控制消息
	 */
	public static class MUSIC_ACTION{
		/**
		 * Values don't always echo the names, e.g. ACTION_PREPARE_OK holds "prepate_ok" and
		 * ACTION_PLAY_COMPLTET holds "play_complete", so compare against the constant, not a typed
		 * literal.
		 */
		public static final String MUSIC_PREPARE = "music_prepare";
		public static final String MUSIC_PLAY = "music_play";
		public static final String MUSIC_PAUSE = "music_pause";
		public static final String MUSIC_NEXT = "music_next";
		public static final String MUSIC_STATUS = "music_status";
		
		public static final String ACTION_PREPARE_OK = "prepate_ok";
		public static final String ACTION_PLAY_UPDATE= "play_update";
		public static final String ACTION_PLAY_NEXT= "play_next";
		public static final String ACTION_PLAY_COMPLTET = "play_complete";
		public static final String ACTION_PLAY_STATE = "play_state";
	}
	
	/**
	 * LocalMusic中常量
	 */
	public static class LocalMusicConstant{
		/**
		 * Message codes 360 and 361 sit apart from the play-state codes 290–295 and 512 below.
		 */
		public final static int MUSIC_LIST_DELETE_LOCATION = 361;
		public final static int MUSIC_PLAY_LOCATION = 360;
		
		// 用于接收其他组件UI更新消息的 action constant
		public static final String RECEIVE_UI_MSG_ACTION = "com.lanvaria.testapp511964.receiveUIMsgAction";
		// 用于接收音乐播放状态的消息
		public static final String RECEIVE_PLAY_STATE_ACTION = "com.lanvaria.testapp511964.receiveUIMsgAction";
		public static final String RECEIVE_HANDLE_MSG_ACTION = "com.lanvaria.testapp511964.receiveHandleMsgAction";
		
		/**
		 * Play states run in order from NON 290 to NEXT 295, one apart; SECLECT is 512 and not
		 * part of that run.
		 */
		public final static int MUSIC_PLAY_STATE_NON = 290;
		public final static int MUSIC_PLAY_STATE_PLAY = 291;
		public final static int MUSIC_PLAY_STATE_PAUSE = 292;
		public final static int MUSIC_PLAY_STATE_STOP = 293;
		public final static int MUSIC_PLAY_STATE_PREVIOUS = 294;
		public final static int MUSIC_PLAY_STATE_NEXT = 295;
		public final static int MUSIC_PLAY_STATE_SECLECT = 512;
	}
	
	/**
	 * 演示用默认云南
	 */
	public static final String DEFAULT_CITYCODE = "000000000032";
	
	/**
	 * 各个页面所需要展示到webview的类型
	 */
	public static class WebPageTypeConstant{
		// 亮眼云南
		public static final String YXYN = "m01";
		// 边疆风情
		public static final String BSL = "m02";
		// 茶
		public static final String CULTURE_TEA = "m03";
		// 陶
		public static final String CULTURE_POTTERY = "m04";
		// 历史
		public static final String CULTURE_HISTORY = "m05";
		// 民族
		public static final String CULTURE_NATION = "m06";
		// 村落
		public static final String CULTURE_VILLAGE = "m07";
		// 民俗
		public static final String CULTURE_COMMON = "m08";
		// 美食
		public static final String TASTE = "m09";
		// 旅游
		public static final String TRAVAL = "m10";
		// 发现
		public static final String FIND = "m11";
		// 探索
		public static final String DISCOVERY = "m12";
		// 童趣
		public static final String CHILDREN = "m13";
		// 谁的云南
		public static final String WHO = "m14";
		// 公司简介
		public static final String COMPANY = "m15";
	}
}
