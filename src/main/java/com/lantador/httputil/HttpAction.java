package com.lantador.httputil;

/**
 * 描述:存储请求操作的ACTION
 */
public class HttpAction {
    //发送验证码验证码类型
    public static String SEND_TYPER="register";

    //发送验证码忘记密码验证码类型
    public static String SEND_TYPEF="forget";

    //用户登录
    public static String LOGIN_ACTION="user_login";

    //发送验证码
    public static String SEND_VERIFY="user_send_verify";

    //用户注册
    public static String REGISTER_ACTION="user_register";

    //问题分类查询
    public static String QUESTION_TYPE="user_list_ask_type";

    //问题提交
    public static String QUESTION_ACTION="user_add_ask";

    //查询医院地址
    public static String LOCATION_ACTION="list_hospital";

    //档案列表查询
    public static String LIST_ARCHIVE="list_archive";

    //健康档案添加
    public static String ADD_MEDICAL="user_add_medical";

    //意见反馈
    public static String FEED_ACTION="feedback";

    //软件更新
    public static String VERSION_ACTION="appinfo";

    //用户资料获取
    public static String PROFILE_ACTION="user_profile";

    //编辑用户基本资料
    public static String EDITPROFILE_ACTION="user_edit_baseinfo";

    //用户问题列表
    public static String QUETSIONLIST_ACTION="user_list_ask";

    //健康档案列表获取
    public static String MEDICALLIST_ACTION="user_list_medical";

    //编辑个人资料
    public static String EDITPER_ACTION="user_edit_profile";

    //用户检验列表
    public static String EXAMINATION_LIST="user_list_examination";

    //首页检测数据获取
    public static String GET_CHECK_ACTION="user_index";

    //首页天气获取
    public static String GET_WHEATHER_ACTION="weather";

}
