/*
 * Holds the app's shared strings: keys for ShareUtil's preference store, API paths relative to
 * serverUrl, and image folder names under imgUril. getUrl builds a full request address by joining
 * serverUrl, a relative path and the saved teacher's account and password, which it reads from
 * preferences on every call. The image helpers prepend imgUril to a file name or folder. Every
 * field except NEW_MSG_NUMBER is public static and not final, so any code can reassign one, and
 * getUrl and the path helpers use whatever values are current when they are called.
 */
package com.seldevex.mhsg.util;

import com.seldevex.mhsg.Application;
import com.seldevex.mhsg.bean.TeachInfo;

public class Constant {

	public static final String NEW_MSG_NUMBER = "new_msg";

	/**
	 * Name of the SharedPreferences file that ShareUtil.Share and ShareUtil.getShare open, so
	 * every key below lives in this one file.
	 */
	public static String NAME = "mhsgHeader";
	public static String FIRST = "first";

	public static String CHOOSEACTIVITY_TYPE = "type";
	public static String CHOOSEACTIVITY_CLASS = "class";
	public static String CHOOSEACTIVITY_NAME = "name";
	public static String CHOOSEACTIVITY_VISIBLE = "visible";
	public static String SEND = "send";
	public static String LOGIN = "login";
	/**
	 * Key under which the teacher record is stored as a JSON String (datatype 1), which getUrl
	 * reads back as a TeachInfo.
	 */
	public static String TEACHERINFO = "teacherInfo";
	public static String BIND = "bind";
	public static String GETMAILNUM = "getMailNum";
	public static String BABYID = "babyId";
	public static String BABYAGE = "babyAge";
	public static String ADDCLASS = "addCLASS";
	public static String CLASSMSGDEATAIL = "classMsgDetail";
	public static String APPLYMSGDEATAIL = "applyMsgDetail";
	public static String TEACHER_REMARK = "teacher_remark";

	public static String ChangeNick = "teacher/changeNick";

	// service url
	// 服务器地址
	public static  String serverUrl = "http://api.school-app.example/";

	/**
	 * Like the paths that follow, this is a suffix for serverUrl; getUrl adds the host, so it must
	 * not start with a slash.
	 */
	public static String qqLoginUrl = "teacher/quick_login";
	public static String QUICK_QQ = "teacher/qq_quick_bind";
	public static String QUICK_WX = "teacher/wx_quick_bind";// 微信登录

	public static String REGISTER = "teacher/register";
	public static String loginUrl = "teacher/login";// 登录
	// 公告首页
	public static String getNaticeUrl = "teacher/getNotice";
	public static String sendNaticeUrl = "teacher/SendNotice";// 新建公告
	public static String getAllClassUrl = "teacher/allClass";// 获取班级
	public static String getDevice = "Device/get_camera_list4";// 获取摄像头列表
	public static String deleteRecipes = "teacher/deleteNotice";// 删除公告
	public static String changePswUrl = "teacher/changePassword";// 修改密码
	public static String getCodeUrl = "teacher/sendVerify";// 获取验证码
	public static String changePhoneUrl = "teacher/changePhone";// 修改绑定手机号码
	public static String feedbackUrl = "parent/feedback";// 意见反馈
	public static String updateUrl = "parent/appinfo";// 版本更新

	public static String getDynamicUrl = "teacher/getDynamic";// 获取动态
	public static String postPariseUrl = "teacher/likes";// 点赞
	public static String shieldUrl = "teacher/shield_dynamic";// 屏蔽动态
	public static String deleteDynamicUrl = "teacher/delete_dynamic";// 删除动态
	public static String commentUrl = "teacher/dynamic_comment";// 评论
	public static String deleteCommentUrl = "teacher/delete_comment";// 删除评论
	public static String sendDynamicUrl = "teacher/SendDynamic";// 发布动态
	public static String getNotRead = "teacher/getNotRead";// 班级首页
	public static String readNotRead = "teacher/readNotRead";// 动态消除未读数
	public static String sliderUrl = "news/slider"; //轮播接有网址
	public static String CLASSNEWSTYPE = "news/pnewsType";
	public static String HomeArticle="Article/home";
	/**
	 * Unlike the neighbouring paths, this already holds a full address with scheme and host, so it
	 * is not a suffix to pass to getUrl.
	 */
	public static String Article="http://m.school-app.example/article";
	public static String GetLike="Article/tgetLikecount";
	public static String PlIKE="Article/tlike";
	public static String PCOLLECT="Article/tcollect";
	public static String MyCollect="Article/tMycollect";
	public static String ArticleVedioPath="Article/getArticleVedio";
	public static String ArticleTypePath="Article/articleType";  //热门及专题数据
	public static String ArticleListPath="Article/articleList";  //热门及专题列表

	public static String cancelBindUrl = "teacher/cancle_bind";// 解除绑定
	public static String findPwsCodeUrl = "teacher/findSend";//老师找回密码的获取验证码
	public static String findPwsUrl = "teacher/findPassword";//老师找回密码

	public static String getTeachClassUrl = "teacher/teach_class"; //获取班级种类 
	public static String getStudentUrl = "teacher/classList";// 获取班级学生详细信息
	public static String getStudentDetailUrl = "teacher/babyInfo";
	public static String addClassUrl = "teacher/addClass";// 增加班级
	public static String deleteClassUrl = "teacher/deleteClass";// 删除班级
	public static String getApplyMsgUrl = "news/tgetPushNews";// 获取申请加入班级的消息以及删除班级消息
	public static String deleteApplyAndClassMsgUrl = "news/delete_teacher_news";// 申请加入班级消息以及删除班级消息
	public static String agreeApplyUrl = "news/teacherAgree";// 申请人允许加入班级
	public static String regectApplyUrl = "news/teacherRegect";// 申请人拒绝加入班级
	public static String changeHeadUrl = "teacher/changeAvatar";// 改变头像

	public static String ChartsSubjectsUrl="chart/tgetSubjects"; //成绩表搜索  获取科目
	public static String ChartsUrl="chart/tChart"; //依据 科目-考试  搜索成绩表
	public static String ChartStudent = "chart/tChartStudent";//成绩表搜索到的学生信息
	
	public static String PerForMance="performance/tgetType"; //获取班级项目分类
	public static String PerForManceAll="performance/tgetData"; //获取单个项目展示页面
	public static String PerForManceAdd="performance/editPerformance"; //班级成绩添加

	// 服务器请求地址拼接
		public static String getUrl(String url) {
			// Stays empty when no teacher record is stored, so callers get "" rather than null in
			// that case.
			String fullUrl = "";
			// With datatype 1, getShare returns null for a missing key; String.valueOf turns that
			// into the text "null", which Gson parses to a null object, and the check below then
			// skips building the address.
			TeachInfo info = ShareUtil.beanFromJson(Application.context, Constant.TEACHERINFO,
					TeachInfo.class, 1);
			if(info != null){
				// Example: url "teacher/login" with account A and password P gives serverUrl +
				// "teacher/login?account=A&password=P"; the values are joined as they are, with no
				// URL encoding, and url must not already carry a query string.
				fullUrl = Constant.serverUrl + url + "?account=" + info.getTeacher_account() + "&password=" + info.getTeacher_password();
			}
			return fullUrl;
		}

	// 图片获取
	public static String imgUril = "http://api.school-app.example/Uploads/";

	// 图片地址的拼接
	public static String getImgUrl(String url) {
		// Plain concatenation, so url must be relative to the upload folder, e.g. "x.png" gives
		// imgUril + "x.png".
		return imgUril + url;
	}

	// 相册
	public static String PathImageHead_Ablum = "ablum/";

	// 相册头像地址拼接
	public static String AblumPath() {
		// Each folder helper returns imgUril plus a folder name that ends in a slash, so callers
		// only append a file name.
		return imgUril.concat(PathImageHead_Ablum);
	}

	// 表情
	public static String PathImageHead_Face = "face/";

	// 表情地址拼接
	public static String FacePath() {
		return imgUril.concat(PathImageHead_Face);
	}

	// 用户
	public static String PathImageHead_Account = "account/";

	// 用户头像地址拼接
	public static String AccountPath() {
		return imgUril.concat(PathImageHead_Account);
	}

	// 背景
	public static String PathImageHead_Bg = "bg/";

	// 背景地址拼接
	public static String BgPath() {
		return imgUril.concat(PathImageHead_Bg);
	}

	// 新闻
	public static String PathImageHead_News = "news/";

	// 新闻地址拼接
	public static String NewsPath() {
		return imgUril.concat(PathImageHead_News);
	}

	// 轮播图
	public static String PathImageHead_Slider = "slider/";


	public static String appPath = "teacher/appinfo";// 首次获取版本信息

}
