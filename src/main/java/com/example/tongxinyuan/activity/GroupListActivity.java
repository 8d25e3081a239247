/*
 * Shows the chat groups stored in the local CHAT database as a list, and lets the user open a
 * group's member screen or go to the group-creation screen. onCreate registers a receiver for the
 * group-dissolution broadcast and then calls initView, which loads the groups and builds the
 * adapter; onDestroy unregisters the receiver. A dissolution broadcast that arrives while this
 * screen is on top opens a dialog naming the group, and its OK button reloads the list from the
 * database. The list is also reloaded when a started child screen returns with result data.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.adapter.GroupAdapter;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.sqlite.DBConst;
import com.example.tongxinyuan.sqlite.DBManager;
import com.example.tongxinyuan.util.PrefsUtils;
import com.example.tongxinyuan.util.TopActivity;
import com.minovan.txy.bean.ChatEy;

import java.util.List;

import org.json.JSONObject;

public class GroupListActivity extends Activity{

	private List<ChatEy> mlistChatEy;//群列表数据
	private ListView lv_group;//群列表
	private GroupAdapter mGroupAdapter;//群列表的适配器
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ProjectApplication.activitys.add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_group_list);
		
		//解散群接收广播
		IntentFilter dissolutionrecBroastCast = new IntentFilter("android.intent.action.tongxinyuan.dissolutiongrouprec");
		// Registered before initView builds mGroupAdapter; the receiver's dialog reloads the list
		// through that adapter when OK is pressed.
		this.registerReceiver(dissolutionrecBroastCastReceiver, dissolutionrecBroastCast);
		initView();
	}

	BroadcastReceiver dissolutionrecBroastCastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, Intent intent) {
			// The broadcast is acted on only when TopActivity reports this screen in front, so the
			// dialog never pops up over another activity.
			boolean topActivity = TopActivity.isTopActivity(context, "GroupListActivity");
			if (topActivity) {
				if (intent != null) {
					try {
						String subject = intent.getStringExtra("subject");
						// The "subject" extra must be JSON text with a "roomName" key; a missing
						// extra or key throws, the exception is caught, and no dialog is shown.
						JSONObject jsonObject = new JSONObject(subject);
						String roomName = jsonObject.getString("roomName");
						alertDialog(roomName);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(dissolutionrecBroastCastReceiver);
		ProjectApplication.activitys.remove(this);
	}


	private void alertDialog(String roomName) {
		final AlertDialog dlg = new AlertDialog.Builder(GroupListActivity.this).create();
		// The dialog cannot be dismissed with back or an outside tap, so the OK button, which also
		// refreshes the list, is the only way out.
		dlg.setCancelable(false);
		dlg.show();
		final Window window = dlg.getWindow();
		View view = View.inflate(GroupListActivity.this,
				R.layout.group_dialog, null);
		TextView tv_notice = (TextView) view.findViewById(R.id.tv_notice);
		tv_notice.setText("对不起,管理员已经解散 "+ roomName + " 群");
		// This is done after show(), so this inflated layout, not the dialog's built-in one, fills
		// the window.
		window.setContentView(view);
		View  tv_photo = (View)view.findViewById(R.id.bt_ok);
		
		tv_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Re-queries every group from the database and hands the fresh list to the adapter
				// before closing the dialog.
				DBManager db = DBManager.getDbInstance(GroupListActivity.this, DBConst.CHAT);
				List<ChatEy> queryGroupInfo = db.queryGroupInfo();
				mlistChatEy=queryGroupInfo;
				mGroupAdapter.setList(mlistChatEy);
				dlg.dismiss();
			}
		});
	}
	

	public void initView() {
		RelativeLayout tab_back_button = (RelativeLayout)findViewById(R.id.rr_title_back);
		tab_back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		String noQunliao = PrefsUtils.readPrefs(this, "noQunliao");
		RelativeLayout add = (RelativeLayout)this.findViewById(R.id.tab_add);
		// Only the value "1" hides the add button; any other value, including an unset preference,
		// keeps it clickable.
		if("1".equals(noQunliao)){
			add.setVisibility(View.GONE);
		}else{
			add.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					Intent intent = new Intent();
					intent.setClass(GroupListActivity.this, GroupAddActivity.class);
					intent.putExtra("name", "group");
					startActivity(intent);
					// This list screen is closed after the add screen starts, so it is not left on
					// the back stack.
					finish();
				}
			});
		}
		
		DBManager db = DBManager.getDbInstance(this, DBConst.CHAT);
		List<ChatEy> queryGroupInfo = db.queryGroupInfo();
		mlistChatEy=queryGroupInfo;
		lv_group = (ListView) findViewById(R.id.list_group);
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				String id = mGroupAdapter.getId(position);
				String name = mGroupAdapter.getName(position);
				// A child screen is opened only when the adapter returns both an id and a name for
				// the tapped row.
				if (id != null && name != null) {
					Intent intent = new Intent(GroupListActivity.this, GroupListPersonActivity.class);
					intent.putExtra("ID", id);
					intent.putExtra("NAME", name);
					intent.putExtra("TYPE", "-1");
					// Request code 0; onActivityResult reloads the list when the child returns
					// data.
					startActivityForResult(intent, 0);
				}
			}
		});
		mGroupAdapter = new GroupAdapter(GroupListActivity.this, mlistChatEy);
		lv_group.setAdapter(mGroupAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list is refreshed whenever the child returned an Intent; request and result codes
		// are not checked.
		if(data!=null){
		DBManager db = DBManager.getDbInstance(this, DBConst.CHAT);
		List<ChatEy> queryGroupInfo = db.queryGroupInfo();
		mlistChatEy=queryGroupInfo;
		mGroupAdapter.setList(mlistChatEy);
		}
	}


	@Override
    public boolean onKeyUp(int keyCode,KeyEvent event)
    {
        switch(keyCode) {
        case KeyEvent.KEYCODE_BACK:
            finish();
            break;
        }
        // Back finishes the screen on key release; false is returned for every key, back included.
        return false;
    }
}
