/*
 * Gives the app one entry point for its server calls: each public method joins the base address
 * from API.getMainName() with a fixed path and passes the URL, plus either a parameter map or a
 * file, to the single HttpHelper this object owns. No method returns a result. Outcomes reach the
 * caller through the OnResponseListener passed in: onStart first, then onSuccess with the response
 * text or onFailed with a code and message. getInstance must run before any request, because
 * creating the instance is what sets the base address.
 */
package com.alnodex.rzsrmyy.interfacz;

import com.alnodex.rzsrmyy.constans.API;

import java.io.File;
import java.util.Map;

/**
 * The only per-instance member is the HttpHelper, so every request made through the singleton
 * shares one HttpUtils client and its timeout.
 */
public class DataInterface {
	/**
	 * Static but set only in the private constructor, so it stays null until getInstance first
	 * runs. It is read once, so a later change to what API.getMainName() returns does not reach
	 * URLs built here.
	 */
	private static String MAIN_NAME;// 入口地址

	/**
	 * Created on the first getInstance call and reused from then on.
	 */
	private static DataInterface mDataInterface;
	private HttpHelper mHttpHelper = new HttpHelper();

	private DataInterface() {
		MAIN_NAME = API.getMainName();

	}

	/**
	 * The first call builds the instance, and with it the base address; each later call returns
	 * that same object.
	 */
	public static DataInterface getInstance() {
		if (mDataInterface == null) {
			mDataInterface = new DataInterface();
		}
		return mDataInterface;
	}

	/**
	 * 登录
	 * 
	 * @param paramsMap
	 * @param onResponseListener
	 */
	public void login(Map<String, String> paramsMap,
			OnResponseListener onResponseListener) {
		// Like every map-based method here, paramsMap must be non-null, because HttpHelper.post
		// iterates its key set. Each entry becomes one form field of the POST body, and an empty
		// map sends a POST with no fields.
		String url = MAIN_NAME + "/user/login";
		mHttpHelper.post(url, paramsMap, onResponseListener);
	}

	/**
	 * 注册
	 * 
	 * @param paramsMap
	 * @param onResponseListener
	 */
	public void register(Map<String, String> paramsMap,
			OnResponseListener onResponseListener) {
		// The path ends in '?', but the parameters still travel in the POST body, not in the query
		// string.
		String url = MAIN_NAME + "/user/regist?";
		mHttpHelper.post(url, paramsMap, onResponseListener);
	}

	/**
	 * 获取验证码
	 * 
	 * @param paramsMap
	 * @param onResponseListener
	 */
	public void getCheckCode(Map<String, String> paramsMap,
			OnResponseListener onResponseListener) {
		// The response text is handed to onSuccess unparsed, so checking what the server answered
		// is left to the listener.
		String url = MAIN_NAME + "/user/getPhoneCode";
		mHttpHelper.post(url, paramsMap, onResponseListener);
	}

	/**
	 * 修改密码-检查当前密码是否正确
	 * 
	 * @param paramsMap
	 * @param onResponseListener
	 */
	public void checkPssword(Map<String, String> paramsMap,
			OnResponseListener onResponseListener) {
		// The password check and editPssword are independent requests; nothing here makes the edit
		// wait for the check.
		String url = MAIN_NAME + "/user/checkPassword";
		mHttpHelper.post(url, paramsMap, onResponseListener);
	}

	/**
	 * 修改密码
	 * 
	 * @param paramsMap
	 * @param onResponseListener
	 */
	public void editPssword(Map<String, String> paramsMap,
			OnResponseListener onResponseListener) {
		String url = MAIN_NAME + "/user/editPassword";
		mHttpHelper.post(url, paramsMap, onResponseListener);
	}

	/**
	 * 设置密码
	 * 
	 * @param paramsMap
	 * @param onResponseListener
	 */
	public void setPssword(Map<String, String> paramsMap,
			OnResponseListener onResponseListener) {
		// setPssword posts to the forgetPassword path, not to editPassword.
		String url = MAIN_NAME + "/user/forgetPassword";
		mHttpHelper.post(url, paramsMap, onResponseListener);
	}

	/**
	 * 获取用户信息
	 * 
	 * @param paramsMap
	 * @param onResponseListener
	 */
	public void getUserInfo(Map<String, String> paramsMap,
			OnResponseListener onResponseListener) {
		String url = MAIN_NAME + "/user/getUserInfo";
		mHttpHelper.post(url, paramsMap, onResponseListener);
	}

	/**
	 * 更新用户信息
	 * 
	 * @param paramsMap
	 * @param onResponseListener
	 */
	public void updateUserInfo(Map<String, String> paramsMap,
			OnResponseListener onResponseListener) {
		// updateUserInfo posts to the suppleData path, which also ends in '?'; the fields still go
		// in the body.
		String url = MAIN_NAME + "/user/suppleData?";
		mHttpHelper.post(url, paramsMap, onResponseListener);
	}

	/**
	 * 就诊人列表
	 * 
	 * @param paramsMap
	 * @param onResponseListener
	 */
	public void getPatientList(Map<String, String> paramsMap,
			OnResponseListener onResponseListener) {
		String url = MAIN_NAME + "/user/patientList";
		mHttpHelper.post(url, paramsMap, onResponseListener);
	}

	/**
	 * 编辑就诊人
	 * 
	 * @param paramsMap
	 * @param onResponseListener
	 */
	public void editPatient(Map<String, String> paramsMap,
			OnResponseListener onResponseListener) {
		String url = MAIN_NAME + "/user/patientEdit";
		mHttpHelper.post(url, paramsMap, onResponseListener);
	}

	/**
	 * 添加就诊人
	 * 
	 * @param paramsMap
	 * @param onResponseListener
	 */
	public void addPatient(Map<String, String> paramsMap,
			OnResponseListener onResponseListener) {
		String url = MAIN_NAME + "/user/patientAdd";
		mHttpHelper.post(url, paramsMap, onResponseListener);
	}

	/**
	 * 院区-头部banner轮播广告
	 * 
	 * @param paramsMap
	 * @param onResponseListener
	 */
	public void rollAdvertisements(Map<String, String> paramsMap,
			OnResponseListener onResponseListener) {
		String url = MAIN_NAME + "/hospitalZone/rollChart";
		mHttpHelper.post(url, paramsMap, onResponseListener);
	}

	/**
	 * 院区-获取医院概况
	 * 
	 * @param paramsMap
	 * @param onResponseListener
	 */
	public void hospitaleOverView(Map<String, String> paramsMap,
			OnResponseListener onResponseListener) {
		String url = MAIN_NAME + "/hospitalZone/hospitalOverview";
		mHttpHelper.post(url, paramsMap, onResponseListener);
	}

	/**
	 * @param from
	 *            从哪一个页面进入
	 *            0为医院动态/1为科室动态/2为医生专栏
	 * @param paramsMap
	 * @param onResponseListener
	 */
	public void getArticleList(int from, Map<String, String> paramsMap,
			OnResponseListener onResponseListener) {
		// from picks the path: 0 gives /hospitalZone/hArticle, 1 gives dArticle and 2 gives
		// doctorArticle. Any other value, say 3, matches no branch, so url stays the empty string
		// without the base address and that is what gets posted.
		String url = "";
		if (from == 0) {
			url = MAIN_NAME + "/hospitalZone/hArticle";
		} else if (from == 1) {
			url = MAIN_NAME + "/hospitalZone/dArticle";
		} else if (from == 2) {
			url = MAIN_NAME + "/hospitalZone/doctorArticle";
		}

		// The same paramsMap is sent whichever path was chosen, so any fields a given list needs
		// must already be in the map.
		mHttpHelper.post(url, paramsMap, onResponseListener);
	}

	/**
	 * 院区-详情
	 * 
	 * @param paramsMap
	 * @param onResponseListener
	 */
	public void articleDetail(Map<String, String> paramsMap,
			OnResponseListener onResponseListener) {
		// A single detail path serves articles from all three lists that getArticleList reaches;
		// it takes no from argument.
		String url = MAIN_NAME + "/hospitalZone/articleDetail";
		mHttpHelper.post(url, paramsMap, onResponseListener);
	}

	/**
	 * 院区-服务指南(列表)
	 * 
	 * @param paramsMap
	 * @param onResponseListener
	 */
	public void serviceGuideList(Map<String, String> paramsMap,
			OnResponseListener onResponseListener) {
		String url = MAIN_NAME + "/hospitalZone/serviceGuide";
		mHttpHelper.post(url, paramsMap, onResponseListener);
	}

	/**
	 * 院区-服务指南(详情)
	 * 
	 * @param paramsMap
	 * @param onResponseListener
	 */
	public void serviceGuideDetail(Map<String, String> paramsMap,
			OnResponseListener onResponseListener) {
		String url = MAIN_NAME + "/hospitalZone/serviceGuideDetail";
		mHttpHelper.post(url, paramsMap, onResponseListener);
	}

	/**
	 * 院区-服务条款
	 * 
	 * @param paramsMap
	 * @param onResponseListener
	 */
	public void serviceTerms(Map<String, String> paramsMap,
			OnResponseListener onResponseListener) {
		String url = MAIN_NAME + "/hospitalZone/serviceClause";
		mHttpHelper.post(url, paramsMap, onResponseListener);
	}

	/**
	 * 预约挂号-科室列表
	 * 
	 * @param paramsMap
	 * @param onResponseListener
	 */
	public void officeList(Map<String, String> paramsMap,
			OnResponseListener onResponseListener) {
		// The /appointment calls are independent requests, so the order in which they are used is
		// up to the caller.
		String url = MAIN_NAME + "/appointment/departmentNames";
		mHttpHelper.post(url, paramsMap, onResponseListener);
	}

	/**
	 * 预约挂号-科室下的医生列表
	 * 
	 * @param paramsMap
	 * @param onResponseListener
	 */
	public void doctorList(Map<String, String> paramsMap,
			OnResponseListener onResponseListener) {
		String url = MAIN_NAME + "/appointment/doctorList";
		mHttpHelper.post(url, paramsMap, onResponseListener);
	}

	/**
	 * 预约挂号-医生主页介绍
	 * 
	 * @param paramsMap
	 * @param onResponseListener
	 */
	public void doctorHome(Map<String, String> paramsMap,
			OnResponseListener onResponseListener) {
		String url = MAIN_NAME + "/appointment/doctorIntroduce";
		mHttpHelper.post(url, paramsMap, onResponseListener);
	}

	/**
	 * 预约挂号-提交就诊信息
	 * 
	 * @param paramsMap
	 * @param onResponseListener
	 */
	public void commitAppoint(Map<String, String> paramsMap,
			OnResponseListener onResponseListener) {
		String url = MAIN_NAME + "/appointment/submitReserveInfo";
		mHttpHelper.post(url, paramsMap, onResponseListener);
	}

	/**
	 * 预约挂号-挂号记录列表
	 * 
	 * @param paramsMap
	 * @param onResponseListener
	 */
	public void appointList(Map<String, String> paramsMap,
			OnResponseListener onResponseListener) {
		String url = MAIN_NAME + "/appointment/reserveList";
		mHttpHelper.post(url, paramsMap, onResponseListener);
	}

	/**
	 * 预约挂号-挂号记录详情
	 * 
	 * @param paramsMap
	 * @param onResponseListener
	 */
	public void appointDetail(Map<String, String> paramsMap,
			OnResponseListener onResponseListener) {
		String url = MAIN_NAME + "/appointment/viewReserveDetail";
		mHttpHelper.post(url, paramsMap, onResponseListener);
	}

	/**
	 * 预约挂号-取消挂号
	 * 
	 * @param paramsMap
	 * @param onResponseListener
	 */
	public void cancelAppoint(Map<String, String> paramsMap,
			OnResponseListener onResponseListener) {
		String url = MAIN_NAME + "/appointment/reserveCancel";
		mHttpHelper.post(url, paramsMap, onResponseListener);
	}

	/**
	 * 提交患者信息接口
	 * @param paramsMap
	 * @param onResponseListener
	 */
	public void commitPatientInfo(Map<String, String> paramsMap,
			OnResponseListener onResponseListener){
		// Calls from here to addDoctorExperence all share the /consult prefix.
		String url = MAIN_NAME + "/consult/report";
		mHttpHelper.post(url, paramsMap, onResponseListener);
	}
	
	/**
	 * 发起图文咨询接口
	 * @param paramsMap
	 * @param onResponseListener
	 */
	public void consultDoctor(Map<String, String> paramsMap,
			OnResponseListener onResponseListener){
		String url = MAIN_NAME + "/consult/consultToDoctor";
		mHttpHelper.post(url, paramsMap, onResponseListener);
	}
	
	/**
	 * 图文咨询列表
	 * @param paramsMap
	 * @param onResponseListener
	 */
	public void consultList(Map<String, String> paramsMap,
			OnResponseListener onResponseListener){
		String url = MAIN_NAME + "/consult/viewQuestions";
		mHttpHelper.post(url, paramsMap, onResponseListener);
	}
	
	/**
	 * 图文咨询详情列表
	 * @param paramsMap
	 * @param onResponseListener
	 */
	public void consultDetatil(Map<String, String> paramsMap,
			OnResponseListener onResponseListener){
		String url = MAIN_NAME + "/consult/viewQuestionDetail";
		mHttpHelper.post(url, paramsMap, onResponseListener);
	}
	
	/**
	 * 续问接口
	 * @param paramsMap
	 * @param onResponseListener
	 */
	public void consultSeekAsk(Map<String, String> paramsMap,
			OnResponseListener onResponseListener){
		String url = MAIN_NAME + "/consult/seekAsk";
		mHttpHelper.post(url, paramsMap, onResponseListener);
	}
	
	/**
	 * 查看医生的咨询列表
	 * @param paramsMap
	 * @param onResponseListener
	 */
	public void consultDoctorList(Map<String, String> paramsMap,
			OnResponseListener onResponseListener){
		String url = MAIN_NAME + "/consult/viewConsultFromDoctor";
		mHttpHelper.post(url, paramsMap, onResponseListener);
	}
	
	/**
	 * 医友分享接口
	 * @param paramsMap
	 * @param onResponseListener
	 */
	public void doctorExpList(Map<String, String> paramsMap,
			OnResponseListener onResponseListener){
		String url = MAIN_NAME + "/consult/shareList";
		mHttpHelper.post(url, paramsMap, onResponseListener);
	}
	
	/**
	 * 医友点赞接口
	 * @param paramsMap
	 * @param onResponseListener
	 */
	public void doctorExpVote(Map<String, String> paramsMap,
			OnResponseListener onResponseListener){
		String url = MAIN_NAME + "/consult/commentVote";
		mHttpHelper.post(url, paramsMap, onResponseListener);
	}
	
	/**
	 * 医友论坛接口
	 * @param paramsMap
	 * @param onResponseListener
	 */
	public void addDoctorExperence(Map<String, String> paramsMap,
			OnResponseListener onResponseListener){
		String url = MAIN_NAME + "/consult/doctorShare";
		mHttpHelper.post(url, paramsMap, onResponseListener);
	}
	
	
	
	/**
	 * 图片上传(预约接口上传图片)
	 */
	public void appointImageUploads(File file,
			OnResponseListener onResponseListener) {
		// Unlike the map-based calls, this sends one file through HttpHelper.upload, which
		// attaches it as the only body part, named "case". No other fields can be added through
		// this method.
		String url = MAIN_NAME + "/appointment/uploads";
		mHttpHelper.upload(url,file,onResponseListener);
	}
	
	/**
	 * 图片上传(图文接口上传图片)
	 */
	public void consultImageUploads(File file,
			OnResponseListener onResponseListener) {
		// Same upload as appointImageUploads, with the same "case" field, differing only in the
		// /consult path.
		String url = MAIN_NAME + "/consult/uploads";
		mHttpHelper.upload(url,file,onResponseListener);
	}
	
	/**
	 * 版本更新接口
	 * @param paramsMap
	 * @param onResponseListener
	 */
	public void getVersion(Map<String, String> paramsMap,
			OnResponseListener onResponseListener){
		// The latest-version answer arrives as raw text in onSuccess; comparing versions is up to
		// the listener.
		String url = MAIN_NAME + "/user/get_latest_version_p";
		mHttpHelper.post(url, paramsMap, onResponseListener);
	}
	
	/**
	 * 查询跟更多我最问的医生互动问题列表
	 * @param paramsMap
	 * @param onResponseListener
	 */
	public void viewQuestions(Map<String, String> paramsMap,
			OnResponseListener onResponseListener){
		String url = MAIN_NAME + "/consult/viewInteractQuestions";
		mHttpHelper.post(url, paramsMap, onResponseListener);
	}

	/**
	 * 推送消息列表
	 * @param paramsMap
	 * @param onResponseListener
	 */
	public void getMsgList(Map<String, String> paramsMap,
										 OnResponseListener onResponseListener){
		// The message list and message detail are separate posts under /user; which message the
		// detail call returns depends only on the map's contents.
		String url = MAIN_NAME + "/user/appPushMessageList";
		mHttpHelper.post(url, paramsMap, onResponseListener);
	}
	/**
	 * 推送消息详情
	 * @param paramsMap
	 * @param onResponseListener
	 */
	public void getMsgListDetails(Map<String, String> paramsMap,
						   OnResponseListener onResponseListener){
		String url = MAIN_NAME + "/user/appPushMessageDetail";
		mHttpHelper.post(url, paramsMap, onResponseListener);
	}
}
