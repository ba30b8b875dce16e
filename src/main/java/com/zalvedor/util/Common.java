/*
 * Holds the server base address, the relative handler paths that callers join to it, and two
 * lookups of the installed version. Each path ends in "?" so a query string can be appended
 * straight away. Several names point to the same handler, so requests through them differ only in
 * what the caller appends. For example, the four rail names share one handler, count, record, send
 * and chat share another, and getVal, fpwd and epwd share a third.
 */
package com.zalvedor.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class Common {
	/**
	 * Host prefix for the relative paths below, for example URL + login gives the full login
	 * handler address followed by "?".
	 */
	public static final String URL = "https://www.school-portal.example";
	/**
	 * Drail, Srail, Urail and Arail are the same string, so they reach the same fence handler.
	 */
	public static final String Drail = "/WebHandler/m_handler/SysAdmin/FencceInfo.ashx?";
	public static final String Srail = "/WebHandler/m_handler/SysAdmin/FencceInfo.ashx?";
	public static final String Urail = "/WebHandler/m_handler/SysAdmin/FencceInfo.ashx?";
	public static final String Arail = "/WebHandler/m_handler/SysAdmin/FencceInfo.ashx?";
	/**
	 * Sset and Aset both point to the message-config handler.
	 */
	public static final String Sset = "/WebHandler/m_handler/SysAdmin/SendMsgConfig.ashx?";
	public static final String Aset = "/WebHandler/m_handler/SysAdmin/SendMsgConfig.ashx?";
	/**
	 * Identical to replay further down, so both reach the path-record handler.
	 */
	public static final String location = "/WebHandler/m_handler/Handler.Manual/PathRecordHandle.ashx?";
	// 定义获取令牌的路径
	public static final String getToken = "";
	// 定义获取用户授权的路径
	public static final String getAuth = "";
	// 定义外网的域名
	public static final String turl = "https://operate.vendor.example";

	/**
	 * Unlike the paths above, this is a complete address with its own host and must not be joined
	 * to URL.
	 */
	public static final String wurl = "https://www.kuaidi100.com/query?";

	// 定义登录验证路径
	public static final String login = "/WebHandler/m_handler/Handler.Manual/UserLogin.ashx?";
	// 定义获取电话号的路径
	public static final String gettel = "/WebHandler/m_handler/Handler.Manual/ClassInfoHanlder.ashx?";
	// 定义画册的请求路径
	public static final String album = "/WebHandler/m_handler/SysAdmin/ClassAlbumCover.ashx?";
	// 定义画册详细信息的请求路径
	public static final String albuminfo = "/WebHandler/m_handler/SysAdmin/ClassAlbumInfo.ashx?";
	// 定义获取总消费的请求路径
	public static final String count = "/WebHandler/m_handler/Handler.Manual/HomeSchoolHandler.ashx?";
	// 定义获取门禁记录的请求路径
	public static final String record = "/WebHandler/m_handler/Handler.Manual/HomeSchoolHandler.ashx?";
	// 定义反馈的请求路径
	public static final String send = "/WebHandler/m_handler/Handler.Manual/HomeSchoolHandler.ashx?";
	// 定义班级的请求路径
	public static final String classinfo = "/WebHandler/m_handler/SysAdmin/ClassInfo.ashx?";
	// 定义课程表的请求路径
	public static final String course = "/WebHandler/m_handler/SysAdmin/StudentCourseInfo.ashx?";
	// 定义成绩的请求路径
	public static final String score = "/WebHandler/m_handler/SysAdmin/ScoreInfo.ashx?";
	// 定义请假，作业，通知请求的路径
	public static final String life = "/WebHandler/m_handler/SysAdmin/ProgectInfo.ashx?";
	// 定义考勤的请求路径
	public static final String check = "/WebHandler/m_handler/SysAdmin/AttendanceSummary.ashx?";
	// 定义消费的请求路径
	public static final String bill = "/WebHandler/m_handler/SysAdmin/AmountInfo.ashx?";
	
	/**
	 * Alarm records come from their own handler under SysAdmin.
	 */
	public static final String alarm = "/WebHandler/m_handler/SysAdmin/AlarmInfo.ashx?";
	// 定义获取护工位置的请求路径
	public static final String getlocation = "/WebHandler/m_handler/Handler.Manual/dwInfoHanlder.ashx?";
	// 定义获取护工call音频监听的请求
	public static final String monitor = "/WebHandler/m_handler/Handler.Manual/MonitorInfoHanlder.ashx?";
	// 定义卡信息上传的请求路径
	public static final String reg_account = "/WebHandler/m_handler/Handler.Manual/CardInfoHanlder.ashx?";

	// 定义获取历史位置的查询路径的请求路径
	public static final String replay = "/WebHandler/m_handler/Handler.Manual/PathRecordHandle.ashx?";
	// 定义获取版本的请求路径
	public static final String version = "/WebHandler/m_handler/Handler.Manual/VersionHandler.ashx?";
	// 定义获取验证码的请求路径
	public static final String getVal = "/WebHandler/m_handler/Handler.Manual/UserPwdHandler.ashx?";
	// 定义忘记密码的请求路径
	public static final String fpwd = "/WebHandler/m_handler/Handler.Manual/UserPwdHandler.ashx?";
	// 定义修改密码的请求路径
	public static final String epwd = "/WebHandler/m_handler/Handler.Manual/UserPwdHandler.ashx?";
	// 定义失窃灭活的请求路径
	public static final String lost = "/WebHandler/m_handler/Handler.Manual/APICardHandle.ashx?";
	// 掉失
	public static final String status = "/WebHandler/m_handler/Handler.Manual/AmountInfoHanlder.ashx?";

	// 消息
	public static final String notice = "/WebHandler/m_handler/SysAdmin/NoticeInfo.ashx?";
	// 作业
	public static final String homework = "/WebHandler/m_handler/SysAdmin/HomeworkInfo.ashx?";

	// 聊天
	public static final String chat = "/WebHandler/m_handler/Handler.Manual/HomeSchoolHandler.ashx?";

	// 获取家长信息
	public static final String studentInfo = "/WebHandler/m_handler/SysAdmin/StudentInfo.ashx?";

	// 查询终端的具体信息
	public static final String TermInfo = "/WebHandler/m_handler/SysAdmin/TermInfo.ashx?";

	/**
	 * Reads versionCode for the fixed package "com.zalvedor.ui", not for the package of the given
	 * context. If that package is not installed, it logs the error and returns -1.
	 */
	public static int getVerCode(Context context) {
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(
					"com.zalvedor.ui", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("msg", e.getMessage());
		}
		return verCode;
	}

	/**
	 * Same lookup as getVerCode but for versionName; if the package is missing, the initial empty
	 * name is returned after logging.
	 */
	public static String getVerName(Context context) {
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(
					"com.zalvedor.ui", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("msg", e.getMessage());
		}
		return verName;
	}

}
