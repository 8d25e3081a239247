/*
 * Logs a user in on a background thread in two stages. First it calls a SOAP service that returns
 * one JSON document with profile, organisation, school, contact, chat-room, child and menu data,
 * and caches that data in preferences, files and local database tables. Then, in loginOpenFire, it
 * starts the chat services and connects and authenticates the XMPP connection. The caller gets
 * progress and outcome only through integer messages posted to the handler it supplies, and code 8
 * is always sent last from getUserInfo's finally block.
 */
package com.example.tongxinyuan.xmpp;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.entry.UserRoomInfo;
import com.example.tongxinyuan.net.SoapHeader;
import com.example.tongxinyuan.service.ChatService;
import com.example.tongxinyuan.service.KeepService;
import com.example.tongxinyuan.sqlite.DBConst;
import com.example.tongxinyuan.sqlite.DBManager;
import com.example.tongxinyuan.util.FileUtils;
import com.example.tongxinyuan.util.LogUtils;
import com.example.tongxinyuan.util.PrefsUtils;
import com.example.tongxinyuan.util.StringUtilsTxy;
import com.minovan.txy.activity.LoginLockActivity;
import com.minovan.txy.bean.ContactBean;
import com.minovan.txy.bean.ContactGroupBean;
import com.minovan.txy.bean.LongitudeLatitudeBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Callers use updateTypesByNet, which stores the inputs in the fields below and then starts a new
 * Thread that runs this object's run method.
 */
public class LoginInterface extends Thread {
	private static final String TAG = "LoginInterface";
	/**
	 * Receives every status code this class produces (1, 3, 4, 5, 7, 8) plus the object messages
	 * from the avatar download threads.
	 */
	private Handler handler;
	private String mAccounts;
	private String mPassword;
	/**
	 * Activity used for preferences, files, database access, starting services and activities, and
	 * sending broadcasts.
	 */
	private Activity context;
	/**
	 * Compared with "fromloginlock" to decide whether the device identifier check is skipped.
	 */
	private String from;

	public void updateTypesByNet(Activity context, String user, String pass,
			Handler handler, String from) {
		// The fields must all be set before the thread starts, because run reads them on the new
		// thread.
		this.context = context;
		this.from = from;
		this.mAccounts = user;
		this.mPassword = pass;
		this.handler = handler;
		new Thread(this).start();
	}

	@Override
	public void run() {
		// The account is saved before the network call, so it is stored even when the login later
		// fails.
		PrefsUtils.writePrefs(context, "mAccounts", mAccounts);
		getUserInfo();
	}

	/**
	 * Any exit, whether a return, a caught error or success, ends by sending 8 from the finally
	 * block, after whichever result code was sent.
	 */
	private void getUserInfo() {
		try {
			SoapObject request = new SoapObject("http://agent.service.example/", "execute");
			request.addProperty("arg0", "txyUserinfo");
			request.addProperty("arg1", "selectLoginInfoService");
			// The credentials are sent as one string, for example user "u" and password "p" become
			// "username=u;password=p".
			request.addProperty("arg2", "username=" + mAccounts + ";password="
					+ mPassword);
			request.addProperty("arg3", "json");

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER10);
			envelope.bodyOut = request;
			// The SOAP header is built from the account alone, and the call times out after 20
			// seconds.
			Element[] headeri = SoapHeader.getElement(mAccounts);
			envelope.headerOut = headeri;
			HttpTransportSE ts = new HttpTransportSE(
					Constants.endPoint2, 20 * 1000);
			ts.call(null, envelope);
			String result = envelope.getResponse().toString();
			LogUtils.e("logininter", result);
			JSONObject rootJson = new JSONObject(result);
			String returnCode = rootJson.getString("returnCode");
			// Any returnCode other than "000" sends 3, and an empty selectUserInfo array sends 4.
			if ("000".equals(returnCode)) {
				JSONArray array = rootJson.getJSONArray("selectUserInfo");
				if (array.length() != 0) {
					String IMEI = array.getJSONObject(0).getString("IMEI");

					// 不是从登录锁进入时，进行IMEI比较
					if (!"fromloginlock".equals(from)) {
						// 从sp中读到的登录号码
						String usernum = PrefsUtils
								.readPrefs(context, "usernum");
						// The device check runs only when no "usernum" is stored and the server
						// has an IMEI on record. If the device id cannot be read, because the
						// manager is null or a SecurityException is thrown, ben_imei stays null,
						// never equals IMEI, and the lock screen opens.
						if ("".equals(usernum) && !"".equals(IMEI)) {
							TelephonyManager tm = (TelephonyManager) context
									.getSystemService(Context.TELEPHONY_SERVICE);
							String ben_imei = null;
							try {
								if (tm != null) {
									ben_imei = tm.getDeviceId();
								}
							} catch (SecurityException se) {
								se.printStackTrace();
							}
							if (!IMEI.equals(ben_imei)) {
								Intent intent = new Intent(context,
										LoginLockActivity.class);
								intent.putExtra("mAccounts", mAccounts);
								intent.putExtra("code", IMEI);
								intent.putExtra("password", mPassword);
								context.startActivity(intent);
								// Nothing else is cached in this case; the lock activity gets the
								// account, the server IMEI and the password.
								return;
							}
						}
					}

					String TYPE = array.getJSONObject(0).getString("TYPE");

					String tenant_Id = array.getJSONObject(0).getString(
							"TENANT_ID");
					String MOBILE = array.getJSONObject(0).getString("MOBILE");

					String nikeName = array.getJSONObject(0).getString("NAME");
					// 读取ISAD字段，写到preferences（字段可能不存在）
					try {
						// If ISAD is missing, getString throws a JSONException that is caught and
						// ignored, so the login continues.
						String ISAD = array.getJSONObject(0).getString("ISAD");
						PrefsUtils.writePrefs(context, "ISAD", ISAD);
					} catch (Exception e1) {
					}

					String company_name = "";
					String SCHOOLID = "";
					String ORG_IDS = "";
					String ORG_NAMES = "";
					//组织机构信息
					JSONArray orgInfo = rootJson.getJSONArray("selectOrgInfo");
					// An empty organisation list sends 7 and stops before anything else is stored.
					if (orgInfo.length() == 0) {
						handler.sendEmptyMessage(7);
						return;
					} else {
						// For orgs with ids 5 and 9 named A and B, ORG_IDS becomes "5,9" but
						// ORG_NAMES becomes "A,B,", because names always get a trailing comma.
						for (int i = 0; i < rootJson
								.getJSONArray("selectOrgInfo").length(); i++) {
							ORG_IDS += rootJson.getJSONArray("selectOrgInfo")
									.getJSONObject(i).getString("ORG_ID");
							ORG_NAMES += rootJson
									.getJSONArray("selectOrgInfo")
									.getJSONObject(i).getString("ORG_NAME")
									+ ",";
							if (i < rootJson.getJSONArray("selectOrgInfo")
									.length() - 1) {
								ORG_IDS += ",";
							}
						}
					}

					//学校信息
					JSONArray schoolInfoArray = rootJson.getJSONArray("selectSchoolInfo");
					// Files are written only when schools exist; otherwise company_name and
					// SCHOOLID stay empty and are stored as empty strings below.
					if(schoolInfoArray.length()!=0)
					{
						ArrayList<LongitudeLatitudeBean> jdwdTime = new ArrayList<LongitudeLatitudeBean>();
						for (int i = 0; i < schoolInfoArray.length(); i++) {
							LongitudeLatitudeBean bean=new LongitudeLatitudeBean();
							company_name += schoolInfoArray.getJSONObject(i).getString("SCHOOL_NAME");
							SCHOOLID += schoolInfoArray.getJSONObject(i).getString("SCHOOL_ID");
							if (i < schoolInfoArray.length() - 1) {
								company_name += ",";
								SCHOOLID += ",";
							}
							String WD = schoolInfoArray.getJSONObject(i).getString("WD");// 纬度
							String JD = schoolInfoArray.getJSONObject(i).getString("JD");// 经度
							String ST1 = schoolInfoArray.getJSONObject(i).getString("ST1");
							String ST2 = schoolInfoArray.getJSONObject(i).getString("ST2");
							String ET1 = schoolInfoArray.getJSONObject(i).getString("ET1");
							String ET2 = schoolInfoArray.getJSONObject(i).getString("ET2");
							bean.setET1(ET1);
							bean.setET2(ET2);
							bean.setJd(JD);
							bean.setST1(ST1);
							bean.setST2(ST2);
							bean.setWd(WD);
							jdwdTime.add(bean);
						}
						// Coordinates and the ST/ET values are stored per account, under the
						// account followed by "jdwdtime", together with the raw school JSON.
						FileUtils.wirteObject1(jdwdTime, context, mAccounts
								+ "jdwdtime");
						FileUtils.wirteStringObject1(schoolInfoArray.toString(), context, mAccounts+"selectSchoolInfo");

					}
					
					PrefsUtils.writePrefs(context, "type", TYPE);
					PrefsUtils.writePrefs(context, "company_name",
							company_name);

					PrefsUtils
							.writePrefs(context, "TENANT_ID", tenant_Id);

					PrefsUtils.writePrefs(context, "MOBILE", MOBILE);

					PrefsUtils.writePrefs(context, "nikeName", nikeName);

					PrefsUtils.writePrefs(context, "SCHOOLID", SCHOOLID);

					PrefsUtils.writePrefs(context, "ORG_IDS", ORG_IDS);

					PrefsUtils.writePrefs(context, "ORG_NAMES",
							ORG_NAMES);

					JSONArray groupArray = rootJson
							.getJSONArray("listContactList");
					ArrayList<String> contactGroupList = new ArrayList<String>();// 群组名称集合

					// Collects distinct non-empty group names in first-seen order; contacts with
					// an empty GROUPNAME end up in no group.
					for (int i = 0; i < groupArray.length(); i++) {
						JSONObject json3 = groupArray.getJSONObject(i);
						String createuserno = json3.getString("GROUPNAME");
						if (!contactGroupList.contains(createuserno)
								&& !"".equals(createuserno)) {
							contactGroupList.add(createuserno);
						}
					}

					ArrayList<ContactGroupBean> contactGroupBeanList = new ArrayList<ContactGroupBean>();
					for (int j = 0; j < contactGroupList.size(); j++) {
						String TypeStr = contactGroupList.get(j);
						ContactGroupBean bean = new ContactGroupBean();
						bean.setGROUPNAME(TypeStr);
						ArrayList<ContactBean> beanList = new ArrayList<ContactBean>();
						for (int m = 0; m < rootJson.getJSONArray(
								"listContactList").length(); m++) {
							JSONObject json5 = rootJson.getJSONArray(
									"listContactList").getJSONObject(m);
							String _GROUPNAME = json5.getString("GROUPNAME");
							String _NAME = json5.getString("NAME");
							String MOBITLE = json5.getString("MOBILE");
							String TYPE2 = json5.getString("TYPE");
							String _ISAPP = json5.getString("ISAPP");
							String _POSITION = json5.getString("POSITION");
							String _OPERATOR_ID = json5.getString("OPERATOR_ID");
							if (TypeStr.equals(_GROUPNAME)) {
								ContactBean contactBean = new ContactBean();
								contactBean.setISAPP(_ISAPP);
								contactBean.setMOBILE(MOBITLE);
								contactBean.setNAME(_NAME);
								contactBean.setOPERATOR_ID(_OPERATOR_ID);
								contactBean.setTYPE(TYPE2);
								contactBean.setPOSITION(_POSITION);
								// The logged-in user is left out of the member list, and the group
								// is flagged with setEXITS(true) instead.
								if (mAccounts.equals(_OPERATOR_ID)) {
									bean.setEXITS(true);
								} else {
									beanList.add(contactBean);
								}
							}
						}
						bean.setContactBeanList(beanList);
						contactGroupBeanList.add(bean);
					}
					
					// 序列化人员列表
					FileUtils.wirteObject(contactGroupBeanList, context,
							mAccounts + "contact");

					JSONArray groupArray2 = rootJson
							.getJSONArray("selectRoomByUser");
					ArrayList<UserRoomInfo> result2 = new ArrayList<UserRoomInfo>();
					for (int i = 0; i < groupArray2.length(); i++) {
						JSONObject json2 = (JSONObject) groupArray2.get(i);
						UserRoomInfo info = new UserRoomInfo();
						info.setNAME(json2.getString("NAME"));
						info.setCREATEUSERJID(json2.getString("CREATEUSERJID"));
						info.setNATURALNAME(json2.getString("NATURALNAME"));

						JSONArray roomMemberArray = json2
								.getJSONArray("ROOM_MEMBER");
						// Member JIDs are joined with commas and the final comma is removed, e.g.
						// "a@h,b@h".
						String jids = "";
						for (int m = 0; m < roomMemberArray.length(); m++) {
							JSONObject json3 = (JSONObject) roomMemberArray
									.get(m);
							String jid = json3.getString("JID");
							jids += jid + ",";
						}
						if (jids.length() > 0) {
							jids = jids.substring(0, jids.length() - 1);
						}
						info.setROOM_MEMBER(jids);

						result2.add(info);
						
						// 后台下载群成员头像
						final String[] str = jids.split(",");
						// One thread per room downloads avatars; once all members are tried it
						// posts a Message whose obj is the list of saved paths, with what left at
						// its default of 0.
						Runnable mRun = new Runnable() {
							public void run() {
								List<String> array = new ArrayList<String>();
								String path = "";
								for (int i = 0; i < str.length; i++) {
									try {
										String userId=str[i];
										if(userId.contains("@")){
											// Only the part before "@" is used, e.g. "alice@host"
											// becomes "alice", for both the URL and the file name.
											userId=userId.split("@")[0];
										}
										String header_url = Constants.headicon+ tenant_Id+ "/"+userId+ ".jpg";
										path = StringUtilsTxy.saveFile(
												header_url,
												Constants.icon_root_path,userId + ".jpg");
										// Empty paths are left out; an IOException skips only that
										// member.
										if(!"".equals(path)){
											array.add(path);
										}
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								Message msg = new Message();
								msg.obj = array;
								handler.sendMessage(msg);
							}
						};
						new Thread(mRun).start();
					}

					// Existing rows with type '-1' are deleted only when the response has rooms,
					// and then each room is stored with the JID NAME@zkGroupChat. plus the server
					// host.
					if (result2.size() != 0) {
						DBManager dbInstance = DBManager.getDbInstance(context,
								DBConst.CHAT);
					
						String sql = "delete from T_CHAT where type = '-1'";
						dbInstance.execSQL(sql);
						for (int i = 0; i < result2.size(); i++) {
							String NATURALNAME = "";
							String NAME = "";
							String CREATEUSERJID = "";
							String ROOM_MEMBER = "";

							NATURALNAME = result2.get(i).getNATURALNAME();
							NAME = result2.get(i).getNAME();
							CREATEUSERJID = result2.get(i).getCREATEUSERJID();
							ROOM_MEMBER = result2.get(i).getROOM_MEMBER();
							DBConst.setListChat14(context, "",
									NATURALNAME, "", NAME + "@zkGroupChat."
											+ Constants.openfireIp, "-1", "",
									"", ROOM_MEMBER, CREATEUSERJID);
						}

					}
					
					// The raw room JSON is written even when the room list is empty.
					FileUtils.wirteStringObject1(groupArray2.toString(), context, mAccounts+"room");
					
					// For this TYPE, the flags and child data are stored and XMPP login follows;
					// the position, menu and grade steps below are skipped.
					if ("1012".equals(TYPE)) {
						// These three keys are read with getString, so a missing one throws a
						// JSONException and sends 3.
						String noButtons = array.getJSONObject(0).getString(
								"NO_BUTTONS");
						String noQunliao = array.getJSONObject(0).getString(
								"NO_QUNLIAO");
						String noParents = array.getJSONObject(0).getString(
								"NO_PARENTS");

						PrefsUtils
								.writePrefs(context, "noButtons", noButtons);
						PrefsUtils
								.writePrefs(context, "noQunliao", noQunliao);
						PrefsUtils
								.writePrefs(context, "noParents", noParents);

						// 子女信息
						JSONArray class_array = rootJson
								.getJSONArray("selectChildrenInfo");
						if (class_array.length() != 0) {
							// 先清空child表
							DBManager dbManager = DBManager.getDbInstance(
									context, "CHILD");
							// The child table is cleared only when the response lists children, so
							// an empty list keeps the old rows.
							dbManager.delete("delete  from child");
							ContentValues cv = null;

							for (int i = 0; i < class_array.length(); i++) {
								String SNAME = class_array.getJSONObject(i)
										.getString("SNAME");
								String SNUMBER = class_array.getJSONObject(i)
										.getString("SNUMBER");
								String CHILDORGNAME = class_array
										.getJSONObject(i).getString(
												"CHILDORGNAME");
								String CHILDORG = class_array.getJSONObject(i)
										.getString("CHILDORG");
								String CUID = class_array.getJSONObject(i)
										.getString("CUID");
								String PTITLE = class_array.getJSONObject(i)
										.getString("PTITLE");
								cv = new ContentValues();
								cv.put("SNAME", SNAME);
								cv.put("SNUMBER", SNUMBER);
								cv.put("CHILDORGNAME", CHILDORGNAME);
								cv.put("CHILDORG", CHILDORG);
								cv.put("desc1", mAccounts);
								cv.put("CUID", CUID);
								dbManager.insert(cv, "CHILD");

								// These preferences are overwritten on each pass, so after the
								// loop they hold the last child in the array.
								PrefsUtils.writePrefs(context, "childname",
										SNAME);
								PrefsUtils.writePrefs(context, "SNUMBER",
										SNUMBER);
								PrefsUtils.writePrefs(context, "CHILDORG",
										CHILDORG);
								PrefsUtils
										.writePrefs(context, "CUID", CUID);
								PrefsUtils
										.writePrefs(context, "PTITLE", PTITLE);
							}
						}

						loginOpenFire();

						return;
					}

					// 职位信息
					JSONArray permissionArray = rootJson.getJSONArray("selectPositionInfo");
					if(permissionArray.length()!=0)
					{
						String POSITION = permissionArray.getJSONObject(0).getString("POSITION");// 身份
						String role_name = "";
						// Maps the first position's code to a role label; an unlisted code stores
						// an empty role_name.
						if ("1001".equals(POSITION)) {
							role_name = "校长";
						} else if ("1002".equals(POSITION)) {
							role_name = "副校长(业务)";
						} else if ("1003".equals(POSITION)) {
							role_name = "副校长(后勤)";
						} else if ("1004".equals(POSITION)) {
							role_name = "保健医生";
						} else if ("1005".equals(POSITION)) {
							role_name = "食堂负责人";
						} else if ("1006".equals(POSITION)) {
							role_name = "园长";
						} else if ("1007".equals(POSITION)) {
							role_name = "副园长(业务)";
						} else if ("1008".equals(POSITION)) {
							role_name = "副园长(后勤)";
						} else if ("1009".equals(POSITION)) {
							role_name = "年级组长";
						} else if ("1010".equals(POSITION)) {
							role_name = "年级副组长";
						} else if ("1011".equals(POSITION)) {
							role_name = "班主任";
						} else if ("1012".equals(POSITION)) {
							role_name = "教师";
						} else if ("1014".equals(POSITION)) {
							role_name = "食堂工作人员";
						} else if ("1015".equals(POSITION)) {
							role_name = "办公室";
						} else if ("1016".equals(POSITION)) {
							role_name = "其他";
						}
						PrefsUtils.writePrefs(context, "role_name", role_name);
					}
					
					// 功能菜单
					JSONArray RoleMenuArray = rootJson
							.getJSONArray("selectMenuInfo");

					// The whole menu array is stored as one JSON string.
					PrefsUtils.writePrefs(context, "RoleMenu",
							RoleMenuArray.toString());

					DBManager dbManager = DBManager.getDbInstance(context,
							"GRADE");

					// 查询当前年级id 防止插入重复的
					ArrayList<String> list_classID = dbManager
							.queryClassOrgId();

					ContentValues cv = null;
					for (int i = 0; i < rootJson
							.getJSONArray("listChildOrg").length(); i++) {
						// 如果当前id 不包含id的话 进行load
						if (!list_classID.contains(rootJson
								.getJSONArray("listChildOrg").getJSONObject(i)
								.getString("ORGID"))) {

							cv = new ContentValues();
							cv.put("TYPE", rootJson
									.getJSONArray("listChildOrg")
									.getJSONObject(i).getString("ORGTYPE"));
							cv.put("ORG_ID", rootJson
									.getJSONArray("listChildOrg")
									.getJSONObject(i).getString("ORGID"));
							cv.put("ORG_NAME", rootJson
									.getJSONArray("listChildOrg")
									.getJSONObject(i).getString("ORGNAME"));
							// desc1 holds the parent org id.
							cv.put("desc1", rootJson
									.getJSONArray("listChildOrg")
									.getJSONObject(i).getString("PARENTORGID"));
							dbManager.insert(cv, "GRADE");

						}
					}

					// Reached only on the non-"1012" path; result codes after this point come from
					// loginOpenFire.
					loginOpenFire();
					return;
				}
				handler.sendEmptyMessage(4);
			} else {
				handler.sendEmptyMessage(3);
			}
		} catch (IOException e) {
			// A failure message containing "HTTP request failed" sends 4; other I/O failures and
			// XML parse errors send 5.
			if (e.getMessage() != null
					&& e.getMessage().contains("HTTP request failed")) {
				handler.sendEmptyMessage(4);
			} else {
				handler.sendEmptyMessage(5);
			}
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			handler.sendEmptyMessage(5);
			e.printStackTrace();
		} catch (JSONException e) {
			// Any missing key or malformed JSON in the steps above sends 3, after whatever was
			// cached before the error.
			handler.sendEmptyMessage(3);
			e.printStackTrace();
		} finally {
			handler.sendEmptyMessage(8);
		}
	}

	/**
	 * Reports 1 when the connection is up and login succeeds, and 3 when no connection is
	 * available or a step throws.
	 */
	private void loginOpenFire() {
		// 启动聊天服务并登录openfire
		Intent intent = new Intent(context, ChatService.class);
		try {
			// ChatService is started with a "login" extra before the connection is fetched.
			intent.putExtra("login", "login");
			context.startService(intent);
			XMPPConnection conn = XmppConnection.getConnection();
			if (conn == null) {
				handler.sendEmptyMessage(3);
			} else {
				// Connects if needed, then logs in only if not yet authenticated, so a connection
				// that is already authenticated is reused as it is.
				if (conn != null && !conn.isAuthenticated()) {
					if (!conn.isConnected()) {
						conn.connect();
						if (!conn.isAuthenticated()) {
							conn.login(mAccounts, mPassword);
						}
					} else if (!conn.isAuthenticated()) {
						conn.login(mAccounts, mPassword);
					}
				}
				
				Constants.isLogin = true;// 先于启动长连接服务：服务创建时据此挂上连接，下面的登录广播可能早于它注册接收者
				Intent intent2 = new Intent(context,KeepService.class);//启动长连接的服务
	    		context.startService(intent2);

				// The login broadcast is sent after KeepService is started.
				Intent intent1 = new Intent("com.android.recive");
				intent1.putExtra("login", "login");
				context.sendBroadcast(intent1);
				// Success is reported before the VCard is read, so if getVCard throws, the handler
				// gets 1 and then 3.
				handler.sendEmptyMessage(1);
				String nodis = XmppService.getVCard(conn, mAccounts+"@"+Constants.openfireIp);
				// A null VCard result is stored as "1".
				PrefsUtils.writePrefs(context, "nodis", nodis==null?"1":nodis);
			}
		} catch (Exception e) {
			LogUtils.e(TAG, e.getMessage());
			// 出错，停止服务，断开连接
			context.stopService(intent);
			XmppConnection.closeConnection();
			handler.sendEmptyMessage(3);
		}
	}
}
