/*
 * Lists InventPersonBean entries for group chat, each drawn either as a group row with its name or
 * as a user row with name and avatar, plus a check box mirroring the bean's check flag. The tenant
 * id is read from preferences once in the constructor and joined into every avatar URL. Data
 * arrives through setmList, which redraws the list. A null list shows no rows.
 */
package com.example.tongxinyuan.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.util.PrefsUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.minovan.txy.bean.InventPersonBean;

import java.util.List;

/**
 * 做群聊的
 *
 */
public class ChatGroupAdapter extends BaseAdapter {
	private Context context;
	private List<InventPersonBean> mList;
	/**
	 * Kept as Object and joined into the avatar path through its string form.
	 */
	private Object TENANT_ID;
	
	public List<InventPersonBean> getmList() {
		return mList;
	}

	/**
	 * Replaces the list and redraws; a null list gives zero rows through getCount.
	 */
	public void setmList(List<InventPersonBean> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}

	public ChatGroupAdapter(Context context) {
		// Read once per adapter, so a tenant change in preferences is not seen until a new adapter
		// is built.
		TENANT_ID = PrefsUtils.readPrefs(context, "TENANT_ID");
		this.context = context;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 :mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Callers must pass a position below getCount; a null list is not checked here.
		return mList.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		HoldView view = null;
		if (convertView == null) {
			view = new HoldView();
			convertView =View.inflate(context, R.layout.list_item_chat_group,null);
			view.layout_group = (RelativeLayout) convertView.findViewById(R.id.layout_gruop);
			view.tv_group_name = (TextView) convertView.findViewById(R.id.tv_gruop_name);
			view.layout_user = (RelativeLayout) convertView.findViewById(R.id.layout_user);
			view.img_user_icon = (SimpleDraweeView) convertView.findViewById(R.id.iv_usericon);
			view.tv_user_name = (TextView) convertView.findViewById(R.id.tv_username);
			view.cb_user_chat = (CheckBox) convertView.findViewById(R.id.cb_user_chat);
			convertView.setTag(view);
		} else {
			view = (HoldView) convertView.getTag();
		}
		
		InventPersonBean bean = mList.get(position);
		
		String name = bean.getUserName();
		String id = bean.getJid();
		boolean isgroup = bean.isGroup();
		
		// Both sections exist in every row, so each branch sets both visibilities; a recycled view
		// may have shown the other kind.
		if(isgroup){
			
			view.layout_group.setVisibility(View.VISIBLE);
			view.layout_user.setVisibility(View.GONE);
			view.tv_group_name.setText(name);	
		}else{
			
			view.layout_group.setVisibility(View.GONE);
			view.layout_user.setVisibility(View.VISIBLE);	
			view.tv_user_name.setText(name);	
			
			// With tenant "t1" and jid "abc" the path is the headicon prefix followed by
			// "t1/abc.jpg".
			String path = Constants.headicon + TENANT_ID + "/" + id + ".jpg" ;
			Uri uri = Uri.parse(path);
			view.img_user_icon.setImageURI(uri);
		}
		
		// Set on every bind so a recycled row shows this bean's flag; no listener is attached
		// here, so ticks are not written back to the bean.
		view.cb_user_chat.setChecked(bean.isCheck());
		
		return convertView;
	}
	
	
	/**
	 * Holds one row's child views; both the group and the user sections are looked up once at
	 * inflation.
	 */
	static class HoldView{
		private RelativeLayout layout_group;
		private TextView tv_group_name;
		private RelativeLayout layout_user;
		private SimpleDraweeView img_user_icon;
		private TextView tv_user_name;
		private TextView tv_user_phone;
		private CheckBox cb_user_chat;
	}

}
