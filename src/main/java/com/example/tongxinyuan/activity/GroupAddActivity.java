/*
 * Lets the user pick contacts from a locally cached contact tree, name a room, and create a
 * persistent XMPP multi-user chat room for them. The OK button passes the adapter's list to
 * setDialogName, which asks for a room name. It then checks the local T_CHAT database for an
 * existing room of that name and joins the chosen operator IDs into a comma list. RoomAsynTask
 * then, on a background thread, creates and configures the room through Smack, registers its
 * members through a SOAP web service, refreshes the cached room list, opens ChatActivity and
 * records the chat locally. mAccounts must be read in onCreate before initView, because the cache
 * keys and the room owner are derived from it.
 */
package com.example.tongxinyuan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.dialog.CustomProgressDialog;
import com.example.tongxinyuan.dialog.DialogFactory;
import com.example.tongxinyuan.net.JsonAsynTaskXml;
import com.example.tongxinyuan.net.SoapHeader;
import com.example.tongxinyuan.net.WebServiceListenerXml;
import com.example.tongxinyuan.sqlite.DBConst;
import com.example.tongxinyuan.sqlite.DBManager;
import com.example.tongxinyuan.util.FileUtils;
import com.example.tongxinyuan.util.KeyUtil;
import com.example.tongxinyuan.util.NetworkUtils;
import com.example.tongxinyuan.util.PrefsUtils;
import com.example.tongxinyuan.view.SelectHeaderExpandableListView;
import com.example.tongxinyuan.xmpp.XmppConnection;
import com.minovan.txy.adapter.SelectHeaderExpandableAdapter;
import com.minovan.txy.bean.ContactBean;
import com.minovan.txy.bean.ContactGroupBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.FormField;
import org.jivesoftware.smackx.muc.HostedRoom;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;

/**
 * 创建群聊
 * 
 */
public class GroupAddActivity extends Activity {
	
	/**
	 * Current account read from preferences; it prefixes the cache keys ("contact", "room"), is
	 * the owner nickname passed to muc.create and builds the SOAP header.
	 */
	private String mAccounts;
	/** 调试用的TAG */
	public static final String TAG = "ChatGroupActivity";

	/**
	 * 聊天人员组列表
	 */
	private ArrayList<ContactGroupBean> contactGroupBeanLists;
	
	/**
	 * 提交群聊对象Button
	 */
	private Button bnt_ok;
	/**
	 * Loading dialog owned by showLoading and cancelLoading; the handler cancels it before acting
	 * on any message.
	 */
	private ProgressDialog pDialog;
	/**
	 * Shown when the room task starts; dismissed at the end of a successful doInBackground or in
	 * onPostExecute when the result is "ERROR".
	 */
	private CustomProgressDialog progressDialog;
	/**
	 * 联系人对象adapter
	 */
	private SelectHeaderExpandableAdapter mChatGroupAdapter;
	/**
	 * ui上的分组ListView
	 */
	private SelectHeaderExpandableListView lv_chat_group;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registers this screen in the application-wide activity list; onDestroy removes it again.
		ProjectApplication.activitys.add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_group);
		// Must run before initView, which builds the contact cache key from mAccounts.
		mAccounts = PrefsUtils.readPrefs(this, "mAccounts");
		initView();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
	}
	public void initView(){
		RelativeLayout back = (RelativeLayout) findViewById(R.id.rr_title_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bnt_ok = (Button) findViewById(R.id.bnt_ok);
		bnt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The adapter's list is taken as the selection; an empty list stops with a toast
				// and the name dialog never opens.
				ArrayList<ContactBean> contactBeanList= mChatGroupAdapter.getList();
				if(contactBeanList.size()==0){
					DialogFactory.showToast(GroupAddActivity.this, "请选择用户");
					return;
				}else{
					
					setDialogName(contactBeanList);
				}
				
			}
		});
		// Contact groups are read from the cache key account + "contact", e.g. account "u1" gives
		// "u1contact".
		contactGroupBeanLists = FileUtils.readObject(
				getApplicationContext(), mAccounts+"contact");
		lv_chat_group = (SelectHeaderExpandableListView) findViewById(R.id.lv_chat);
		lv_chat_group.setHeaderView(getLayoutInflater().inflate(
				R.layout.select_head, lv_chat_group, false));
		// The last argument is a string that tells the adapter which screen is using it.
		mChatGroupAdapter = new SelectHeaderExpandableAdapter(
				contactGroupBeanLists, getApplicationContext(),
				lv_chat_group, "GroupAddActivity");
		lv_chat_group.setAdapter(mChatGroupAdapter);
		lv_chat_group.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Tapping a child toggles its ISCHECK flag and redraws; returning false leaves the
				// list's default click handling in place.
				ContactBean contactBean = (ContactBean) mChatGroupAdapter
						.getChild(groupPosition, childPosition);
				if (contactBean.isISCHECK()) {
					contactBean.setISCHECK(false);

				} else {
					contactBean.setISCHECK(true);

				}

				mChatGroupAdapter.notifyDataSetChanged();
				return false;
			}
		});
	}
	/**
	 * 显示请求的进度框
	 */
	public void showLoading() {
		// A new dialog is created only when none exists or the previous one is no longer showing,
		// so repeated calls don't stack dialogs.
		if (pDialog == null || !pDialog.isShowing()) {
			pDialog = new CustomProgressDialog(this, R.style.progressDialog);
			DialogFactory.showWaittingDlg(this, pDialog, "通知", "正在请求，请稍候");
		}
	}

	/**
	 * 取消请求的进度框
	 */
	public void cancelLoading() {
		if (pDialog != null) {
			pDialog.cancel();
		}
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Every message first cancels the loading dialog; what 11 and 12 report failures to fetch
		// the room list and to create a room.
		public void handleMessage(Message msg) {
			cancelLoading();
			Intent intent;
			switch (msg.what) {
			
			case 11:
				DialogFactory.showToast(GroupAddActivity.this, "获取聊天室列表失败");
				break;
			
			case 12:
				DialogFactory.showToast(GroupAddActivity.this, "创建聊天室失败");
				break;
			// Expects a HostedRoom in obj, broadcasts its jid and name with TYPE "10", then opens
			// ChatActivity with TYPE "-1" and closes this screen.
			case 1:
				HostedRoom hostedRoom=(HostedRoom) msg.obj;
				Intent intt = new Intent(Constants.message);
				intt.putExtra("USER", hostedRoom.getJid());
				intt.putExtra("MSG", hostedRoom.getName());
				intt.putExtra("TYPE", "10");
				sendBroadcast(intt);
				intent = new Intent();
				intent.putExtra("ID", hostedRoom.getJid());
				intent.putExtra("NAME", hostedRoom.getName());
				intent.putExtra("TYPE", "-1");
				intent.setClass(GroupAddActivity.this, ChatActivity.class);
				startActivity(intent);
				finish();
				break;
			// Expects a String[] in obj, with obj[0] as the chat id and obj[1] as its name, and
			// opens ChatActivity with TYPE "2".
			case 2:
				String[] obj=(String[]) msg.obj;
				Intent ins = new Intent(Constants.message);
				ins.putExtra("USER", obj[0]);
				ins.putExtra("MSG",obj[1]);
				ins.putExtra("TYPE", "10");
				Intent intents = new Intent();
				intents.putExtra("ID", obj[0]);
				intents.putExtra("NAME", obj[1]);
				intents.putExtra("TYPE", "2");
				intents.setClass(GroupAddActivity.this, ChatActivity.class);
				startActivity(intents);
				finish();
				break;
			}
		}
	};

	

	public void setDialogName(final ArrayList<ContactBean> contactBeanList){
		final AlertDialog dlg = new AlertDialog.Builder(GroupAddActivity.this).create();
		// The dialog is shown before its window content is replaced with the custom layout;
		// clearing FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM lets the EditText take focus, and
		// SOFT_INPUT_STATE_VISIBLE asks for the keyboard.
		dlg.show();
		View view = View.inflate(GroupAddActivity.this, R.layout.addgroup_dialog, null);
		Window window = dlg.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		window.setContentView(view);
		final EditText  name=(EditText) view.findViewById(R.id.et_name);
		Button ok=(Button) view.findViewById(R.id.bt_ok);
		Button cencle=(Button) view.findViewById(R.id.bt_cancel);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(("".equals(name.getText().toString()))){
					Toast.makeText(GroupAddActivity.this, "房间名不能为空", Toast.LENGTH_SHORT).show();
				}else{
					// seacheRoomInfo returns true when a room of this name is already recorded
					// locally, in which case a toast is shown and nothing is created.
					if(!seacheRoomInfo(name.getText().toString())){
						// Each OPERATOR_ID is followed by a comma, e.g. ids 7 and 9 give "7,9,";
						// String.split drops the trailing empty piece, so doInBackground sees
						// ["7","9"].
						String persons = "";
						for (int i = 0; i < contactBeanList.size(); i++) {
							ContactBean contactBean = contactBeanList.get(i);
							persons = persons + contactBean.getOPERATOR_ID() + ",";
						}
						
						// The network is checked before the progress dialog is shown; the task
						// gets the room name as params[0] and the id list as params[1].
						if(NetworkUtils.checkNet(GroupAddActivity.this)){
							progressDialog = new CustomProgressDialog(GroupAddActivity.this,R.style.progressDialog);
							progressDialog.setCanceledOnTouchOutside(false);
							progressDialog.show();
							RoomAsynTask roomAsynTask=new RoomAsynTask();
							roomAsynTask.execute(name.getText().toString(),persons);
							
						}else{
							Toast.makeText(getApplicationContext(), "没有网络", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(getApplicationContext(), "已经存在该聊天室", Toast.LENGTH_SHORT).show();
					}
				}
				
			}
		});
		
		cencle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
	/**
	 * 数据库里面查找是否已经创建聊天室
	 * @param namne
	 */
	private boolean seacheRoomInfo(String namne) {
		// The lookup runs against the "T_CHAT" database; queryRoomInfo decides whether the name
		// exists.
		DBManager dbManager = DBManager.getDbInstance(getApplicationContext(), "T_CHAT");
		boolean i = dbManager.queryRoomInfo(GroupAddActivity.this, namne);
		return i;
	}
	/**
	 * Returns "SUCCESS" or "ERROR"; onPostExecute only acts on "ERROR".
	 */
	private class RoomAsynTask extends AsyncTask<String, Void , String >{
		@Override
		protected String doInBackground(String... params) {
			// 创建聊天室
			
			XMPPConnection connection =XmppConnection.getConnection();
			// With no connection or no connection id nothing is created and the task returns
			// "ERROR".
			if(connection!=null&&connection.getConnectionID()!=null){
				// Any exception from login, room creation, configuration or the SOAP call ends the
				// task with "ERROR".
				try {
					ProjectApplication.connectAndLogin();
					MultiUserChat muc;
					// The room's local part comes from KeyUtil.getTableID(), giving a full JID of
					// the form id@conference.<service name>.
					String mHomeId = KeyUtil.getTableID()+"";
					muc = new MultiUserChat(
							connection, mHomeId
							+ "@conference."
							+ XmppConnection.getConnection()
							.getServiceName());
					// 创建房间
					muc.create(mAccounts);
					// 获得聊天室的配置表单
					Form form = muc
							.getConfigurationForm();
					// 根据原始表单创建一个要提交的新表单
					Form submitForm = form
							.createAnswerForm();
					// 向要提交的表单添加默认答复
					Iterator<FormField> fields = form
							.getFields();
					// Every non-hidden field with a variable first gets its default answer, so the
					// setAnswer calls below override only the chosen options.
					while (fields.hasNext()) {
						FormField field = (FormField) fields
								.next();
						if (!FormField.TYPE_HIDDEN.equals(field
								.getType())
								&& field.getVariable() != null) {
							// 设置默认值作为答复
							submitForm.setDefaultAnswer(field
									.getVariable());
						}
					}
					// 设置聊天室名称
					submitForm.setAnswer(
							"muc#roomconfig_roomname",
							params[0]);
					// 设置聊天室是持久聊天室，即将要被保存下来
					submitForm
							.setAnswer(
									"muc#roomconfig_persistentroom",
									true);
					// 房间仅对成员开放
					submitForm.setAnswer(
							"muc#roomconfig_membersonly",
							false);
					// 允许占有者邀请其他人
					submitForm
							.setAnswer(
									"muc#roomconfig_allowinvites",
									true);
					// 登录房间对话
					submitForm
							.setAnswer(
									"muc#roomconfig_enablelogging",
									true);
					// 仅允许注册的昵称登录
					submitForm
							.setAnswer(
									"x-muc#roomconfig_reservednick",
									true);
					// 允许使用者修改昵称
					submitForm
							.setAnswer(
									"x-muc#roomconfig_canchangenick",
									false);
					// 允许用户注册房间
					submitForm
							.setAnswer(
									"x-muc#roomconfig_registration",
									false);
					// 发送已完成的表单（有默认值）到服务器来配置聊天室
					muc.sendConfigurationForm(submitForm);

					// 将成员添加到房间
					String userjids="";
					// Each id becomes id@openfireIp followed by a comma, and the owner is appended
					// last with no comma, e.g. "7,9," with account u1 and host H gives
					// "7@H,9@H,u1@H".
					String[] userJids=params[1].split(",");
					for(int i=0;i<userJids.length;i++){
						userjids=userjids+userJids[i]+"@"+Constants.openfireIp+",";
					}
					userjids=userjids+mAccounts+"@"+Constants.openfireIp;
					// The web service exposes one "execute" operation: arg0 names the service
					// group, arg1 the operation, arg2 semicolon-separated key=value parameters,
					// and arg3 the response format.
					SoapObject request = new SoapObject(
							"http://agent.service.example/", "execute");
					request.addProperty("arg0", "TxyMucroom");
					request.addProperty("arg1",
							"insertRoomMemberService");
					request.addProperty("arg2", "roomjid="
							+ mHomeId + "@conference."
							+ XmppConnection.getConnection().getServiceName()
							+ ";" + "userjid="
							+ userjids);
					request.addProperty("arg3", "json");
					// 生成调用WebService方法的SOAP请求信息
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER10);
					// 设置请求对象
					envelope.bodyOut = request;
					// The custom SOAP header is built from the current account.
					Element[] header = SoapHeader
							.getElement(mAccounts);
					// 设置自定义SOAP报头
					envelope.headerOut = header;
					HttpTransportSE transport = new HttpTransportSE(
							Constants.endPoint2);
					transport.call(null, envelope);
					// The response text is not used; reaching the lines below only means the call
					// did not throw.
					envelope.getResponse()
							.toString();

					// The chat is opened with the id <mHomeId>@zkGroupChat.<SERVER_HOST> and TYPE
					// "-1".
					Intent intent=new Intent();
					intent.putExtra("ID",mHomeId+"@zkGroupChat."+XmppConnection.SERVER_HOST);
					intent.putExtra("NAME", params[0]);
					intent.putExtra("TYPE", "-1");
					
					intent.setClass(GroupAddActivity.this, ChatActivity.class);
						
					// Starts a separate request that refreshes the cached room list; it runs on
					// its own and does not delay the steps below.
					getRoomInfo();
					
					startActivity(intent);
					finish();
					// The new room is stored in the local chat list along with the member JID
					// string and the owner account.
					DBConst.setListChat14(GroupAddActivity.this,mHomeId, params[0], "",
							mHomeId + "@zkGroupChat."
									+ XmppConnection.getConnection()
									.getServiceName(), "-1","","",userjids,mAccounts);
				
				} catch (Exception e) {
					e.printStackTrace();
					return "ERROR";
				}
			}else{
				return "ERROR";
			}
			// Reached only when every step above succeeded.
			progressDialog.dismiss();
			return "SUCCESS";
			
		}
		
		/**
		 * Asks the "selectRoomByUserService" operation for the rooms of account@openfireIp and
		 * writes the raw result to cache key account + "room".
		 */
		private void getRoomInfo() {
			JsonAsynTaskXml jsonAsynTaskXml = new JsonAsynTaskXml(
					new WebServiceListenerXml() {
						@Override
						public void onComplete(String result) {
							FileUtils.wirteStringObject1(result, GroupAddActivity.this, mAccounts+"room");

						}

					}, GroupAddActivity.this, false, false);
			HashMap<String, String> map = new HashMap<String, String>();

			map.put("userjid", mAccounts+"@"+Constants.openfireIp);
			jsonAsynTaskXml.setArg0("TxyMucroom");
			jsonAsynTaskXml.setArg1("selectRoomByUserService");
			jsonAsynTaskXml.setParams(map);
			jsonAsynTaskXml.execute();
		}
		@Override
		protected void onPostExecute(String result) {
			// On success nothing is done here, because doInBackground has already dismissed the
			// dialog and finished the screen.
			if("ERROR".equals(result)){
				Toast.makeText(getApplicationContext(), "创建群聊失败", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
			}
			super.onPostExecute(result);
		}
		
		
	}
	
}
