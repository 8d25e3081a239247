/*
 * Shows the cached contact tree so the user can choose people to invite into an existing group
 * chat, and returns only those who aren't already members. Existing member ids arrive in the
 * intent extra "groupPerion" and are joined into the jid string. On OK each selected contact is
 * checked against that string. New ones are returned as InventPersonBean items under "data" with
 * result code 20; if there are none, a toast is shown and the screen stays open.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.util.FileUtils;
import com.example.tongxinyuan.util.PrefsUtils;
import com.example.tongxinyuan.view.SelectHeaderExpandableListView;
import com.minovan.txy.adapter.SelectHeaderExpandableAdapter;
import com.minovan.txy.bean.ContactBean;
import com.minovan.txy.bean.ContactGroupBean;
import com.minovan.txy.bean.InventPersonBean;

import java.util.ArrayList;

/**
 * 邀请人进群
 * 
 */
public class GroupInventActivity extends Activity {
	/**
	 * Current account from preferences; it builds the contact cache key account + "contact".
	 */
	private String mAccounts;
	/**
	 * 提交群聊对象Button
	 */
	private Button bnt_ok;

	/**
	 * 联系人对象adapter
	 */
	private SelectHeaderExpandableAdapter mChatGroupAdapter;
	/**
	 * ui上的分组ListView
	 */
	private SelectHeaderExpandableListView lv_chat_group;

	/** 选中联系人数 */
	private int index = 0;
	/**
	 * Replaced in initDtata by the caller's list of current member ids.
	 */
	public static ArrayList<String> selectPersionJid;
	/**
	 * Comma-joined member ids, e.g. ["a","b"] gives "a,b,".
	 */
	String jid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ProjectApplication.activitys.add(this);
		super.onCreate(savedInstanceState);
		mAccounts = PrefsUtils.readPrefs(getApplicationContext(), "mAccounts");
		setContentView(R.layout.activity_chatinvenent_group);
		initView();
		// jid is read only when OK is pressed, so filling it after initView is enough.
		initDtata();
	}

	private void initDtata() {
		selectPersionJid = new ArrayList<String>();
		// The new empty list is immediately replaced by the one from the intent extra.
		selectPersionJid = getIntent().getStringArrayListExtra("groupPerion");
		// Every member is appended to jid, separated by commas.
		for (int i = 0; i < selectPersionJid.size(); i++) {
			jid += selectPersionJid.get(i) + ",";
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
	}

	private void initView() {
		lv_chat_group = (SelectHeaderExpandableListView) findViewById(R.id.lv_chat);
		RelativeLayout back = (RelativeLayout) findViewById(R.id.rr_title_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		bnt_ok = (Button) findViewById(R.id.bnt_ok);
		bnt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<InventPersonBean> rosterEyLists = new ArrayList<InventPersonBean>();
				ArrayList<ContactBean> contactBeanList = mChatGroupAdapter
						.getList();
				for (int i = 0; i < contactBeanList.size(); i++) {
					ContactBean contactBean = contactBeanList.get(i);
					InventPersonBean inventPersonBean = new InventPersonBean();
					// A contact is skipped when its OPERATOR_ID occurs anywhere inside jid as a
					// substring; when jid is empty, every selected contact is added.
					if (!"".equals(jid)) {
						if (!jid.contains(
								contactBean.getOPERATOR_ID())) {
							inventPersonBean.setJid(contactBean.getOPERATOR_ID());
							inventPersonBean.setUserName(contactBean.getNAME());
							rosterEyLists.add(inventPersonBean);
						}
					} else {
						inventPersonBean.setJid(contactBean.getOPERATOR_ID());
						inventPersonBean.setUserName(contactBean.getNAME());
						rosterEyLists.add(inventPersonBean);
					}

				}
				// Result code 20 carries the new invitees as a parcelable list under "data".
				if (rosterEyLists.size() != 0) {
					Intent data = new Intent();
					data.putParcelableArrayListExtra("data", rosterEyLists);
					setResult(20, data);
					finish();
				} else {
					Toast.makeText(getApplicationContext(), "没有邀请人", Toast.LENGTH_SHORT).show();
				}
			}
		});
		ArrayList<ContactGroupBean> ContactGroupLists = FileUtils.readObject(
				getApplicationContext(), mAccounts+"contact");
		lv_chat_group.setHeaderView(getLayoutInflater().inflate(
				R.layout.select_head, lv_chat_group, false));
		mChatGroupAdapter = new SelectHeaderExpandableAdapter(
				ContactGroupLists, getApplicationContext(), lv_chat_group,
				"GroupInventActivity");
		lv_chat_group.setAdapter(mChatGroupAdapter);
		lv_chat_group.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				ContactBean contactBean = (ContactBean) mChatGroupAdapter
						.getChild(groupPosition, childPosition);
				// index goes up on each check and down on each uncheck.
				if (contactBean.isISCHECK()) {
					contactBean.setISCHECK(false);
					index--;
				} else {
					contactBean.setISCHECK(true);
					index++;
				}
				mChatGroupAdapter.notifyDataSetChanged();
				return false;
			}
		});
	}

	/** 返回 */
	public void back() {
		finish();
	}

}
