/*
 * Shows the member grid and settings of one group chat room and carries out the room-management
 * actions behind them. initData reads the room ID from the launching Intent, works out isOwner
 * from the local chat database and starts SelectUserByRoomJid, which fetches members over SOAP and
 * hands a list of HolderUserName rows to ListGroupHumanAdapter; initView and initLisener then wire
 * the grid, the top toggle and the setting rows. Most actions call a TxyMucroom web service and,
 * on success, reload the member list or the cached room file that getRoomRemind reads, while
 * dissolving the room sends an XMPP message instead. The fields isOwner, isAdmin, isEdit, creatJid
 * and groupPersionJid are shared by the background tasks, the adapter and the click listeners. Two
 * broadcast receivers registered in onCreate and unregistered in onDestroy close the screen when
 * the room is dissolved.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.dialog.CustomProgressDialog;
import com.example.tongxinyuan.entry.RoomJidBeanList;
import com.example.tongxinyuan.net.JsonAsynTaskXml;
import com.example.tongxinyuan.net.SoapHeader;
import com.example.tongxinyuan.net.WebServiceListenerXml;
import com.example.tongxinyuan.sqlite.DBManager;
import com.example.tongxinyuan.util.DeviceUtils;
import com.example.tongxinyuan.util.FileUtils;
import com.example.tongxinyuan.util.LogUtils;
import com.example.tongxinyuan.util.NetworkUtils;
import com.example.tongxinyuan.util.PrefsUtils;
import com.example.tongxinyuan.util.TopActivity;
import com.example.tongxinyuan.view.MyGridView;
import com.example.tongxinyuan.xmpp.XmppConnection;
import com.example.tongxinyuan.xmpp.XmppService;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.minovan.txy.activity.AnnxActivity;
import com.minovan.txy.activity.GroupChatHistoryAtivity;
import com.minovan.txy.bean.InventPersonBean;
import com.minovan.txy.utils.ToastAlone;

import java.util.ArrayList;
import java.util.HashMap;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;

/**
 * Serves as the click listener for the fixed rows and title buttons; onClick tells them apart with
 * a switch on the view id, while grid cells have their own listeners set in initView.
 */
public class GroupListPersonActivity extends Activity implements View.OnClickListener {

	private Button bt_room;
	private TextView tv_name;
	private ListGroupHumanAdapter listGroupHumanAdapter;
	private MyGridView gv_list;
	/**
	 * Full room JID from the Intent extra "ID"; server calls send only the part before the first
	 * '@', built with ID.split("@")[0].
	 */
	private String ID;
	private String NAME;
	private String TYPE;
	private TextView tv_size;
	/**
	 * Current account name read from preferences; "is this me" tests check whether a JID contains
	 * it, and server calls build userjid as mAccounts + "@" + Constants.openfireIp.
	 */
	private String mAccounts;
	public CustomProgressDialog pd;
	private CustomProgressDialog progressDialog;

	/**
	 * The part of ID before the first '@', set in initData; getRoomRemind matches it against the
	 * NAME of each cached room.
	 */
	private String roomId;
	private String TENANT_ID;
	/**
	 * JID of the room creator, taken from the first entry of the member response; getView and the
	 * long-click listener compare row JIDs to it, so it is null until SelectUserByRoomJid has
	 * completed once.
	 */
	private String creatJid;
	/**
	 * tab栏上的组件
	 */
	private RelativeLayout tab_back_button;
	/**
	 * Right-hand title action; initView hides it on this screen.
	 */
	private TextView tab_move;
	private TextView tab_title_name;

	public static final String TAG = "ListGroupPeopleActivity";
	private String strgid;
	/**
	 * JIDs of the loaded members, handed to GroupInventActivity under "groupPerion" and pruned
	 * after a successful delete; each member reload appends to it.
	 */
	private ArrayList<String> groupPersionJid = new ArrayList<String>();

	/**
	 * Order matters here: mAccounts and TENANT_ID are read before initData uses them, and initData
	 * must run before initView because initView needs ID and roomId; the receivers are registered
	 * first so a dissolution broadcast arriving during loading is still seen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds this screen to the application-wide activity list; onDestroy removes it again, so
		// the two calls must stay paired.
		ProjectApplication.activitys.add(GroupListPersonActivity.this);
		setContentView(R.layout.activity_listgrouppeople);
		mAccounts = PrefsUtils.readPrefs(this, "mAccounts");
		TENANT_ID = PrefsUtils.readPrefs(GroupListPersonActivity.this,
				"TENANT_ID");
		// Receiver for the "dissolutiongrouprec" action, whose "subject" extra is checked against
		// this room before the dissolved-room dialog is shown.
		IntentFilter dissolutionrecBroastCast = new IntentFilter(
				"android.intent.action.tongxinyuan.dissolutiongrouprec");
		registerReceiver(dissolutionrecBroastCastReceiver,
				dissolutionrecBroastCast);
		// Receiver for the "dissolutiongroup" action, which closes the screen without checking
		// which room it concerns.
		IntentFilter dissolutionBroastCast = new IntentFilter(
				"android.intent.action.tongxinyuan.dissolutiongroup");
		registerReceiver(dissolutionBroastCastReceiver, dissolutionBroastCast);
		initData();
		initView();
		initLisener();
	}

	/*
	 * 提示群已被解散的Dialog
	 */
	private void alertGroupDialog() {
		// Shows a dialog that cannot be cancelled, so the only way out is its button, which
		// returns result code 20000 and finishes the screen.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.setCancelable(false);
		dlg.show();
		Window window = dlg.getWindow();

		// 为确认框设置内容,这里是自定义的layout
		View view = View.inflate(this, R.layout.group_dialog, null);
		// The custom layout is installed after show(), because AlertDialog builds its default
		// content on first show and would otherwise replace it.
		window.setContentView(view);
		View tv_photo = view.findViewById(R.id.bt_ok);
		tv_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Result code 20000 differs from the 0 used by the other exit paths of this
				// screen.
				setResult(20000, new Intent());
				finish();
				dlg.dismiss();
			}
		});

	}

	/**
	 * Acts only when TopActivity reports this screen as the top activity; otherwise the broadcast
	 * is ignored and the screen stays open.
	 */
	BroadcastReceiver dissolutionBroastCastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			boolean isTopActivity = TopActivity.isTopActivity(context,
					"GroupListPersonActivity");
			if (isTopActivity) {
				GroupListPersonActivity.this.setResult(0, new Intent());
				finish();
			}
		}
	};
	/**
	 * Reads the JSON in the "subject" extra and shows the dissolved-room dialog when its roomId
	 * occurs in ID; for example ID "abc@host" and roomId "abc" match. Missing extras or bad JSON
	 * throw and are only logged.
	 */
	BroadcastReceiver dissolutionrecBroastCastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			boolean isTopActivity = TopActivity.isTopActivity(context,
					"GroupListPersonActivity");
			if (isTopActivity) {
				if (intent != null) {
					try {
						String subject = intent.getStringExtra("subject");
						JSONObject jsonObject = new JSONObject(subject);
						String roomId = jsonObject.getString("roomId");
						if (ID.contains(roomId)) {
							alertGroupDialog();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

		}
	};

	/**
	 * Unregisters both receivers registered in onCreate; unregistering a receiver that was never
	 * registered throws, so registration and removal must stay in step.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(dissolutionrecBroastCastReceiver);
		unregisterReceiver(dissolutionBroastCastReceiver);
		ProjectApplication.activitys.remove(GroupListPersonActivity.this);
	}

	/* 群成员邀请 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 20 is handled, the code GroupInventActivity is expected to return after
		// the user picks invitees; the requestCode is not checked and data must then hold a "data"
		// parcelable list.
		super.onActivityResult(requestCode, resultCode, data);
		if (20 == resultCode) {
			ArrayList<InventPersonBean> mList = data
					.getParcelableArrayListExtra("data");
			ArrayList<HolderUserName> temp = new ArrayList<HolderUserName>();
			for (int i = 0; i < mList.size(); i++) {
				HolderUserName holderNikeName = new HolderUserName();
				holderNikeName.setJid(mList.get(i).getJid());
				holderNikeName.setNikeName(mList.get(i).getUserName());
				temp.add(holderNikeName);
			}
			final InsertAsynTask insertAsynTask = new InsertAsynTask();// 添加群成员
			// Joins the invitees into one comma list with the server suffix; invitees "u1" and
			// "u2" with openfireIp "h" give "u1@h,u2@h," and the trailing comma is cut below.
			String tempJids = "";
			for (int i = 0; i < temp.size(); i++) {
				tempJids = tempJids + temp.get(i).getJid() + "@"
						+ Constants.openfireIp + ",";
			}
			// An empty selection leaves tempJids empty, so no insert call is made but the member
			// list is still reloaded.
			if (!"".equals(tempJids)) {
				tempJids = tempJids.substring(0, tempJids.length() - 1);
				insertAsynTask.execute(tempJids);
			}
			// The member reload is started right after the insert task instead of from its result.
			SelectUserByRoomJid myasynTask = new SelectUserByRoomJid();
			myasynTask.execute();
		}
	}

	private class InsertAsynTask extends AsyncTask<String, Void, Void> {

		/**
		 * Posts "roomjid=<room>;userjid=<comma list>" to insertRoomMemberService and reads
		 * returnCode from the JSON reply; any exception, including a failed call or bad JSON, is
		 * only logged and shows no toast.
		 */
		@Override
		protected Void doInBackground(String... params) {
			try {
				SoapObject request = new SoapObject("http://agent.service.example/",
						"execute");
				request.addProperty("arg0", "TxyMucroom");
				request.addProperty("arg1", "insertRoomMemberService");
				request.addProperty("arg2", "roomjid="
						+ ID.split("@")[0] + ";userjid=" + params[0]);
				request.addProperty("arg3", "json");
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER10);
				envelope.bodyOut = request;
				// The SOAP header is built from the current account by SoapHeader.
				envelope.headerOut = SoapHeader.getElement(mAccounts);
				HttpTransportSE transport = new HttpTransportSE(Constants.endPoint2);
				// Calls with a null SOAP action; the method is chosen by the arg0 and arg1
				// properties instead.
				transport.call(null, envelope);
				String infos = envelope.getResponse().toString();
				if (infos != null) {
					JSONObject jsonObject = new JSONObject(infos);
					final String returnCode = jsonObject.getString("returnCode");
					// 界面更新需在主线程执行
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Only returnCode "000" is treated as success; it also refreshes the
							// cached room file through getRoomInfo.
							if ("000".equals(returnCode)) {// 添加成功
								getRoomInfo();
								Toast.makeText(getApplicationContext(), "添加成功",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(), "添加失败",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
					LogUtils.e(TAG, infos);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Requests every room of the current user from selectRoomByUserService, stores the raw reply
	 * in the file named mAccounts + "room", and then rereads this room's reminder setting from
	 * that file to update the tixing label.
	 */
	private void getRoomInfo() {
		JsonAsynTaskXml jsonAsynTaskXml = new JsonAsynTaskXml(
				new WebServiceListenerXml() {

					@Override
					public void onComplete(String result) {
						FileUtils.wirteStringObject1(result,
								GroupListPersonActivity.this, mAccounts + "room");
						String tixingtext = getRoomRemind(mAccounts, roomId);
						// Label mapping: "1" or an empty value shows receive-and-remind, "2" shows
						// receive-without-reminder and any other value shows blocked;
						// getRoomRemind returns "" rather than null when nothing is found.
						if (tixingtext.equals("1") || "".equals(tixingtext)) {
							tixing.setText("接收消息并提醒");
						} else if (tixingtext.equals("2")) {
							tixing.setText("接收消息但不提醒");
						} else {
							tixing.setText("屏蔽群消息");
						}
					}
				}, this, false, false);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userjid", mAccounts + "@" + Constants.openfireIp);
		jsonAsynTaskXml.setArg0("TxyMucroom");
		jsonAsynTaskXml.setArg1("selectRoomByUserService");
		jsonAsynTaskXml.setParams(map);
		jsonAsynTaskXml.execute();
	}

	/**
	 * Loads the room's members and builds the grid rows: the current user first, other members in
	 * server order, then an add tile and a delete tile when the user is owner or admin.
	 */
	private class SelectUserByRoomJid extends
			AsyncTask<Void, Void, ArrayList<HolderUserName>> {

		/**
		 * Each run creates a new progress dialog and stores it in progressDialog, so onPostExecute
		 * dismisses the one from the latest run.
		 */
		@Override
		protected void onPreExecute() {
			progressDialog = new CustomProgressDialog(GroupListPersonActivity.this,
					R.style.progressDialog);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			super.onPreExecute();
		}

		/**
		 * Sends roomjid and tenantId to selectRoomByNameService; returns null on any exception or
		 * a null response, which onPostExecute treats as failure.
		 */
		@Override
		protected ArrayList<HolderUserName> doInBackground(Void... params) {
			SoapObject request = new SoapObject("http://agent.service.example/",
					"execute");
			request.addProperty("arg0", "TxyMucroom");
			request.addProperty("arg1", "selectRoomByNameService");
			request.addProperty("arg2", "roomjid="
					+ ID.split("@")[0]);
			request.addProperty("arg3", "json");
			request.addProperty("arg4", "tenantId="+TENANT_ID);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER10);
			envelope.bodyOut = request;
			envelope.headerOut = SoapHeader.getElement(mAccounts);
			HttpTransportSE ts = new HttpTransportSE(Constants.endPoint2);
			try {
				ts.call(null, envelope);
				String infos = envelope.getResponse().toString();
				if (infos != null) {
					LogUtils.e(TAG, infos);
					JSONObject jsonObject = new JSONObject(infos);
					JSONArray array = jsonObject.getJSONArray("selectRoomByName");
					// The creator JID comes from the first element of "selectRoomByName"; an empty
					// array throws here and the whole load returns null.
					JSONObject jsonObject20 = (JSONObject) array.get(0);
					creatJid = jsonObject20.getString("CREATEUSERJID");
					Gson gson = new Gson();
					// Gson maps the same reply onto RoomJidBeanList, whose getSelectRoomUserByName
					// list supplies one entry per member.
					RoomJidBeanList roomJidBeanList = gson.fromJson(infos,
							RoomJidBeanList.class);
					ArrayList<HolderUserName> list = new ArrayList<HolderUserName>();
					for (int i = 0; i < roomJidBeanList.getSelectRoomUserByName()
							.size(); i++) {
						HolderUserName holderNikeName = new HolderUserName();
						String jid = roomJidBeanList.getSelectRoomUserByName()
								.get(i).getJID();
						if (jid != null || "null".equals(jid)) {
							holderNikeName.setNikeName(roomJidBeanList
									.getSelectRoomUserByName().get(i)
									.getNICKNAME());
							holderNikeName.setDelete(false);
							holderNikeName.setDeleteShow(false);
							holderNikeName.setEdit(false);
							holderNikeName.setJid(roomJidBeanList
									.getSelectRoomUserByName().get(i).getJID());
							holderNikeName.setIS_ADMIN(roomJidBeanList
									.getSelectRoomUserByName().get(i)
									.getIS_ADMIN());
							holderNikeName.setIS_FORBIDDEN(roomJidBeanList
									.getSelectRoomUserByName().get(i)
									.getIS_FORBIDDEN());
							strgid = jid;
							groupPersionJid.add(strgid);
							// Self detection is a substring test: any JID that contains the
							// account text counts as the current user's row.
							if (jid.contains(mAccounts)) {
								holderNikeName.setShelf(true);// 不显示删除
								// Keeps the user's own forbidden flag, which onClick forwards to
								// ChatActivity as "isaga" for room chats.
								onwerisgag = roomJidBeanList
										.getSelectRoomUserByName().get(i)
										.getIS_FORBIDDEN();// 我自己的禁言
								// Inserting at index 0 keeps the user's own cell first in the
								// grid.
								list.add(0, holderNikeName);
								if ("1".equals(roomJidBeanList
										.getSelectRoomUserByName().get(i)
										.getIS_ADMIN())) {
									isAdmin = true;
								}
							} else {
								list.add(holderNikeName);
							}
						}
					}
					// The two tile rows go at the end, so for owners and admins the list holds
					// member count plus two; onPostExecute and DeleteAsynTask subtract 2 for that
					// reason.
					if (isOwner || isAdmin) {
						{
							/*
							 * 添加
							 */
							HolderUserName holderNikeName = new HolderUserName();
							holderNikeName.setNikeName("");
							holderNikeName.setEdit(true);
							holderNikeName.setAdd(true);
							holderNikeName.setDelete(false);
							// This int overload stores a drawable id and is separate from
							// setAdd(boolean), which marks the row as the add tile.
							holderNikeName.setAdd(R.drawable.group_add);
							list.add(holderNikeName);
						}
						{
							/*
							 * 删除人的功能
							 */
							HolderUserName holderNikeName = new HolderUserName();
							holderNikeName.setNikeName("");
							holderNikeName.setEdit(false);
							holderNikeName.setAdd(false);
							holderNikeName.setDelete(true);
							holderNikeName.setDelete(R.drawable.group_delete);
							list.add(holderNikeName);
						}

					}
					return list;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<HolderUserName> result) {
			if (result == null) {
				progressDialog.dismiss();
			} else {
				if (listGroupHumanAdapter == null) {
					listGroupHumanAdapter = new ListGroupHumanAdapter();
				}
				listGroupHumanAdapter.setHolderNikeNames(result);
				if (listGroupHumanAdapter.getCount() - 2 < 0) {
					tv_size.setText("0");
				} else {
					tv_size.setText(listGroupHumanAdapter.getCount() - 2 + "");
				}
				// This setText decides the shown count: an admin with 5 members has 7 rows and
				// shows 5, while a plain member has no tile rows and shows the full size.
				if (isOwner || isAdmin) {
					tv_size.setText((result.size() - 2) + "");
				} else {
					tv_size.setText((result.size()) + "");
				}
				// Setting the adapter again rebinds the grid to the new rows.
				gv_list.setAdapter(listGroupHumanAdapter);
				progressDialog.dismiss();
				super.onPostExecute(result);
			}
		}
	}

	/**
	 * Binds HolderUserName rows to grid cells; it reads isAdmin, creatJid, ownerJid and mAccounts
	 * from the activity, so it must be created after the member load has set them.
	 */
	private class ListGroupHumanAdapter extends BaseAdapter {
		private ArrayList<HolderUserName> holderNikeNames;
		private ViewHolder holder;

		public ArrayList<HolderUserName> getHolderNikeNames() {
			return holderNikeNames;
		}

		public void setHolderNikeNames(ArrayList<HolderUserName> holderNikeNames) {
			this.holderNikeNames = holderNikeNames;
		}

		@Override
		public int getCount() {
			// Returns 0 before the first setHolderNikeNames call.
			return holderNikeNames == null ? 0 : holderNikeNames.size();
		}

		@Override
		public Object getItem(int position) {
			return holderNikeNames.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item id is 0; click handlers identify cells by position only.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Standard view recycling: the ViewHolder is stored as the view tag, so recycled cells
			// keep the icon visibilities of the row they showed before, which is why every branch
			// below sets them.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.item_listhubman_grid, null);
				holder = new ViewHolder();
				holder.iv_photo = (SimpleDraweeView) convertView
						.findViewById(R.id.iv_photo);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.iv_delete = (ImageView) convertView
						.findViewById(R.id.iv_delete);
				holder.iv_admin = (ImageView) convertView
						.findViewById(R.id.iv_admin_icon);
				holder.iv_forbid = (ImageView) convertView
						.findViewById(R.id.iv_forbid_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (holderNikeNames.get(position).getJid() != null){
				// Avatar URL is Constants.headicon + TENANT_ID + "/" + user part + ".jpg"; jid
				// "u1@h" with TENANT_ID "t" gives headicon + "t/u1.jpg". Tile rows have no jid and
				// are cleared here, then given their drawables below.
				Uri uri = Uri.parse(Constants.headicon+TENANT_ID+"/"+holderNikeNames.get(position).getJid().split("@")[0] + ".jpg");
				holder.iv_photo.setImageURI(uri);
			}else{
				holder.iv_photo.setImageBitmap(null);
			}
			// isEdit on a row shows the remove badge; the delete tile toggles it on every row.
			if (holderNikeNames.get(position).isEdit()) {
				holder.iv_delete.setVisibility(View.VISIBLE);
			} else {
				holder.iv_delete.setVisibility(View.GONE);
			}
			// Badge rules: admins get the admin icon plus the forbid icon when forbidden, the
			// creator gets the main_group icon, and other members show only the forbid icon when
			// forbidden.
			if ("1".equals(holderNikeNames.get(position).getIS_ADMIN())) {// 如果是管理员的情况
				if ("1".equals(holderNikeNames.get(position).getIS_FORBIDDEN())) {// 如果是管理员并且被禁言的情况

					holder.iv_admin.setVisibility(View.VISIBLE);
					holder.iv_forbid.setVisibility(View.VISIBLE);
					holder.iv_admin.setImageResource(R.drawable.groupadmin);
				} else {
					holder.iv_admin.setVisibility(View.VISIBLE);
					holder.iv_forbid.setVisibility(View.GONE);
					holder.iv_admin.setImageResource(R.drawable.groupadmin);
				}
			} else {
				if (creatJid.equals(holderNikeNames.get(position).getJid())) {

					holder.iv_admin.setVisibility(View.VISIBLE);
					holder.iv_admin.setImageResource(R.drawable.main_group);
					holder.iv_forbid.setVisibility(View.GONE);
				} else {
					if ("1".equals(holderNikeNames.get(position).getIS_FORBIDDEN())) {// 禁言的情况

						holder.iv_admin.setVisibility(View.GONE);
						holder.iv_forbid.setVisibility(View.VISIBLE);
						holder.iv_admin.setImageResource(R.drawable.forbidimage);
					} else {
						holder.iv_admin.setVisibility(View.GONE);
						holder.iv_forbid.setVisibility(View.GONE);
					}
				}
			}
			// Tile rows show their drawable only when ownerJid contains the current account or the
			// user is an admin; otherwise the tile's image is hidden.
			if (holderNikeNames.get(position).isAdd()) {
				holder.iv_photo.setImageResource(holderNikeNames.get(position)
						.getAdd());
				holder.iv_photo.setImageResource(R.drawable.group_add);
				holder.iv_delete.setVisibility(View.GONE);
				if (ownerJid == null || !ownerJid.contains(mAccounts)) {
					holder.iv_photo.setVisibility(View.GONE);
				}
				if (isAdmin) {

					holder.iv_photo.setVisibility(View.VISIBLE);
				}
			} else if (holderNikeNames.get(position).isDelete()) {
				holder.iv_photo.setImageResource(R.drawable.group_delete);
				holder.iv_delete.setVisibility(View.GONE);
				if (ownerJid == null || !ownerJid.contains(mAccounts)) {
					holder.iv_photo.setVisibility(View.GONE);
				}
				if (isAdmin) {

					holder.iv_photo.setVisibility(View.VISIBLE);
				}
			}
			// Names longer than three characters are cut to three plus "...", so "abcdef" shows as
			// "abc...".
			if (holderNikeNames.get(position).getNikeName() != null) {
				if (holderNikeNames.get(position).getNikeName().length() > 3) {
					holder.tv_name.setText(holderNikeNames.get(position)
							.getNikeName().substring(0, 3)
							+ "...");
				} else {
					holder.tv_name.setText(holderNikeNames.get(position)
							.getNikeName());
				}

			} else {
				holder.tv_name.setText("");
			}
			// The current user's own row never shows the remove badge.
			if (holderNikeNames.get(position).isShelf) {
				holder.iv_delete.setVisibility(View.GONE);
			}
			// For admins the remove badge is also hidden on the creator and on other admins, so
			// only ordinary members look removable to them.
			if (isAdmin) {
				if (creatJid.equals(holderNikeNames.get(position).getJid())) {
					holder.iv_delete.setVisibility(View.GONE);
				} else {

					if ("1".equals(holderNikeNames.get(position).IS_ADMIN)) {
						holder.iv_delete.setVisibility(View.GONE);
					}
				}
			}

			return convertView;
		}
	}

	/**
	 * Cached child views of one grid cell, stored in the cell's tag.
	 */
	static class ViewHolder {
		public SimpleDraweeView iv_photo;
		public TextView tv_name;
		public ImageView iv_delete;
		public ImageView iv_admin;
		public ImageView iv_forbid;
	}

	/**
	 * One grid cell: either a member, with jid, nickname and the "1"-or-other flags IS_ADMIN and
	 * IS_FORBIDDEN, or an add or delete tile, with a null jid and a drawable id; isShelf marks the
	 * current user's row.
	 */
	class HolderUserName {
		private String jid;
		private String nikeName;
		private boolean isEdit;
		private boolean isDeleteShow;
		private boolean isDelete;
		private boolean isAdd;
		private int delete;
		private int add;
		private boolean isShelf;
		private String IS_ADMIN;
		private String IS_FORBIDDEN;

		public String getIS_FORBIDDEN() {
			return IS_FORBIDDEN;
		}

		public void setIS_FORBIDDEN(String iS_FORBIDDEN) {
			IS_FORBIDDEN = iS_FORBIDDEN;
		}

		public String getIS_ADMIN() {
			return IS_ADMIN;
		}

		public void setIS_ADMIN(String iS_ADMIN) {
			IS_ADMIN = iS_ADMIN;
		}

		public boolean isShelf() {
			return isShelf;
		}

		public void setShelf(boolean isShelf) {
			this.isShelf = isShelf;
		}

		public boolean isAdd() {
			return isAdd;
		}

		public void setAdd(boolean isAdd) {
			this.isAdd = isAdd;
		}

		public boolean isDelete() {
			return isDelete;
		}

		public void setDelete(boolean isDelete) {
			this.isDelete = isDelete;
		}

		public int getAdd() {
			return add;
		}

		public void setAdd(int add) {
			this.add = add;
		}

		public int getDelete() {
			return delete;
		}

		public void setDelete(int delete) {
			this.delete = delete;
		}

		public String getJid() {
			return jid;
		}

		public void setJid(String jid) {
			this.jid = jid;
		}

		public boolean isDeleteShow() {
			return isDeleteShow;
		}

		public void setDeleteShow(boolean isDeleteShow) {
			this.isDeleteShow = isDeleteShow;
		}

		public String getNikeName() {
			return nikeName;
		}

		public void setNikeName(String nikeName) {
			this.nikeName = nikeName;
		}

		public boolean isEdit() {
			return isEdit;
		}

		public void setEdit(boolean isEdit) {
			this.isEdit = isEdit;
		}

	}

	/**
	 * Removes one member through deleteRoomMemberService; deletejid keeps the removed JID so
	 * onPostExecute can drop it from groupPersionJid.
	 */
	private class DeleteAsynTask extends AsyncTask<String, Void, String> {
		String deletejid="";
		/**
		 * params[0] is the member JID and params[1] the grid position as text; the result joins
		 * the reply and position as reply + "-" + position, for example "{...}-3", and is null on
		 * any exception.
		 */
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			deletejid=params[0];
			SoapObject request = new SoapObject("http://agent.service.example/",
					"execute");
			request.addProperty("arg0", "TxyMucroom");
			request.addProperty("arg1", "deleteRoomMemberService");
			request.addProperty("arg2", "roomjid=" + ID.split("@")[0]
					+ ";userjid=" + params[0]);
			request.addProperty("arg3", "json");
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER10);
			envelope.bodyOut = request;
			Element[] header = SoapHeader.getElement(mAccounts);
			envelope.headerOut = header;
			HttpTransportSE transport = new HttpTransportSE(Constants.endPoint2);
			try {
				transport.call(null, envelope);
				String infos = envelope.getResponse().toString();
				result = infos + "-" + params[1];
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String resulst) {
			super.onPostExecute(resulst);
			// A null result means the call or the reply failed and shows the failure toast.
			if (resulst == null) {
				Toast.makeText(getApplicationContext(), "删除失败", Toast.LENGTH_SHORT)
						.show();
			} else {
				// Splits the joined result back into the JSON reply and the grid position.
				String returncode = resulst.split("-")[0];
				String position = resulst.split("-")[1];
				try {
					JSONObject jsonObject = new JSONObject(returncode);
					JSONArray array = jsonObject.getJSONArray("deleteRoomMember");
					JSONObject jsonObject20 = (JSONObject) array.get(0);
					String COLNUM = jsonObject20.getString("COLNUM");
					if ("1".endsWith(COLNUM)) {
						// The count is set before the row is removed, so it subtracts the two tile
						// rows and the member being removed: 7 rows give 4. Tile rows exist here
						// because only owners and admins can reach edit mode.
						tv_size.setText((listGroupHumanAdapter.getCount() - 2 - 1)
								+ "");
						// Removes by the position captured at click time, so the row list must not
						// have been reloaded between the click and this point.
						listGroupHumanAdapter.getHolderNikeNames().remove(
								Integer.parseInt(position));
						listGroupHumanAdapter.notifyDataSetChanged();
						// Refreshes the cached room file after a successful removal.
						getRoomInfo();
						// Drops the removed member's JID from the list later passed to the invite
						// screen.
						for (int i = 0; i < groupPersionJid.size(); i++) {
							if (deletejid.contains(groupPersionJid.get(i))) {
								groupPersionJid.remove(i);
							}
						}
						Toast.makeText(getApplicationContext(), "删除成功",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), "删除失败",
								Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/* 清空聊天记录对话框 */
	private class DialogDelete {
		/**
		 * Builds and shows the clear-history dialog at once; confirming deletes this room's
		 * history from both the T_CHAT and Temporary_CHAT stores and sets result 0 without
		 * finishing the screen.
		 */
		public DialogDelete(Context context, String title, final String ID) {
			final Dialog dialog = new Dialog(context, R.style.dialog);
			dialog.setContentView(R.layout.chat_delete1);
			dialog.setCanceledOnTouchOutside(true);
			Window window = dialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			// Width is computed as 70 percent of the screen width, for example 756 pixels on a
			// 1080-pixel screen.
			lp.width = (int) (0.7 * DeviceUtils.getScreenWidth(context));
			TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
			tv_title.setText(title);
			TextView tv_delete = (TextView) dialog.findViewById(R.id.tv_delete);
			tv_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DBManager dbChat = DBManager.getDbInstance(
							getApplicationContext(), "T_CHAT");
					dbChat.deleteGroupHistory(ID);
					DBManager offlinedbChat = DBManager.getDbInstance(
							getApplicationContext(), "Temporary_CHAT");
					offlinedbChat.deleteGroupHistory(ID);
					dialog.cancel();
					Intent intent = new Intent();
					setResult(0, intent);
				}
			});
			dialog.show();
		}
	}

	/**
	 * Opens the quit or dissolve dialog; found in initView.
	 */
	private TextView tv_cancle;
	/**
	 * Edit mode flag toggled by the delete tile; while it is true, tapping a member starts a
	 * removal instead of opening the detail screen.
	 */
	private boolean isEdit;
	/**
	 * Owner JID read from the local T_CHAT store in initData; isOwner and the tile visibility in
	 * getView are derived from it.
	 */
	private String ownerJid; // 房间的创建者
	/**
	 * The current user's own forbidden flag, filled by SelectUserByRoomJid.
	 */
	private String onwerisgag;
	private CheckBox vb_top;
	private RelativeLayout empty;// 清空群聊消息
	private RelativeLayout chat;// 群聊天记录
	private RelativeLayout setting;// 设置
	private RelativeLayout rr_groupfile;
	private TextView tixing;

	/**
	 * Must run after initView, which looks up every view used here. The toggle listener is
	 * attached after initView has set the initial checked state, so loading the screen does not
	 * write to the database.
	 */
	private void initLisener() {
		tv_cancle.setOnClickListener(this);
		bt_room.setOnClickListener(this);
		tab_back_button.setOnClickListener(this);
		empty.setOnClickListener(this);
		chat.setOnClickListener(this);
		setting.setOnClickListener(this);
		rr_groupfile.setOnClickListener(this);

		vb_top.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checking writes through updateGroupDesc5 in both stores, while unchecking sets
				// desc5 to "1" on this room's TYPE '-1' rows in both T_CHAT and Temporary_CHAT.
				if (isChecked) {
					vb_top.setBackgroundResource(R.drawable.close);
					DBManager dbManager = DBManager.getDbInstance(
							getApplicationContext(), "T_CHAT");
					dbManager.updateGroupDesc5(ID, "T_CHAT");
					DBManager offlinedbManager = DBManager.getDbInstance(
							getApplicationContext(), "Temporary_CHAT");
					offlinedbManager.updateGroupDesc5(ID, "Temporary_CHAT");

				} else {
					vb_top.setBackgroundResource(R.drawable.open);
					DBManager dbManager = DBManager.getDbInstance(
							getApplicationContext(), "T_CHAT");
					DBManager offlinedbManager = DBManager.getDbInstance(
							getApplicationContext(), "Temporary_CHAT");
					ContentValues contentValues = new ContentValues();
					contentValues.put("desc5", "1");
					dbManager.update(contentValues, "ID = ? and TYPE = '-1'",
							new String[] { ID }, "T_CHAT");
					offlinedbManager.update(contentValues,
							"ID = ? and TYPE = '-1'", new String[] { ID },
							"Temporary_CHAT");

				}

			}
		});
	}

	/**
	 * Fills the views and shows the cached reminder setting; when the cache has no entry for this
	 * room it asks getRoomInfo to fetch and cache it.
	 */
	private void initView() {
		String tixingtext = getRoomRemind(mAccounts, roomId);
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		tv_cancle.setVisibility(View.VISIBLE);
		tv_name = (TextView) findViewById(R.id.tv_name);
		vb_top = (CheckBox) findViewById(R.id.vb_top);
		empty = (RelativeLayout) findViewById(R.id.rr_deletehistory);// 清空群聊消息
		chat = (RelativeLayout) findViewById(R.id.rr_chathistory);// 群聊天记录
		setting = (RelativeLayout) findViewById(R.id.rr_groupset);// 群设置
		tixing = (TextView) findViewById(R.id.tv_tixing);
		rr_groupfile = (RelativeLayout) findViewById(R.id.rr_groupfile);
		if (!tixingtext.equals("")) {
			if (tixingtext.equals("1")) {
				tixing.setText("接收消息并提醒");
			} else if (tixingtext.equals("2")) {
				tixing.setText("接收消息但不提醒");
			} else {
				tixing.setText("屏蔽群消息");
			}
		} else {
			getRoomInfo();
		}

		// The toggle's initial state comes from desc5 in the T_CHAT store only: "1" shows it
		// checked.
		DBManager dbManager = DBManager.getDbInstance(getApplicationContext(),
				"T_CHAT");
		String desc5 = dbManager.queryGroupDesc5(ID);
		if ("1".equals(desc5)) {
			vb_top.setChecked(true);
			vb_top.setBackgroundResource(R.drawable.open);
		} else {
			vb_top.setChecked(false);
			vb_top.setBackgroundResource(R.drawable.close);
		}
		tv_name.setText(NAME);
		tv_size = (TextView) findViewById(R.id.tv_size);
		tab_back_button = (RelativeLayout) findViewById(R.id.rr_title_back);
		tab_move = (TextView) findViewById(R.id.tv_add);
		tab_title_name = (TextView) findViewById(R.id.tv_title_name);
		tab_move.setVisibility(View.GONE);
		tab_title_name.setText("详细资料");
		bt_room = (Button) findViewById(R.id.bt_room);
		gv_list = (MyGridView) findViewById(R.id.gv_list);
		// Dispatches on the tapped cell: the user's own cell only shows a toast, the add tile
		// opens the invite screen, the delete tile toggles edit mode, and any other member is
		// removed in edit mode or opened in the detail screen otherwise.
		gv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HolderUserName holderNikeName = (HolderUserName) listGroupHumanAdapter
						.getItem(position);
				// Tile rows have a null jid and fall through to the tile checks.
				if (holderNikeName.getJid() != null
						&& holderNikeName.getJid().contains(mAccounts)) {
					Toast.makeText(GroupListPersonActivity.this, "不能和自己聊天",
							Toast.LENGTH_SHORT).show();
				} else {
					if (holderNikeName.isAdd()) {
						boolean isNetConnected = NetworkUtils.checkNet(GroupListPersonActivity.this);
						if (isNetConnected) {
							// Passes the current member JIDs and the room ID; the invite screen
							// answers through onActivityResult with request code 20.
							final Intent intentInvent = new Intent(GroupListPersonActivity.this,
									GroupInventActivity.class);
							intentInvent.putStringArrayListExtra("groupPerion",
									groupPersionJid);
							intentInvent.putExtra("mUser", ID);
							startActivityForResult(intentInvent, 20);
						} else {
							Toast.makeText(getApplicationContext(), "没有网络",
									Toast.LENGTH_SHORT).show();
						}
					} else if (holderNikeName.isDelete()) {// 删除
						// Toggles isEdit on every row, tiles included, and the
						// notifyDataSetChanged below redraws the remove badges.
						if (isEdit) {
							for (int i = 0; i < listGroupHumanAdapter
									.getHolderNikeNames().size(); i++) {
								listGroupHumanAdapter.getHolderNikeNames()
										.get(i).setEdit(false);
							}
							isEdit = false;
						} else {
							for (int i = 0; i < listGroupHumanAdapter
									.getHolderNikeNames().size(); i++) {
								listGroupHumanAdapter.getHolderNikeNames()
										.get(i).setEdit(true);
							}
							isEdit = true;
						}
					} else {
						if (isEdit) {// 在编辑模式下
							// The user's own row is never removed, even in edit mode.
							if (!holderNikeName.isShelf()) {
								DeleteAsynTask deleteAsynTask = new DeleteAsynTask();
								// The position travels as text and comes back in DeleteAsynTask's
								// result so the same row can be removed locally.
								deleteAsynTask.execute(
										listGroupHumanAdapter
												.getHolderNikeNames()
												.get(position).getJid(),
										position + "");
							}
						} else {
							boolean isConnecting = NetworkUtils
									.checkNet(getApplicationContext());
							if (isConnecting) {
								// 获取当前用户的身份是否为家长
								String noParents = PrefsUtils.readPrefs(GroupListPersonActivity.this, "noParents");
								// When the "noParents" preference is "1" the listener returns
								// here, before the detail screen and before notifyDataSetChanged.
								if("1".equals(noParents)){
									return;
								}
								Intent intent = new Intent(
										GroupListPersonActivity.this,
										UserDetailActivity.class);
								intent.putExtra("ID",
										listGroupHumanAdapter
												.getHolderNikeNames()
												.get(position).getJid()
												.split("@")[0]);
								intent.putExtra("NAME",
										listGroupHumanAdapter
												.getHolderNikeNames()
												.get(position).getNikeName());
								intent.putExtra("TYPE", "2");
								startActivity(intent);
							}
						}
					}
					listGroupHumanAdapter.notifyDataSetChanged();
				}
			}
		});
		// Only owners and admins get the management dialog. Long-pressing oneself shows a toast,
		// the creator's and tile cells are ignored, the owner gets the "main" dialog for anyone
		// else, and an admin gets the "admin" dialog only for non-admins. Returning true consumes
		// the press so the item click does not also fire.
		gv_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (isAdmin || isOwner) {
					HolderUserName holderNikeName = (HolderUserName) listGroupHumanAdapter
							.getItem(position);
					if (holderNikeName.getJid() != null
							&& holderNikeName.getJid().contains(mAccounts)) {
						if ("1".equals(holderNikeName.getIS_ADMIN()) || isOwner) {
							ToastAlone.showToast(GroupListPersonActivity.this,
									"不能给自己设置管理员或禁言", 0);
						}
					} else {
						if (creatJid.equals(holderNikeName.jid)) {
						} else {
							if (holderNikeName.getJid() != null) {
								if (isOwner) {
									alertAdministrationDialog(position, "main");
								} else {
									if ("1".equals(holderNikeName.getIS_ADMIN())) {
									} else {
										alertAdministrationDialog(position,
												"admin");
									}
								}
							}
						}
					}
				}
				return true;
			}
		});
	}

	/**
	 * With persiontype "main" the dialog offers set or cancel admin depending on the row's
	 * IS_ADMIN; any other type hides the set-admin entry. The gag entries follow the row's
	 * IS_FORBIDDEN. Each button reads the row at its position when tapped, so a reload in between
	 * can change which row is acted on.
	 */
	protected void alertAdministrationDialog(final int position,
			String persiontype) {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setGravity(Gravity.BOTTOM);
		View view = View.inflate(this, R.layout.dialog_admin, null);
		window.setContentView(view);
		View tv_admin = view.findViewById(R.id.tv_dialog_admin);
		View tv_cancleAdmin = view.findViewById(R.id.tv_dialog_cancleadmin);
		View tv_cancle = view.findViewById(R.id.tv_cancle_admin);
		View tv_jinyan = view.findViewById(R.id.tv_dialog_jinyan);// 禁言
		View tv_cancle_jinyan = view.findViewById(R.id.tv_dialog_canclejinyan);// 禁言取消
		if (!"main".equals(persiontype)) {// 管理员的点击
			tv_admin.setVisibility(View.GONE);
		} else {
			if ("1".equals(listGroupHumanAdapter.getHolderNikeNames()
					.get(position).getIS_ADMIN())) {// 长按的人是管理员
				tv_admin.setVisibility(View.GONE);
				tv_cancleAdmin.setVisibility(View.VISIBLE);

			} else {
				tv_cancleAdmin.setVisibility(View.GONE);
				tv_admin.setVisibility(View.VISIBLE);
			}
		}
		if ("1".equals(listGroupHumanAdapter.getHolderNikeNames().get(position)
				.getIS_FORBIDDEN())) {
			tv_cancle_jinyan.setVisibility(View.VISIBLE);
			tv_jinyan.setVisibility(View.GONE);

		} else {
			tv_cancle_jinyan.setVisibility(View.GONE);
			tv_jinyan.setVisibility(View.VISIBLE);
		}
		tv_admin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addAdmin(listGroupHumanAdapter.getHolderNikeNames()
						.get(position).getJid(), "set");// 设置管理员
				dlg.dismiss();
			}
		});
		tv_cancleAdmin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addAdmin(listGroupHumanAdapter.getHolderNikeNames()
						.get(position).getJid(), "cancle");// 取消管理员
				dlg.dismiss();
			}
		});
		tv_jinyan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setGag(listGroupHumanAdapter.getHolderNikeNames().get(position)
						.getJid(), "set");
				dlg.dismiss();
			}
		});
		tv_cancle_jinyan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setGag(listGroupHumanAdapter.getHolderNikeNames().get(position)
						.getJid(), "cancle");
				dlg.dismiss();
			}
		});
		tv_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Calls setRoomAdminService with isAdmin "1" for type "set" and "0" otherwise; a COLNUM of "1"
	 * in the first "setRoomAdmin" entry counts as success and reloads the members so the admin
	 * badge updates. The duration 0 in these toasts equals Toast.LENGTH_SHORT.
	 */
	private void addAdmin(String userjid, final String type) {
		JsonAsynTaskXml jsonAsynTaskXml = new JsonAsynTaskXml(
				new WebServiceListenerXml() {

					@Override
					public void onComplete(String result) {
						LogUtils.e("addadmin", result);
						if (result == null) {
							if ("set".equals(type)) {
								Toast.makeText(getApplicationContext(),
										"管理员设置失败", 0).show();
							} else {
								Toast.makeText(getApplicationContext(),
										"取消管理员设置失败", 0).show();
							}
						} else {
							JSONObject rootJsonObject;
							try {
								rootJsonObject = new JSONObject(result);
								JSONArray array = rootJsonObject
										.getJSONArray("setRoomAdmin");
								JSONObject jsonObject20 = (JSONObject) array
										.get(0);

								String COLNUM = jsonObject20.getString("COLNUM");
								if ("1".equals(COLNUM)) {
									SelectUserByRoomJid myasynTask = new SelectUserByRoomJid();// 请求群成员
									myasynTask.execute();
									if ("set".equals(type)) {
										Toast.makeText(GroupListPersonActivity.this,
												"管理员设置成功", 0).show();
									} else {
										Toast.makeText(GroupListPersonActivity.this,
												"取消管理员设置成功", 0).show();
									}

								} else {
									if ("set".equals(type)) {
										Toast.makeText(GroupListPersonActivity.this,
												"管理员设置失败", 0).show();
									} else {
										Toast.makeText(GroupListPersonActivity.this,
												"取消管理员设置失败", 0).show();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, this, true, false);
		jsonAsynTaskXml.setArg0("TxyMucroom");
		jsonAsynTaskXml.setArg1("setRoomAdminService");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("roomjid", ID.split("@")[0]);
		hashMap.put("userjid", userjid);
		if ("set".equals(type)) {
			hashMap.put("isAdmin", "1");
		} else {
			hashMap.put("isAdmin", "0");
		}
		jsonAsynTaskXml.setParams(hashMap);
		jsonAsynTaskXml.execute();
	}

	/**
	 * Calls setRoomForbiddenService with isForbidden "1" for type "set" and "0" otherwise; on a
	 * COLNUM of "1" it notifies the member over XMPP and reloads the members so the forbid badge
	 * updates.
	 */
	protected void setGag(final String jid, final String type) {

		JsonAsynTaskXml jsonAsynTaskXml = new JsonAsynTaskXml(
				new WebServiceListenerXml() {

					@Override
					public void onComplete(String result) {
						LogUtils.e("setGag", result);
						if (result == null) {

							if ("set".equals(type)) {
								Toast.makeText(GroupListPersonActivity.this, "禁言失败", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(GroupListPersonActivity.this, "取消禁言失败", Toast.LENGTH_SHORT).show();
							}
						} else {
							JSONObject rootJsonObject;
							try {
								rootJsonObject = new JSONObject(result);
								JSONArray array = rootJsonObject
										.getJSONArray("setRoomForbidden");
								JSONObject jsonObject20 = (JSONObject) array
										.get(0);

								String COLNUM = jsonObject20.getString("COLNUM");
								if ("1".equals(COLNUM)) {
									// This redraws the old rows; the new flags arrive with the
									// reload started below.
									listGroupHumanAdapter.notifyDataSetChanged();
									if ("set".equals(type)) {
										sendGagMassage(jid, "1",
												ID.split("@")[0]);
										Toast.makeText(GroupListPersonActivity.this, "禁言成功", Toast.LENGTH_SHORT).show();
										// 请求群成员
										SelectUserByRoomJid myasynTask = new SelectUserByRoomJid();
										myasynTask.execute();
									} else {
										sendGagMassage(jid, "0",//去除禁言後 發送通知
												ID.split("@")[0]);
										// 请求群成员
										SelectUserByRoomJid myasynTask = new SelectUserByRoomJid();
										myasynTask.execute();
										Toast.makeText(GroupListPersonActivity.this,
												"取消禁言成功", 0).show();

									}

								} else {
									if ("set".equals(type)) {
										Toast.makeText(GroupListPersonActivity.this,
												"禁言失敗", 0).show();
									} else {
										Toast.makeText(GroupListPersonActivity.this,
												"取消禁言失敗", 0).show();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, this, true, false);
		jsonAsynTaskXml.setArg0("TxyMucroom");
		jsonAsynTaskXml.setArg1("setRoomForbiddenService");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("roomjid", ID.split("@")[0]);
		hashMap.put("userjid", jid);

		if ("set".equals(type)) {
			hashMap.put("isForbidden", "1");
		} else {
			hashMap.put("isForbidden", "0");
		}
		jsonAsynTaskXml.setParams(hashMap);
		jsonAsynTaskXml.execute();
	}

	/**
	 * Builds the notice sent to the member, such as {"isForbidden":"1","roomId":"abc"}; any gagstr
	 * other than "1" produces "0".
	 */
	protected void sendGagMassage(String username, String gagstr,String roomid) {
		JSONObject jsonObject = new JSONObject();
		try {
			if ("1".equals(gagstr)) {
				jsonObject.put("isForbidden", "1");
			} else {
				jsonObject.put("isForbidden", "0");
			}
			jsonObject.put("roomId", roomid);
			String info = jsonObject.toString();
			sendGagMessage(username, info);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Hands the notice to XmppService for delivery to the given user.
	 */
	public void sendGagMessage(String username, String info) {
		XmppService.sendGagMessage(username, info);

	}
	/**
	 * Reads the room ID, name and type from the launching Intent; ID must be present because it is
	 * split at once. isOwner is set by checking whether the stored owner JID contains the current
	 * account, and the member load is started here, before initView runs.
	 */
	private void initData() {
		ID = getIntent().getStringExtra("ID");
		String[] parts = ID.split("@");
		roomId = parts[0].toString();
		NAME = getIntent().getStringExtra("NAME");
		TYPE = getIntent().getStringExtra("TYPE");
		DBManager dbManager = DBManager.getDbInstance(getApplicationContext(),
				"T_CHAT");
		ownerJid = dbManager.rawQueryGroupDesc6(ID);
		if (ownerJid.contains(mAccounts)) {
			isOwner = true;
		} else {
			isOwner = false;
		}
		SelectUserByRoomJid myasynTask = new SelectUserByRoomJid();// 请求群成员
		myasynTask.execute();
	}

	/**
	 * Handles the title back button and the fixed setting rows.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rr_title_back:
			finish();
			break;
		case R.id.rr_chathistory:
			Intent intenth = new Intent(GroupListPersonActivity.this,
					GroupChatHistoryAtivity.class);
			intenth.putExtra("mAccounts", mAccounts);
			intenth.putExtra("ID", ID);
			startActivity(intenth);
			break;
		case R.id.rr_groupfile:// 群文件
			Intent intentf = new Intent(this, AnnxActivity.class);
			intentf.putExtra("type", "2");
			intentf.putExtra("roomjid", ID.split("@")[0]);
			intentf.putExtra("operatorId", "");
			intentf.putExtra("touserid", "");
			startActivity(intentf);
			break;
		case R.id.rr_deletehistory:
			new DialogDelete(this,"清空与 "+NAME+" 群的聊天信息",ID);
			break;
		case R.id.rr_groupset:
			showAlertDialog();
			break;
		case R.id.bt_room:// 发起多人聊天
			// Broadcasts the closeactivity action before opening the chat screen and finishing
			// this one.
			Intent intentCloseActivity = new Intent("android.intent.action.tongxinyuan.closeactivity");
			sendBroadcast(intentCloseActivity);
			Intent intent = new Intent(GroupListPersonActivity.this, ChatActivity.class);
			intent.putExtra("ID", ID);
			intent.putExtra("NAME", NAME);
			intent.putExtra("TYPE", TYPE);
			// The user's own forbidden flag is forwarded only when TYPE is "-1".
			if ("-1".equals(TYPE)) {
				intent.putExtra("isaga", onwerisgag);
			}
			startActivity(intent);
			finish();
			break;
		case R.id.tv_cancle:
			alertDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Set by initData from the stored owner JID.
	 */
	boolean isOwner = false;
	/**
	 * Set to true by SelectUserByRoomJid when the user's own row has IS_ADMIN "1"; it gates the
	 * tiles, the long-press menu and the badge rules.
	 */
	boolean isAdmin = false;

	/**
	 * The action label is chosen from isOwner, and the click handler decides between dissolving
	 * and quitting by comparing that label text, so the two strings must stay identical.
	 */
	private void alertDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setGravity(Gravity.BOTTOM);

		// 为确认框设置内容,这里是自定义的layout
		View view = View.inflate(this, R.layout.dialog_add_icon, null);
		window.setContentView(view);
		TextView tv_select_picture = (TextView) view
				.findViewById(R.id.tv_select_picture);
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle); // 取消按钮
		final TextView tv_photo = (TextView) view.findViewById(R.id.tv_photo);
		tv_select_picture.setVisibility(View.GONE);

		if (isOwner) {
			tv_photo.setText("解散群");
		} else {
			tv_photo.setText("退出群");
		}
		tv_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The network is checked again at tap time; without it only a toast is shown and
				// the dialog still closes.
				boolean isConnecting = NetworkUtils.checkNet(GroupListPersonActivity.this);

				if (isConnecting) {
					if ("解散群".equals(tv_photo.getText().toString())) {
						dissolutionGroup1(ID);// 解散当前房间
					} else {
						quitGroup(ID);
					}
				} else {
					Toast.makeText(GroupListPersonActivity.this,
							R.string.nonet, 0).show();
				}
				dlg.dismiss();
			}
		});
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dlg.dismiss();
			}
		});

	}

	/**
	 * Dissolves the room by sending a chat message to the room JID with NAME as body and a
	 * deleteroom extension in the zk:txy:room namespace. It needs both a network and a successful
	 * connectAndLogin; when the login fails nothing is sent and no message is shown.
	 */
	private void dissolutionGroup1(String ID) {
		boolean isConnecting = NetworkUtils.checkNet(GroupListPersonActivity.this);
		if (isConnecting) {
			boolean connectionState = ProjectApplication.connectAndLogin();
			if (connectionState) {
				XMPPConnection connection = XmppConnection.getConnection();
				Message message = new Message();
				message.setType(Message.Type.chat);
				// The sender is the stored owner JID plus the server suffix.
				message.setFrom(ownerJid + "@" + Constants.openfireIp);
				message.setTo(ID);
				message.setBody(NAME);
				PacketExtension extension = new PacketExtension() {

					@Override
					public String toXML() {
						return "<deleteroom xmlns='zk:txy:room'/>";
					}

					@Override
					public String getNamespace() {
						return "zk:txy:room";
					}

					@Override
					public String getElementName() {
						return "deleteroom";
					}
				};
				message.addExtension(extension);
				XmppService.sendDleteGroupMessage(connection, message);

			}
		} else {
			Toast.makeText(GroupListPersonActivity.this, R.string.nonet,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Calls leaveRoomService for the current user; success needs returnCode "000" and a COLNUM of
	 * "1" in the first "leaveRoom" entry, and then this room's local rows are deleted from both
	 * stores, the room cache is refreshed and the screen finishes with result 0. Any other
	 * returnCode gives no toast.
	 */
	private void quitGroup(String roomjid) {
		JsonAsynTaskXml jsonAsynTaskXml = new JsonAsynTaskXml(
				new WebServiceListenerXml() {

					@Override
					public void onComplete(String result) {
						LogUtils.e("quit", result);
						if (result != null) {
							JSONObject rootJsonObject;
							try {
								rootJsonObject = new JSONObject(result);
								String returnCode = rootJsonObject
										.getString("returnCode");
								if ("000".equals(returnCode)) {
									JSONArray array = rootJsonObject
											.getJSONArray("leaveRoom");
									JSONObject jsonObject20 = (JSONObject) array
											.get(0);
									String COLNUM = jsonObject20
											.getString("COLNUM");
									if ("1".equals(COLNUM)) {
										DBManager dbManager = DBManager
												.getDbInstance(
														GroupListPersonActivity.this,
														mAccounts);

										dbManager.deleGroupType(ID, "T_CHAT");
										dbManager.deleGroupType(ID,
												"Temporary_CHAT");
										getRoomInfo();
										Toast.makeText(
												GroupListPersonActivity.this,
												"退群成功", 0).show();
										Intent intent = new Intent();
										setResult(0, intent);
										finish();
									} else {
										Toast.makeText(
												GroupListPersonActivity.this,
												"退群失败", 0).show();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}
				}, this, false, false);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("roomjid", roomjid.split("@")[0]);
		hashMap.put("userjid", mAccounts + "@" + Constants.openfireIp);
		jsonAsynTaskXml.setParams(hashMap);
		jsonAsynTaskXml.setArg1("leaveRoomService");
		jsonAsynTaskXml.setArg0("TxyMucroom");
		jsonAsynTaskXml.execute();
	}

	/* 解散群聊 */
	private void dissolutionGroup(String roomjid) {
		// Calls deleteRoomByNameService; a COLNUM of "0" shows failure and any other value deletes
		// this room's local rows, refreshes the room cache and finishes with result 0.
		JsonAsynTaskXml jsonAsynTaskXml = new JsonAsynTaskXml(
				new WebServiceListenerXml() {

					@Override
					public void onComplete(String result) {
						LogUtils.e("deleteroom", result);
						if (result == null) {
							Toast.makeText(getApplicationContext(), "解散群失败",
									Toast.LENGTH_SHORT).show();
						} else {
							JSONObject rootJsonObject;
							try {
								rootJsonObject = new JSONObject(result);
								JSONArray array = rootJsonObject
										.getJSONArray("deleteRoomByName");
								JSONObject jsonObject20 = (JSONObject) array
										.get(0);
								String code = jsonObject20.getString("COLNUM");
								if ("0".equals(code)) {
									Toast.makeText(GroupListPersonActivity.this,
											"解散失败", 0).show();
								} else {
									DBManager dbManager = DBManager
											.getDbInstance(
													GroupListPersonActivity.this,
													mAccounts);

									dbManager.deleGroupType(ID, "T_CHAT");
									dbManager.deleGroupType(ID,
											"Temporary_CHAT");
									getRoomInfo();
									Toast.makeText(GroupListPersonActivity.this,
											"解散群成功", 0).show();
									Intent intent = new Intent();
									setResult(0, intent);
									finish();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}
				}, this, false, false);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("roomjid", roomjid.split("@")[0]);
		jsonAsynTaskXml.setParams(hashMap);
		jsonAsynTaskXml.setArg1("deleteRoomByNameService");
		jsonAsynTaskXml.setArg0("TxyMucroom");
		jsonAsynTaskXml.execute();
	}

	/* 设置对话框 */
	private void showAlertDialog() {
		// Offers the three reminder modes, sent as msgconf "1", "2" and "3"; the tixing label
		// changes right away, before the server answers.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setGravity(Gravity.BOTTOM);

		// 为确认框设置内容,这里是自定义的layout
		View view = View.inflate(getApplicationContext(), R.layout.activity_groupsetting_dialog,
				null);
		window.setContentView(view);
		View tv_setting_dialog = view.findViewById(R.id.tv_setting_dialog);
		View tv_group_remind = view.findViewById(R.id.tv_group_remind);
		View tv_group_noremind = view.findViewById(R.id.tv_group_noremind);
		View tv_group_shield = view.findViewById(R.id.tv_group_shield);
		View tv_groupcancle = view.findViewById(R.id.tv_groupcancle);
		((TextView) tv_setting_dialog).setText("设置“" + NAME + "”的消息提醒方式");
		tv_group_remind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setGroupRemind("1", ID, mAccounts + "@"
						+ Constants.openfireIp);
				tixing.setText("接收消息并提醒");
				dlg.dismiss();
			}
		});
		tv_group_noremind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setGroupRemind("2", ID, mAccounts + "@" + Constants.openfireIp);
				tixing.setText("接收消息但不提醒");
				dlg.dismiss();
			}
		});
		tv_group_shield.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setGroupRemind("3", ID, mAccounts + "@" + Constants.openfireIp);
				tixing.setText("屏蔽群消息");
				dlg.dismiss();
			}
		});
		tv_groupcancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dlg.dismiss();
			}
		});
	}

	/**
	 * Sends the reminder mode to roomMsgSetService; success needs returnCode "000" and a COLNUM of
	 * "1" in the first "roomMsgSet" entry, and then getRoomInfo recaches the room list so
	 * getRoomRemind sees the new value.
	 */
	private void setGroupRemind(String remind, String roomjid, String userjid) {
		JsonAsynTaskXml jsonAsynTaskXml = new JsonAsynTaskXml(
				new WebServiceListenerXml() {

					@Override
					public void onComplete(String result) {
						if (result == null) {
							Toast.makeText(getApplicationContext(), "设置失败",
									Toast.LENGTH_SHORT).show();
							return;
						}
						JSONObject rootJsonObject;
						try {
							rootJsonObject = new JSONObject(result);
							String returnCode = rootJsonObject
									.getString("returnCode");
							if ("000".equals(returnCode)) {
								JSONArray array = rootJsonObject
										.getJSONArray("roomMsgSet");
								JSONObject jsonObject20 = array.getJSONObject(0);
								String COLNUM = jsonObject20.getString("COLNUM");
								if ("1".equals(COLNUM)) {
									Toast.makeText(getApplicationContext(),
											"设置成功", Toast.LENGTH_SHORT).show();
									getRoomInfo();
								} else {
									Toast.makeText(getApplicationContext(),
											"设置失败", Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(getApplicationContext(), "设置失败",
										Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, this, false, false);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("roomjid", roomjid.split("@")[0]);
		map.put("userjid", userjid);
		map.put("msgconf", remind);
		jsonAsynTaskXml.setArg0("TxyMucroom");
		jsonAsynTaskXml.setArg1("roomMsgSetService");
		jsonAsynTaskXml.setParams(map);
		jsonAsynTaskXml.execute();
	}

	/**
	 * Looks up this user's reminder setting in the cached room file: it finds the room whose NAME
	 * equals roomId, then the member whose JID contains mAccounts, and returns that member's
	 * FAQENTRY. For room "abc" with member "u1@h" and FAQENTRY "2" it returns "2"; no file, no
	 * match or bad JSON give "".
	 */
	private String getRoomRemind(String mAccounts, String roomId) {
		String jid;
		String Info = FileUtils.readStringObject1(GroupListPersonActivity.this,
				mAccounts + "room");
		if (Info == null) {
			jid = "";
			return jid;
		} else {
			try {
				JSONArray rootJsonArray;
				// The cache may hold either the whole reply object with a "selectRoomByUser" array
				// or a bare array, so both shapes are accepted.
				if (Info.contains("selectRoomByUser")) {
					JSONObject rootJsonObject = new JSONObject(Info);
					rootJsonArray = rootJsonObject
							.getJSONArray("selectRoomByUser");
				} else {
					rootJsonArray = new JSONArray(Info);
				}

				for (int i = 0; i < rootJsonArray.length(); i++) {
					JSONObject jsonObject = rootJsonArray.getJSONObject(i);
					String NAME = jsonObject.getString("NAME");
					if (roomId.equals(NAME)) {
						JSONArray jsonArray = jsonObject
								.getJSONArray("ROOM_MEMBER");
						for (int j = 0; j < jsonArray.length(); j++) {
							JSONObject memberObject = jsonArray
									.getJSONObject(j);
							jid = memberObject.getString("FAQENTRY");
							String JID = memberObject.getString("JID");
							if (JID.contains(mAccounts)) {
								return jid;
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jid = "";
			return jid;
		}
	}

}
