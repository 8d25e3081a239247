/*
 * Central table of server URLs, local storage folders, broadcast actions, notification ids and a
 * few app-wide flags. Every server URL is built from base when the class loads, so the host
 * property must be set before first use; changing it later has no effect. The local folders share
 * one root on external storage, except filePath.
 */
package com.example.tongxinyuan.application;

import android.os.Environment;

/**
 * 服务器地址、本地目录和广播名。所有地址都由一个主机设置得出: 系统属性 txy.host (默认 127.0.0.1)
 */
public class Constants {

	private static final String host = System.getProperty("txy.host", "127.0.0.1");
	/**
	 * Shared prefix of every server address; the port is fixed here and only the host varies.
	 */
	private static final String base = "http://" + host + ":8051";

	// WebService
	public static String endPoint1 = base + "/zk-ws/service/commonService";
	public static String endPoint2 = base + "/ws/service/commonService";
	public static String endPoint3 = base + "/app-ws/service/commonService";

	// XMPP 服务器(主机和域名)
	public static String openfireIp = host;

	// 上传
	public static String servletIp = base + "/txy/upload/chat";
	public static String vedioServletIp = base + "/txy/upload/video";
	public static String studentPic = base + "/txy/upload/studentPic";
	public static String uploadGrow = base + "/txy/upload/grow";
	public static String uploadErrorLog = base + "/txy/upload/errorLog";

	// 下载和图片
	public static String downloadIp = base + "/txy/chat";
	public static String vedioPicPath = base + "/txy/chat";
	public static String download = base + "/txy/download/";
	public static String headicon = base + "/txy/headicon/";
	public static String studentPicDownLoad = base + "/txy/studentpic/";
	public static String imageLoaderPath = base + "/txy/studentpic/";
	public static String imageGrowPath = base + "/txy/grow/";
	public static String vedioCirclePath = base + "/txy/grow/";
	public static String vediopicCirclePath = base + "/txy/grow/videopic/";
	public static String cardpic = base + "/txy/cardpic/";
	public static String PicturePath = base + "/";

	// 网页
	public static String baby = base + "/txy/page/baby";
	public static String helpurl = base + "/txy/page/help";
	public static String mallurl = base + "/txy/page/mall?";

	// 摄像头开放平台
	public static String API_URL = base + "/ezviz/api";
	public static String WEB_URL = base + "/ezviz/web";
	public static String APP_KEY = "txk5c2w8g8d8g1f82271838r8m8q7k0d3";

	// 本地目录
	private static final String root = Environment.getExternalStorageDirectory() + "/tongxinyuan/";
	public static String temp_path = root + "temp/";
	public static String icon_root_path = root + "icon/";
	public static String pic_sendroot_path = root + "picture/";
	public static String picture_save_path = root + "save/";
	public static String record_root_path = root + "record/";
	public static String recordvedio_root_path = root + "video/";
	public static String send_root_path = root + "send/";
	// 附件下载目录(AttachmentActivity 下载完成时提示的就是 /txy/ 下的路径)
	public static String filePath = Environment.getExternalStorageDirectory() + "/txy/";

	// 广播
	public static String message = "android.intent.action.tongxinyuan.message";
	public static String payorder = "android.intent.action.tongxinyuan.payorder";

	// 通知 id: 单聊、系统消息、资讯、群聊
	public static int notification_id = 1;
	public static int notification_id_ss = 2;
	public static int notification_id_zx = 3;
	public static int notification_id_gr = 4;

	/**
	 * Plain static fields, so their values last for the life of the process and are not saved.
	 */
	public static boolean isLogin = false;
	public static boolean logout = false;
	// 同学圈发布范围: 1 公开, 2 部分班级, 3 部分家长
	public static String tempSelectString = "";
	// 预览图片的位置(从 1 开始)
	public static int previewPicturePostion = 0;
}
