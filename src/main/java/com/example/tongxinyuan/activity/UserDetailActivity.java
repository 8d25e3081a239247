/*
 * Shows a contact's detail screen and acts on that contact's chat records. onCreate reads the
 * tenant and account preferences, then initDate builds the contact ID from the launching intent
 * and registers the close receiver. initView reads that ID to load the top-flag state and the
 * avatar, so initDate must run first. Clicks open the chat, history, file-folder and delete-dialog
 * flows. The chat button broadcasts the close action, which finishes this screen and any other
 * registered screen before ChatActivity starts.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.sqlite.DBManager;
import com.example.tongxinyuan.util.DeviceUtils;
import com.example.tongxinyuan.util.PrefsUtils;
import com.minovan.txy.activity.AnnxActivity;

public class UserDetailActivity extends Activity implements View.OnClickListener {
	private RelativeLayout tab_back_button;
	private Button bt_chat;
	private RelativeLayout rr_persionfile, rr_clear_chat, rr_complaint_chat;
	private TextView title_name, tv_add;
	private String ID, NAME;
	private CheckBox vb_top;
	private TextView tv_name;
	private ImageView iv_pic;
	private String mAccounts;
	private String TENANT_ID;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Joins the application-wide activity list; onDestroy removes it again, so each add is
		// paired with a remove.
		ProjectApplication.activitys.add(this);
		// TENANT_ID becomes part of the avatar path, and mAccounts supplies the operator ID for
		// the file folder screen.
		TENANT_ID =  PrefsUtils.readPrefs(this, "TENANT_ID");
		mAccounts =  PrefsUtils.readPrefs(this, "mAccounts");
		setContentView(R.layout.activity_user_detail);
		initDate();
		initView();
		initLisener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initDate.
		unregisterReceiver(closeGroupActivityBroast);
		ProjectApplication.activitys.remove(this);
	}

	/**
	 * 设置监听
	 */
	private void initLisener() {
		tab_back_button.setOnClickListener(this);
		rr_complaint_chat.setOnClickListener(this);
		rr_clear_chat.setOnClickListener(this);
		bt_chat.setOnClickListener(this);
		rr_persionfile.setOnClickListener(this);
		// The listener is attached after initView has set the starting checked state, so restoring
		// the state does not write back to the database.
		vb_top.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The same flag value is written to both T_CHAT and Temporary_CHAT so the two
				// tables stay in step: checked writes "0" and unchecked writes "1".
				if (isChecked) {
					vb_top.setBackgroundResource(R.drawable.close);
					DBManager dbManager = DBManager.getDbInstance(
							getApplicationContext(), "T_CHAT");
					dbManager.updateDesc5(ID, "0","T_CHAT");
					DBManager offlinedbManager = DBManager.getDbInstance(
							getApplicationContext(), "Temporary_CHAT");
					offlinedbManager.updateDesc5(ID, "0","Temporary_CHAT");
				} else {
					vb_top.setBackgroundResource(R.drawable.open);
					DBManager dbManager = DBManager.getDbInstance(
							getApplicationContext(), "T_CHAT");
					dbManager.updateDesc5(ID, "1","T_CHAT");
					DBManager offlinedbManager = DBManager.getDbInstance(
							getApplicationContext(), "Temporary_CHAT");
					offlinedbManager.updateDesc5(ID, "1","Temporary_CHAT");
				}
			}
		});
	}

	/**
	 * 控件赋值
	 */
	private void initView() {
		tab_back_button = (RelativeLayout) findViewById(R.id.rr_title_back);
		bt_chat = (Button) findViewById(R.id.bt_chat);
		vb_top = (CheckBox) findViewById(R.id.vb_top);
		rr_persionfile = (RelativeLayout) findViewById(R.id.rr_persionfile);
		DBManager dbManager = DBManager.getDbInstance(
				getApplicationContext(), "T_CHAT");
		// The flag is read only from T_CHAT, not from Temporary_CHAT.
		String desc5 = dbManager.queryDesc5(ID);
		// Only the exact value "1" starts the box checked; an empty result or any other value
		// leaves it unchecked.
		if (!"".equals(desc5)) {
			if ("1".equals(desc5)) {
				vb_top.setChecked(true);
				vb_top.setBackgroundResource(R.drawable.open);
			} else {
				vb_top.setChecked(false);
				vb_top.setBackgroundResource(R.drawable.close);
			}
		} else {
			vb_top.setChecked(false);
			vb_top.setBackgroundResource(R.drawable.close);
		}
		tv_add = (TextView) findViewById(R.id.tv_add);
		tv_add.setVisibility(View.GONE);
		title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_add.setVisibility(View.GONE);
		title_name.setText("个人信息");
		rr_clear_chat = (RelativeLayout) findViewById(R.id.rr_clear_chat);
		rr_complaint_chat = (RelativeLayout) findViewById(R.id.rr_complaint_chat);
		tv_name = (TextView) findViewById(R.id.tv_name);
		iv_pic = ((ImageView) findViewById(R.id.iv_pic));
		// Only the part of ID before the first "@" is used, so "1001@host&acct" gives headicon +
		// TENANT_ID + "/1001.jpg".
		Uri uri = Uri.parse(Constants.headicon+TENANT_ID+"/"+ID.split("@")[0]+".jpg");
		iv_pic.setImageURI(uri);
		tv_name.setText(NAME);
		bt_chat.setText("与 "+NAME+" 聊天");
	}

	/**
	 * 设置个人信息
	 */
	private void initDate() {
		ID = getIntent().getStringExtra("ID");
		String type = getIntent().getStringExtra("type");
		NAME = getIntent().getStringExtra("NAME");
		// Unless type is "2", the bare ID is extended with the server address and the current
		// account. For example, "1001" becomes "1001@" + openfireIp + "&" + mAccounts.
		if(!"2".equals(type)){
			ID = ID+"@"+Constants.openfireIp+"&"+ PrefsUtils.readPrefs(this, "mAccounts");
		}
		//广播之后finish;
		IntentFilter closeGroupActivityIntentFilter;
		closeGroupActivityIntentFilter = new IntentFilter("android.intent.action.tongxinyuan.closeactivity");
		// Any broadcast of this action, including the one sent from the chat button, finishes this
		// screen.
		registerReceiver(closeGroupActivityBroast, closeGroupActivityIntentFilter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rr_title_back:
			finish();
			break;
		case R.id.bt_chat:
			//回到聊天界面
			Intent cloaseIntent = new Intent("android.intent.action.tongxinyuan.closeactivity");
			UserDetailActivity.this.sendBroadcast(cloaseIntent);
			Intent chatIntent = new Intent();
			// Removes the account suffix: "1001@host&acct" becomes "1001@host". An ID without "&"
			// is passed unchanged.
			chatIntent.putExtra("ID", ID.split("&")[0]);
			chatIntent.putExtra("NAME", NAME);
			chatIntent.putExtra("TYPE", "1");
			chatIntent.setClass(UserDetailActivity.this, ChatActivity.class);
			startActivity(chatIntent);
			break;
		case R.id.rr_complaint_chat:
			Intent intent = new Intent(this, ChatHistoryActivity.class);
			// The history and file screens receive the full ID, including its account suffix.
			intent.putExtra("userto", ID);
			startActivity(intent);
			break;
		case R.id.rr_persionfile://进入个人文件夹界面
			Intent intentf = new Intent(this, AnnxActivity.class);
			intentf.putExtra("type", "1");
			intentf.putExtra("roomjid", "");
			intentf.putExtra("operatorId", mAccounts.split("@")[0]);
			intentf.putExtra("touserid", ID);
			startActivity(intentf);
			break;
		case R.id.rr_clear_chat:
			// The constructor builds and shows the dialog itself, so the new object is not kept.
			new DialogDelete(UserDetailActivity.this, "删除与 "+NAME +" 的聊天信息", ID);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Registered in initDate and unregistered in onDestroy; it ends this screen whenever the close
	 * action is broadcast.
	 */
	BroadcastReceiver closeGroupActivityBroast = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
		
	};
	/**
	 * 删除聊天信息弹框
	 * 
	 */
	private class DialogDelete {
		public DialogDelete(Context context, String title, final String ID) {
			final Dialog dialog = new Dialog(context, R.style.dialog);
			dialog.setContentView(R.layout.chat_delete1);
			dialog.setCanceledOnTouchOutside(true);
			Window window = dialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			// The dialog is set to 70% of the screen width.
			lp.width = (int) (0.7 * DeviceUtils.getScreenWidth(context));
			TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
			tv_title.setText(title);
			TextView tv_delete = (TextView) dialog.findViewById(R.id.tv_delete);
			tv_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 转义单引号,防止SQL注入
					String safeId = ID.replace("'", "''");
					DBManager dbChat = DBManager.getDbInstance(
							getApplicationContext(), "T_CHAT");
					// Removes every row for this contact from T_CHAT and then from Temporary_CHAT,
					// and only afterwards closes both managers.
					dbChat.delete("delete from T_CHAT where ID = '" + safeId + "'");
					DBManager offliedbChat = DBManager.getDbInstance(
							getApplicationContext(), "Temporary_CHAT");
					offliedbChat.delete("delete from Temporary_CHAT where ID = '" + safeId + "'");
					dbChat.close();
					offliedbChat.close();
					dialog.cancel();
					Intent intent = new Intent();
					// Result code 0 is the value of RESULT_CANCELED. The activity itself is not
					// finished here.
					setResult(0, intent);
				}
			});
			dialog.show();
		}
	}
}
