/*
 * Lists chat groups, and each row shows the group name and a grid of member avatars. Member ids
 * come from the comma-separated desc4 text of each ChatEy. Only members whose jpg already exists
 * under Constants.icon_root_path get an icon, so the grid can hold fewer entries than there are
 * members. setList swaps the backing list and refreshes.
 */
package com.example.tongxinyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.util.PrefsUtils;
import com.example.tongxinyuan.view.NoScrollGridView;
import com.minovan.txy.adapter.GroupIconAdapter;
import com.minovan.txy.bean.ChatEy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 群组列表-adapter
 */
public class GroupAdapter extends BaseAdapter{
	//关联列表对象
	private List<ChatEy> mList;
	private LayoutInflater inflater;
	private Context mContext;
    // 参数
    private String TENANT_ID;

	//----------------------------
	// 构造函数
	//----------------------------
	public GroupAdapter(Context context, List<ChatEy> mList) {
		this.mContext = context;
		this.mList = mList;
		inflater = LayoutInflater.from(mContext);
        TENANT_ID = PrefsUtils.readPrefs(context, "TENANT_ID");
	}

	//---------------------------
	//	刷新数据
	//---------------------------
	public void setList(List<ChatEy> mList) {
		this.mList = mList;
		this.notifyDataSetChanged();
	}

	//---------------------------
	//	获取项目数量
	//---------------------------
	@Override
	public int getCount() {
		return mList.size();
	}

	//---------------------------
	//	获取数据
	//---------------------------
	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	//---------------------------
	//	获取id
	//---------------------------
	@Override
	public long getItemId(int position) {
		return 0;
	}

	//---------------------------
	//获取群的id
	//---------------------------
	public String getId(int position) {
		// Returns "" when the list is null or empty; otherwise the position must be in range.
		return (mList != null && mList.size() !=0)?mList.get(position).getId():"";
	}
	//---------------------------
	//获取群的名字
	//---------------------------
	public String getName(int position) {
		return (mList != null && mList.size() != 0)?mList.get(position).getName():"";
	}

	//---------------------------
	//	获取视图
	//---------------------------
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView = null;
		if(convertView == null){
			holdView = new HoldView();
			convertView = inflater.inflate(R.layout.item_group_list, null);
			holdView.tv_user_name = (TextView) convertView.findViewById(R.id.tv_username);
			holdView.gv_icon = (NoScrollGridView) convertView.findViewById(R.id.gv_icon);
			convertView.setTag(holdView);
		}else{
			holdView = (HoldView) convertView.getTag();
		}
		ChatEy temp = mList.get(position);
		holdView.tv_user_name.setText(temp.getName());
		// A new icon adapter is made on each bind, so a recycled row never keeps another group's
		// icons.
		GroupIconAdapter groupIconAdapter = new GroupIconAdapter(mContext);
		holdView.gv_icon.setAdapter(groupIconAdapter);
			String[] userJIds = temp.getDesc4().split(",");
			List<String> array = new ArrayList<>();
			for (int i = 0; i < userJIds.length; i++) {
				//查询头像
				try {
					String userId = userJIds[i];
					// Keeps the part before the first '@': "u1@host,u2" checks icon_root_path +
					// "u1.jpg" and icon_root_path + "u2.jpg".
					if(userId.contains("@")){
						userId = userJIds[i].split("@")[0];
					}
					File file = new File(Constants.icon_root_path + userId + ".jpg");
					if(file.exists()){
						array.add(Constants.icon_root_path + userId + ".jpg");
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		groupIconAdapter.setList(array);
		return convertView;
	}
	static class HoldView {
		private TextView tv_user_name;
		public NoScrollGridView gv_icon;
	};
}
