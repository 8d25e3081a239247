/*
 * Backs a two-level contact picker where each group and each contact has a checkbox. Check state
 * lives on the beans' ISCHECK flags, not in the views. getList therefore gathers the selection by
 * walking every group. Tapping a group, or the pinned header, sets its flag and copies it to all
 * its children. Tapping a contact flips only that contact. Each tap ends with notifyDataSetChanged
 * so rows redraw from the beans. The class also implements
 * SelectHeaderExpandableListView.HeaderAdapter to tell the list view how to show the pinned group
 * header and to remember per-group click status. When the activity string is
 * "GroupInventActivity", binding a contact also checks it if its operator id occurs in
 * GroupInventActivity.selectPersionJid.
 */
package com.minovan.txy.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.activity.GroupInventActivity;
import com.example.tongxinyuan.view.SelectHeaderExpandableListView;
import com.minovan.txy.bean.ContactBean;
import com.minovan.txy.bean.ContactGroupBean;

import java.util.ArrayList;

public class SelectHeaderExpandableAdapter extends BaseExpandableListAdapter
	implements SelectHeaderExpandableListView.HeaderAdapter {
    private Context context;
    private ArrayList<ContactGroupBean> list;
    private LayoutInflater inflater;
    private SelectHeaderExpandableListView listView;
    /**
     * Keyed by group position and filled by the list view through setGroupClickStatus; the size
     * given at construction is only an initial capacity.
     */
    private SparseIntArray groupStatusMap;
    private ArrayList<String> stejid;
    boolean check = false;
    /**
     * Compared against "GroupInventActivity" to switch on pre-checking from that activity's
     * selected ids.
     */
    String activity;

    public SelectHeaderExpandableAdapter(ArrayList<ContactGroupBean> list, Context context,
	    SelectHeaderExpandableListView listView, String activity) {
	this.context = context;
	this.listView = listView;
	this.list = list;
	this.activity = activity;
	groupStatusMap = new SparseIntArray(list.size());
	this.inflater = LayoutInflater.from(context);
    }

    /**
     * Returns a new list of checked contacts in group order, then child order; it is empty when
     * nothing is checked.
     */
    public ArrayList<ContactBean> getList() {
	ArrayList<ContactBean> temp = new ArrayList<ContactBean>();
	ContactBean contactBean;
	for (int i = 0; i < list.size(); i++) {
	    ContactGroupBean contactGroupBean = list.get(i);
	    for (int j = 0; j < contactGroupBean.getContactBeanList().size(); j++) {
		contactBean = contactGroupBean.getContactBeanList().get(j);
		if (contactBean.isISCHECK()) {
		    temp.add(contactBean);
		}
	    }
	}
	return temp;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
	return list.get(groupPosition).getContactBeanList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
	return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
	    ViewGroup parent) {
	View view;
	if (convertView != null) {
	    view = convertView;
	} else {
	    view = createChildrenView();
	}

	TextView text = (TextView) view.findViewById(R.id.childto);
	final ImageView iv_check = (ImageView) view.findViewById(R.id.iv_child_check);
	text.setText(list.get(groupPosition).getContactBeanList().get(childPosition).getNAME());
	// 根据数据赋予图片
	final ContactBean studentBean = list.get(groupPosition).getContactBeanList().get(childPosition);
	// The match uses contains, so operator id "12" is checked by an entry "a123"; the loop only
	// ever sets ISCHECK to true.
	if ("GroupInventActivity".equals(activity)) {
	    stejid = new ArrayList<String>();
	    stejid = GroupInventActivity.selectPersionJid;

	    if (!"".equals(stejid.size())) {
		String oper_jid = studentBean.getOPERATOR_ID();
		for (int i = 0; i < stejid.size(); i++) {
		    String s = stejid.get(i);

		    if (s.contains(oper_jid)) {

			check = studentBean.isISCHECK();
			studentBean.setISCHECK(true);
		    }
		}
	    }
	}

	// Only the contact's own flag changes; the group's ISCHECK is not recomputed, so the group box
	// can stay checked after one child is cleared.
	iv_check.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {

		if (studentBean.isISCHECK()) {
		    studentBean.setISCHECK(false);
		} else
		    studentBean.setISCHECK(true);

		notifyDataSetChanged();
	    }
	});

	// Drawn after the pre-check step so a contact checked there shows checked on this same bind.
	if (studentBean.isISCHECK()) {
	    iv_check.setImageResource(R.drawable.checkbox_checked);
	} else
	    iv_check.setImageResource(R.drawable.checkbox_nocheck);
	return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
	return list.get(groupPosition).getContactBeanList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
	return list.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
	return list.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
	return 0;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
	View view;
	if (convertView != null) {
	    view = convertView;
	} else {
	    view = createGroupView();
	}

	ImageView iv = (ImageView) view.findViewById(R.id.group_icon);
	final ImageView iv_check = (ImageView) view.findViewById(R.id.iv_group_check);
	if (isExpanded) {
	    iv.setImageResource(R.drawable.indicator_expanded);
	} else {
	    iv.setImageResource(R.drawable.indicator_unexpanded);
	}

	final ContactGroupBean schoolBean = list.get(groupPosition);

	iv_check.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {

		// Either way, the group flag and every child flag end up equal, and the whole list
		// redraws.
		if (schoolBean.isISCHECK()) {
		    schoolBean.setISCHECK(false);
		    changeChildCheckStaus(groupPosition, false);
		} else {
		    changeChildCheckStaus(groupPosition, true);
		    schoolBean.setISCHECK(true);
		}
		notifyDataSetChanged();
	    }
	});
	if (schoolBean.isISCHECK()) {
	    iv_check.setImageResource(R.drawable.checkbox_checked);
	} else
	    iv_check.setImageResource(R.drawable.checkbox_nocheck);

	TextView text = (TextView) view.findViewById(R.id.groupto);
	text.setText(list.get(groupPosition).getGROUPNAME());
	return view;
    }

    @Override
    public boolean hasStableIds() {
	return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
	return true;
    }

    private View createChildrenView() {
	View view = inflater.inflate(R.layout.item_select_child, null);
	return view;
    }

    private View createGroupView() {
	View view = inflater.inflate(R.layout.item_select_group, null);
	return view;
    }

    /**
     * For a group with 5 children, position 4 gives 2, and -1 on a collapsed group gives 0. For an
     * empty group, childCount is 0, so -1 matches the first test and returns 2 before the
     * collapsed check.
     */
    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
	final int childCount = getChildrenCount(groupPosition);
	// 2: header pushed up, 0: header gone, 1: header visible
	if (childPosition == childCount - 1) {
	    return 2;
	} else if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
	    return 0;
	} else {
	    return 1;
	}
    }

    @Override
    public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {
	String groupData = list.get(groupPosition).getGROUPNAME();
	final ImageView iv_check = (ImageView) header.findViewById(R.id.iv_head_check);
	final ContactGroupBean schoolBean = list.get(groupPosition);
	if (schoolBean.isISCHECK()) {
	    iv_check.setImageResource(R.drawable.checkbox_checked);
	} else
	    iv_check.setImageResource(R.drawable.checkbox_nocheck);
	TextView headview = (TextView) header.findViewById(R.id.head_to);

	headview.setText(groupData);
    }

    @Override
    public void setGroupClickStatus(int groupPosition, int status) {
	groupStatusMap.put(groupPosition, status);
    }

    @Override
    public int getGroupClickStatus(int groupPosition) {
	// Groups never given a status read as 0.
	if (groupStatusMap.indexOfKey(groupPosition) >= 0) {
	    return groupStatusMap.get(groupPosition);
	} else {
	    return 0;
	}
    }

    @Override
    public void changeCheckStatus(View mHeaderView, int groupPosition) {
	final ContactGroupBean schoolBean = list.get(groupPosition);
	final ImageView iv_check = (ImageView) mHeaderView.findViewById(R.id.iv_head_check);
	if (schoolBean.isISCHECK()) {
	    schoolBean.setISCHECK(false);
	    changeChildCheckStaus(groupPosition, false);

	    iv_check.setImageResource(R.drawable.checkbox_nocheck);
	} else {
	    schoolBean.setISCHECK(true);
	    changeChildCheckStaus(groupPosition, true);

	    iv_check.setImageResource(R.drawable.checkbox_checked);
	}

	notifyDataSetChanged();
    }

    /**
     * Overwrites every child's flag without touching the group's own flag; an empty group leaves
     * nothing changed.
     */
    public void changeChildCheckStaus(int groupPosition, boolean isCheck) {
	ContactGroupBean schoolBean = list.get(groupPosition);

	ArrayList<ContactBean> studentLists = schoolBean.getContactBeanList();
	for (int i = 0; i < studentLists.size(); i++) {
	    studentLists.get(i).setISCHECK(isCheck);
	}
    }
}
