/*
 * Collects string keys for stored settings and user state, grouped as the inline comments
 * describe, with the preferences file name at the top. It also holds integer codes for the photo,
 * login, consult and appointment flows.
 */
package com.alnodex.rzsrmyy.constans;

public class Constant {
	// sharedPreferences name
	public static final String SHAREDPREFERENCES_NAME = "hospital_project";
	/* bmi测量参数 */
	public static final String SEX = "sex";
	public static final String HEAD = "head";
	public static final String STEP = "step";
	public static final String BMI = "bmi";
	public static final String BMI_MSG = "bmi_msg";
	public static final String WEIGHT_LAST = "last";// 最后一次测量值
	public static final String BREAKFAST = "breakfast";
	public static final String LUNCH = "lunch";
	public static final String DINNER = "dinner";
	
	/* 用户登录 */
	public static final String USERSEX = "user_sex";
	public static final String USERNAME = "username";
	public static final String USERID = "userId";
	public static final String USERTREAK = "treak_key";// 运动计步
	public static final String LOGIN_NAME = "login_name";
	public static final String REALNAME = "real_name";

	public static final String MSG_ISOK = "msgisok";

	/* 用户登录状态 */
	public static final String ISLOGIN = "islogin";
	/**
	 * NOTLOGIN and HASLOGIN are the two distinct values kept under the ISLOGIN key, and they must
	 * stay different so the login state can be told apart.
	 */
	public static final String NOTLOGIN = "not_login";
	public static final String HASLOGIN = "has_login";

	/* 用户是否首次安装 */
	public static final String FIRST_START = "first_start";

	/* 用户资料是否完善 */
	public static final String ISDATACOMPLETED = "is_data_completed";

	// push inform
	public static final String PUSH_INFORM = "push";
	
	public final static String REFRESHING_ARTICLE = "refreshing_article";
	public final static String REFRESHING_DOCTOR = "refreshing_doctor";
	public final static String REFRESHING_ADS = "refreshing_rollAd";

	public static final String DoctorInfoKey = "doctorHomeInfo";

	/**
	 * View and delete are 516 and 517, next to each other.
	 */
	public static final int PHOTO_VIEW = 0x204;// 图片查看
	public static final int PHOTO_DELETE = 0x205;// 图片删除

	/**
	 * The three pick and crop codes are 201, 202 and 203 in sequence, and none is equal to another
	 * photo code.
	 */
	public static final int PHOTO_PICK = 0x0C9;// 图片选择
	public static final int PHOTO_PICK_CROP = 0x0CA;// 调用系统自带的裁图
	public static final int PHOTO_CUT = 0x0CB;// 自定义裁图

	/**
	 * LOGIN has the same value 1 as FROM_APPOINT, so code that tells these apart must keep them in
	 * separate checks.
	 */
	public static final int LOGIN = 1;

	public static final int CONSULT = 3;
	/**
	 * FROM_CONSULT, FROM_APPOINT and ADD_IMAGE are 0, 1 and 2, so each is unique within its group.
	 */
	public static final int FROM_CONSULT = 0;
	public static final int FROM_APPOINT = 1;
	public static final int ADD_IMAGE = 2;

	/**
	 * Appointment cancel code, 291 in decimal.
	 */
	public final static int APPOINT_CANCEL = 0x123;

}
