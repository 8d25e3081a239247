package com.minovan.txy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.entry.FileMessageBean;
import com.example.tongxinyuan.sqlite.DBConst;
import com.example.tongxinyuan.sqlite.DBManager;
import com.google.gson.Gson;
import com.minovan.txy.bean.HostoryBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天记录页面
 */

public class GroupChatHistoryAtivity extends Activity implements View.OnClickListener{

	/**
	 * 展示聊天记录的ListView
	 */
	private ListView listview;
	/**
	 * 上一页
	 */
	private ImageView iv_groupleft;
	private RelativeLayout rr_title_back;
	private TextView tv_title_name;
	private ArrayList<HostoryBean> hostoryBeanList;
	private MyAdapter  groupAdapter;
	
	private TextView tv_grouptotal_page,tv_grouppage_now;
	private TextView tv_add;
    private ImageView iv_groupright;
    private String mAccounts;
    private String ID;
    private int totalPage;
    private int page=0;
    private int pageNow=0;
    
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	ProjectApplication.activitys.add(this);
    	setContentView(R.layout.activity_groupchat_information);
    	initData();
    	initView();
    	initLisener();
    }

	private void initLisener() {
		rr_title_back.setOnClickListener(this);
		
		iv_groupleft.setOnClickListener(this);
		
		iv_groupright.setOnClickListener(this);
	}

	private void initView() {
		
		
		tv_add=(TextView)findViewById(R.id.tv_add);
		
		tv_add.setVisibility(View.GONE);
		listview=(ListView) findViewById(R.id.lv_grouphisory);
		
		tv_title_name=(TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText("聊天历史记录");
		rr_title_back=(RelativeLayout) findViewById(R.id.rr_title_back);
		
		tv_grouptotal_page=(TextView) findViewById(R.id.tv_grouptotal_page);
        iv_groupleft =(ImageView) findViewById(R.id.iv_groupleft);
        iv_groupright=(ImageView) findViewById(R.id.iv_groupright);
        
        tv_grouppage_now=(TextView) findViewById(R.id.tv_grouppage_now);
        
        
        tv_grouptotal_page.setText(totalPage+"");
        groupAdapter=new MyAdapter(hostoryBeanList);
		listview.setAdapter(groupAdapter);
		tv_grouppage_now.setText(totalPage+"");
	}

	private void initData() {
			
			mAccounts = getIntent().getStringExtra("mAccounts");
			ID = getIntent().getStringExtra("ID");
			int count=DBManager.getDbInstance(this, DBConst.CHAT).queryGroupChatCount(ID);
	        if(count%10==0){
	        	totalPage=count/10;
	        }else{
	        	totalPage=count/10+1;
	        }
	        hostoryBeanList=getPageInfo();
	}
	
	private ArrayList<HostoryBean>getPageInfo(){
		return DBManager.getDbInstance(this, "T_CHAT").queryGroupChatPageInfo(ID, page);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rr_title_back:
			GroupChatHistoryAtivity.this.finish();
			break;
            	
		case R.id.iv_groupleft:
			
			if(!"1".equals(tv_grouppage_now.getText().toString())&&!"0".equals(tv_grouppage_now.getText().toString())){
				page++;
				
				pageNow=Integer.parseInt(tv_grouppage_now.getText().toString());
				pageNow--;
				ArrayList<HostoryBean> pageInfo =getPageInfo();
				
				groupAdapter.setHostoryBeanList(pageInfo);
				groupAdapter.notifyDataSetChanged();
				tv_grouppage_now.setText(pageNow+"");
			}else{
				Toast.makeText(this, "已经是第一页了", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.iv_groupright:
			if((totalPage+"").equals(tv_grouppage_now.getText().toString())){
				Toast.makeText(this, "已经是最后一页了", Toast.LENGTH_SHORT).show();
			}else{
				pageNow=Integer.parseInt(tv_grouppage_now.getText().toString());
				pageNow++;
				page--;
				ArrayList<HostoryBean> pageInfo =getPageInfo();
				groupAdapter.setHostoryBeanList(pageInfo);
				groupAdapter.notifyDataSetChanged();
				tv_grouppage_now.setText(pageNow+"");
			}
			break;	
		default:
			break;
		}
	}
	  private class MyAdapter extends BaseAdapter {
		  
		 private ViewHolder viewHolder;
		 
		 List<HostoryBean> hostoryBeanList;
		 
		 
		public void setHostoryBeanList(List<HostoryBean> hostoryBeanList) {
			this.hostoryBeanList = hostoryBeanList;
		}
		public int getCount() {
	            return hostoryBeanList.size();
	        }
		public MyAdapter(List<HostoryBean> hostoryBeanList){
			this.hostoryBeanList=hostoryBeanList;
		}
	        public Object getItem(int position) {
	            return null;
	        }
	        
	        public long getItemId(int position) {
	            return 0;
	        }
	        public View getView(int position, View convertView, ViewGroup parent) {

	            if (null == convertView) {
	                convertView = View.inflate(getApplicationContext(), R.layout.item_chat_group, null);
	                viewHolder = new ViewHolder();
	                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
	                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_right_time);
	                viewHolder.tv_context=(TextView)convertView.findViewById(R.id.tv_content);
	                convertView.setTag(viewHolder);
	            } else {
	                viewHolder = (ViewHolder) convertView.getTag();
	            }
	            if(hostoryBeanList.get(position).getContext().contains("amr")){
	            	viewHolder.tv_context.setText("一条语音");
	            }else if(hostoryBeanList.get(position).getContext().contains(".jpg")){
	            	viewHolder.tv_context.setText("一张图片");
	            }else{
	            	String context = hostoryBeanList.get(position).getContext();
	            	try {
	            		// 校验内容是否为JSON，不是则按附件显示
	            		new JSONObject(context);
						Gson gson=new Gson();
						FileMessageBean fileMessageBean = gson.fromJson(hostoryBeanList.get(position).getContext(), FileMessageBean.class);
						
						
						if("30000".equals(fileMessageBean.getType())){
							viewHolder.tv_context.setText("附件");
						}else{
							viewHolder.tv_context.setText(fileMessageBean.getInfo());
						}
					} catch (JSONException e) {
						viewHolder.tv_context.setText("附件");
						e.printStackTrace();
					}
	            }
	            viewHolder.tv_name.setText(hostoryBeanList.get(position).getName());
	            viewHolder.tv_time.setText(hostoryBeanList.get(position).getTime());
				return convertView;
			}
	    }
	  private static class ViewHolder {
          public TextView tv_name;
          public TextView tv_time;
          public TextView tv_context;

      } 
}
