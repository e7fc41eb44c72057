/*
 * Holds the two server base addresses and the relative endpoint paths the app calls. getMainName
 * picks the base from Config.TEST, and the base goes in front of a relative path; the consult
 * adapter does this for image paths. The paths cover user account, patients, appointments,
 * consultation, push messages, hospital articles and doctor experience shares. REGISTER and
 * UPDATE_USERINFO end in "?" and no other path does, so a query string added to those two needs no
 * separator of its own.
 */
package com.alnodex.rzsrmyy.constans;

/**
 * Every member is static, and the path constants have no host, so each needs the base from
 * getMainName in front of it.
 */
public class API {

    /**
     * Production base, returned while Config.TEST is false.
     */
    public static final String API_MAIN = "https://api.main-service.example";
    /**
     * Test base, returned while Config.TEST is true.
     */
    public static final String API_TEST = "https://api.test-service.example";

    /**
     * Reads Config.TEST on every call, so flipping the flag at runtime changes later results;
     * callers that keep the result, such as UserConsultListAdapter, keep the old base.
     */
    public static String getMainName() {
        // With TEST false, as Config sets it, this returns API_MAIN.
        return Config.TEST ? API_TEST : API_MAIN;
    }

    /* 注册 */
    public static final String REGISTER = "/user/regist?";
    /* 登录 */
    public static final String LOGIN = "/user/login";
    /* 获取验证码 */
    public static final String GET_CHECKCODE = "/user/getPhoneCode";
    /* 找回密码*/
    public static final String SET_PASSWORD = "/user/forgetPassword";
    /* 获取个人信息 */
    public static final String GET_USERINFO = "/user/getUserInfo";
    /* 完善用户信息 */
    public static final String UPDATE_USERINFO = "/user/suppleData?";
    /* 验证旧密码 */
    public static final String CHECK_PASSWPRD = "/user/checkPassword";
    /*修改密码*/
    public static final String EDIT_PASSWORD = "/user/editPassword";
    /*我的患者列表*/
    public static final String PATIENTLIST = "/user/patientList";
    /*我的患者添加*/
    public static final String PATIENT_ADD = "/user/patientAdd";
    /*我的患者编辑*/
    public static final String PATIENT_EDIT = "/user/patientEdit";

    /*科室列表*/
    public static final String OFFICE_LIST = "/appointment/departmentNames";
    /*今日专家、专家列表*/
    public static final String DOCTOR_LIST = "/appointment/doctorList";
    /*医生介绍（首页）*/
    public static final String DOCTOR_HOME = "/appointment/doctorIntroduce";
    /*获取版本号信息*/
    public static final String GET_VERSION = "/user/get_latest_version_p";
    /*预约就医*/
    public static final String DOCTOR_APPOINT = "/appointment/submitReserveInfo";
    /*取消预约*/
    public static final String APPOINT_CANCEL = "/appointment/reserveCancel";
    /*查看预约详情*/
    public static final String APPOINT_DETAIL = "/appointment/viewReserveDetail";
    /*预约列表*/
    public static final String APPOINT_LIST = "/appointment/reserveList";
    /*上传就医时所取病历*/
    public static final String APPOINT_UPLOADS = "/appointment/uploads";
    /*关注医生*/
    public static final String FOCUS_DOCTOR = "/appointment/focus_doctor";
    /*取消关注医生*/
    public static final String NO_FOCUS_DOCTOR = "/appointment/focus_doctor_no";

    /*咨询列表*/
    public static final String CONSULT_LIST = "/consult/viewQuestions";
    /*咨询详情*/
    public static final String CONSULT_DETAIL = "/consult/viewQuestionDetail";
    /*提交咨询问题*/
    public static final String CONSULT_SEEKASK = "/consult/seekAsk";
    /*指定医生*/
    public static final String CONSULT_TO_DOCTOR = "/consult/consultToDoctor";
    /*提交临床资料*/
    public static final String COMMIT_INFO_TO_DOCTOR = "/consult/report";
    /*病历上传*/
    public static final String CONSULT_UPLOADS = "/consult/uploads";
    /*获取指定过的医生列表*/
    public static final String CONSULT_DOCTOR_LIST = "/consult/viewConsultFromDoctor";
    /*获取所有咨询（问题）列表*/
    public static final String VIEW_QUESTIONS = "/consult/viewInteractQuestions";
    /*推送信息列表*/
    public static final String MSG_LIST = "/user/appPushMessageList";
    /*推送信息详情列表*/
    public static final String MSG_LIST_DETAILS = "/user/appPushMessageDetail";

    /*所有医生文章分类*/
    public static final String ALL_DOCTORARTICLE_LIST = "/hospitalZone/dArticle";
    /*医院文章分类*/
    public static final String HOSPITAL_ARTICLE_LIST = "/hospitalZone/hArticle";
    /*单个医生文章列表*/
    public static final String SINGLE_DOCTORARTICLE_LIST = "/hospitalZone/doctorArticle";
    /*医院概况*/
    public static final String HOSPITAL_OVERVIEW = "/hospitalZone/hospitalOverview";
    /*文章详情*/
    public static final String ARTICLE_DETAIL = "/hospitalZone/articleDetail";
    /*轮播广告*/
    public static final String ROLLADVERTISEMENTS = "/hospitalZone/rollChart";
    /*条款*/
    public static final String SERVICE_TERMS = "/hospitalZone/serviceClause";
    /*服务指南*/
    public static final String SERVICE_GUIDE = "/hospitalZone/serviceGuide";
    /*服务指南详情*/
    public static final String SERVICE_GUIDE_DETAIL = "/hospitalZone/serviceGuideDetail";

    /* 医生经验列表 */
    public static final String DOCTOR_EXPERENCE_LIST = "/consult/shareList";
    /* 添加经验 */
    public static final String DOCTOR_EXPERENCE_ADD = "/consult/doctorShare";
    /* 经验点赞 */
    public static final String DOCTOR_EXPERENCE_VOTE = "/consult/commentVote";

}
