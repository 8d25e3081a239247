/*
 * Shows contact groups as an expandable list, with a checkbox on each group row and on each
 * contact row. Checking or unchecking a group writes the same flag to the group and to every
 * contact in it, then calls notifyDataSetChanged so the child rows redraw from those flags. Child
 * rows only display each contact's stored flag and load an avatar from a URL built from the tenant
 * id and the operator id. The caller supplies the data through setList before the list is drawn.
 */
package com.minovan.txy.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.util.PrefsUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.minovan.txy.bean.ContactBean;
import com.minovan.txy.bean.ContactGroupBean;

import java.util.ArrayList;

public class ExGroupAddContactAdapter extends BaseExpandableListAdapter {

	private Context context;
	private ArrayList<ContactGroupBean> list;
	private GroupViewHolder groupViewHolder;
	private ChildViewHolder childViewHolder;
	/**
	 * Read once from preferences in the constructor, so a later change to the stored tenant does
	 * not reach avatar URLs built by this adapter.
	 */
	private String TENANT_ID;

	public ExGroupAddContactAdapter(Context context) {

		TENANT_ID = PrefsUtils.readPrefs(context, "TENANT_ID");
		this.context = context;
	}

	/**
	 * Does not call notifyDataSetChanged, so the caller must refresh the view after replacing the
	 * data.
	 */
	public void setList(ArrayList<ContactGroupBean> list) {
		this.list = list;
	}

	@Override
	public int getGroupCount() {
		// A null list shows as zero groups instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose contact list is null has no children, but getChild does not guard against
		// that null.
		return list.get(groupPosition).getContactBeanList() == null ? 0 : list
				.get(groupPosition).getContactBeanList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Relies on the group having a non-null contact list. getChildrenCount reports zero
		// children for a null list, so the view does not request children in that case.
		return list.get(groupPosition).getContactBeanList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Every group and child id is 0, which is consistent with hasStableIds returning false.
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {

			groupViewHolder = new GroupViewHolder();
			convertView = View.inflate(context, R.layout.item_group_select,
					null);
			groupViewHolder.tv_group_name = (TextView) convertView
					.findViewById(R.id.tv_group_name);

			groupViewHolder.cb_select = (CheckBox) convertView
					.findViewById(R.id.cb_select);
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}

		// The listener is attached after setChecked, so restoring the group's stored state does not
		// rewrite any child's flag.
		groupViewHolder.cb_select.setOnCheckedChangeListener(null);
		groupViewHolder.cb_select.setChecked(list.get(groupPosition)
				.isISCHECK());
		// A new listener is attached on every bind and captures this call's groupPosition, so a
		// recycled checkbox always acts on the group it currently shows.
		groupViewHolder.cb_select
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							ArrayList<ContactBean> contactBeanList = list.get(
									groupPosition).getContactBeanList();
							// The null check sits in the loop condition, so a group without a
							// contact list only has its own flag updated.
							for (int i = 0; contactBeanList != null && i < contactBeanList.size(); i++) {
								contactBeanList.get(i).setISCHECK(true);
							}
							list.get(groupPosition).setISCHECK(isChecked);
						} else {
							ArrayList<ContactBean> contactBeanList = list.get(
									groupPosition).getContactBeanList();
							for (int i = 0; contactBeanList != null && i < contactBeanList.size(); i++) {
								contactBeanList.get(i).setISCHECK(false);
							}
							list.get(groupPosition).setISCHECK(isChecked);
						}
						// Forces the child rows to redraw, so their checkboxes pick up the flags
						// just written to each contact.
						notifyDataSetChanged();

					}
				});
		groupViewHolder.tv_group_name.setText(list.get(groupPosition)
				.getGROUPNAME());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		if (convertView == null) {

			convertView = View.inflate(context, R.layout.item_child_select,
					null);
			childViewHolder = new ChildViewHolder();
			childViewHolder.iv_usericon = (SimpleDraweeView) convertView
					.findViewById(R.id.iv_usericon);
			childViewHolder.tv_username = (TextView) convertView
					.findViewById(R.id.tv_username);
			childViewHolder.cb_user_chat = (CheckBox) convertView
					.findViewById(R.id.cb_user_chat);
			convertView.setTag(childViewHolder);
		} else {
			childViewHolder = (ChildViewHolder) convertView.getTag();
		}
		// Reads the contact directly from the list. The same lookup is repeated below for the
		// check flag and the name.
		String operator_ID = list.get(groupPosition).getContactBeanList()
				.get(childPosition).getOPERATOR_ID();

		// For example, TENANT_ID "T1" and operator id "42" give Constants.headicon followed by
		// "T1/42.jpg".
		Uri uri = Uri.parse(Constants.headicon + TENANT_ID + "/" + operator_ID
				+ ".jpg");
		childViewHolder.iv_usericon.setImageURI(uri);
		// No change listener is set on the child checkbox here, so this only mirrors the stored
		// flag.
		childViewHolder.cb_user_chat.setChecked(list.get(groupPosition).getContactBeanList()
				.get(childPosition).isISCHECK());
		childViewHolder.tv_username.setText(list.get(groupPosition).getContactBeanList()
				.get(childPosition).getNAME());

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private static class GroupViewHolder {
		public TextView tv_group_name;
		public CheckBox cb_select;
	}

	private static class ChildViewHolder {
		public SimpleDraweeView iv_usericon;
		public TextView tv_username;

		public CheckBox cb_user_chat;
	}
}
