/*
 * Shows the leave requests for one child. The child's identifiers come from the launching intent,
 * and getChilderinfo calls the SOAP service selectLeaveBySnumberService in the background.
 * onComplete parses the JSON reply with Gson and shows the list through BabyLeaveAdapter. When the
 * stored type is "1012" and the local child table holds more than one child, a radio button is
 * built for each child; checking one replaces SNAME, childorg, snumber and childorgname, then
 * fetches again. Tapping a row opens the detail screen with that row's CUID. The add button opens
 * AddBabyLeaveActivity, whose result either appends a new entry or triggers a reload.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.entry.ChildEntry;
import com.example.tongxinyuan.entry.LeaveEntry;
import com.example.tongxinyuan.entry.LeaveEntryList;
import com.example.tongxinyuan.net.JsonAsynTask;
import com.example.tongxinyuan.net.SoapHeader;
import com.example.tongxinyuan.net.WebServiceListener;
import com.example.tongxinyuan.sqlite.DBManager;
import com.example.tongxinyuan.util.NetworkUtils;
import com.example.tongxinyuan.util.PrefsUtils;
import com.google.gson.Gson;
import com.minovan.txy.utils.ToastAlone;

import java.io.IOException;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 宝贝请假
 *
 */
public class BabyLeaveActivity extends Activity implements
				OnItemClickListener, WebServiceListener<String>,OnClickListener {
	protected static final String TAG = "BabyLeaveActivity";
	private ListView lv_leave;
	/**
	 * Last parsed reply. It stays null until a response has been parsed, so the add button does
	 * nothing before then, and onItemClick reads the tapped row's CUID from it.
	 */
	private LeaveEntryList fromJson;
	private RelativeLayout tab_back_button;
	private TextView tab_title_name;
	private BabyLeaveAdapter adapter;
	private TextView tab_move;
	private RadioGroup rg_child;
	/**
	 * These four start from the intent extras and are replaced when another child's radio button
	 * is checked. snumber is the key sent to the list service.
	 */
	private String SNAME;
	private String childorg;
	private String childorgname;
	private String snumber;
	private String mAccounts;
	private String type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 把当前activity添加至activity音集合进行统一销毁
		ProjectApplication.activitys.add(this);
		// This account goes into the SOAP header of every request this screen sends.
		mAccounts = PrefsUtils.readPrefs(this,"mAccounts");
		type = PrefsUtils.readPrefs(getApplicationContext(), "type");
		setContentView(R.layout.activity_baby_leave);
		// The order matters. initData must set snumber before getChilderinfo builds its request,
		// and intiView must find the views before initLisener attaches listeners to them.
		initData(); 
		intiView();
		initLisener();
		getChilderinfo();
	}
	private void initData() {
		// 取出上一界面传过来的值
		SNAME = getIntent().getStringExtra("SNAME");
		childorg = getIntent().getStringExtra("childorg");
		snumber = getIntent().getStringExtra("snumber");
		childorgname = getIntent().getStringExtra("childorgname");
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 把当前activity销毁移出activity合集进行统一销毁
		ProjectApplication.activitys.remove(this);
	}
	private void initLisener() {
		lv_leave.setOnItemClickListener(this);
		tab_move.setOnClickListener(this);
		tab_back_button.setOnClickListener(this);
		// radiogroup 的选择监听
		rg_child.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 判断有没有网
				if (NetworkUtils.checkNet(BabyLeaveActivity.this)) {
					// 获取当前点击的radiobutton 然后通过tag返回当前的数据
					RadioButton radioButton = (RadioButton) findViewById(checkedId);
					ChildEntry childEntry = (ChildEntry) radioButton.getTag();
					SNAME = childEntry.getSNAME();
					childorg = childEntry.getCHILDORG();
					snumber = childEntry.getSNUMBER();
					childorgname = childEntry.getCHILDORGNAME();
					// Reloads the list for the newly chosen child. With no network the selection
					// still changes but the old list stays on screen.
					getChilderinfo();
				} else {
					ToastAlone.showToast(BabyLeaveActivity.this, R.string.nonet,
						Toast.LENGTH_SHORT);
				}

			}
		});
	}
	/**
	 * Each call starts one background request. The task builds a SOAP 1.0 envelope whose arg2
	 * carries snumber and the stored TENANT_ID. This activity is passed as the WebServiceListener
	 * that receives the reply in onComplete.
	 */
	private void getChilderinfo() {
		// 开启异步访问网络获取请假列表
		JsonAsynTask<String, Void, String> asynTask = new JsonAsynTask<String, Void, String>(
				BabyLeaveActivity.this, BabyLeaveActivity.this) {
			@Override
			protected String doInBackground(String... params) {
				String response = null;
				// 指定WSDL文档提供的方法的名字
				SoapObject object = new SoapObject(
						"http://agent.service.app.example/", "execute");
				// 设置需要调用的参数;
				object.addProperty("arg0","txyStudentInfo" );
				//获取当前机构的tenantid
				String tenantid = PrefsUtils.readPrefs(BabyLeaveActivity.this, "TENANT_ID");
				object.addProperty("arg1", "selectLeaveBySnumberService");
				// All service parameters travel as one semicolon-separated string of key=value
				// pairs.
				object.addProperty("arg2","snumber=" + snumber + ";tenantId= "+ tenantid);
				object.addProperty("arg3", "json");
				SoapSerializationEnvelope env = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
				// 设置soap主体
				env.bodyOut = object;
				Element[] header = SoapHeader.getElement(mAccounts);
				// 设置soap头部
				env.headerOut = header;
				// 创建HttpTransportSE对象，传递服务地址给构造函数
				HttpTransportSE httpTransportSE = new HttpTransportSE(
				Constants.endPoint3);
				// On an IOException or XmlPullParserException, response stays null, and onComplete
				// then shows the empty frame.
				try {
					// 使用call方法调用WebService方法
					httpTransportSE.call(null, env);
					// 获得返回的结果
					response = env.getResponse().toString();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
				return response;
			}
		};
		// 访问异步网络之前判断有没有网
		if(NetworkUtils.checkNet(BabyLeaveActivity.this)){
			// doInBackground does not read the string argument.
			asynTask.execute("");
		}else{
			ToastAlone.showToast(this, R.string.nonet, Toast.LENGTH_SHORT);
		}
	}
	@Override
	public void onComplete(String response) {
		// 判断返回的结果
		if (response != null) {
			// 解析返回数据
			Gson gson = new Gson();
			// 将返回的json转化为LeaveEntryList实体类
			fromJson = gson.fromJson(response, LeaveEntryList.class);
			// The ListView is shown only for return code "000" with a non-empty list. Any other
			// code, an empty list or a null response shows fl_select instead. Each successful
			// reply builds a new adapter.
			if ("000".equals(fromJson.getReturnCode())) {
				// 把SelectStudentLeave传递给适配器
				adapter = new BabyLeaveAdapter(fromJson.getSelectStudentLeave());
				lv_leave.setAdapter(adapter);
				// 如果LeaveEntryList>0 说明有数据显示 没有则显示一个空帧布局
				if (fromJson.getSelectStudentLeave().size() > 0) {
					findViewById(R.id.fl_select).setVisibility(View.GONE);
					lv_leave.setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.fl_select).setVisibility(View.VISIBLE);
					lv_leave.setVisibility(View.GONE);
				}
			} else {
				findViewById(R.id.fl_select).setVisibility(View.VISIBLE);
				lv_leave.setVisibility(View.GONE);
			}
		} else {
			findViewById(R.id.fl_select).setVisibility(View.VISIBLE);
			lv_leave.setVisibility(View.GONE);
		}
	}
	private void intiView() {
		tab_back_button = (RelativeLayout) findViewById(R.id.rr_title_back);
		tab_title_name = (TextView) findViewById(R.id.tv_title_name);
		tab_move = (TextView) findViewById(R.id.tv_add);
		lv_leave = (ListView) findViewById(R.id.lv_leave);
		tab_title_name.setText("宝贝请假");
		rg_child = (RadioGroup) findViewById(R.id.rg_child);
		
		//初始化radiogroup 
		DBManager dbInstance = DBManager.getDbInstance(this, "child");
		List<ChildEntry> childEntryList = dbInstance.queryChildDesc1();
		// The selector is built only when more than one child is stored and type equals "1012".
		// Otherwise it is hidden and the intent extras stay the only child shown.
		if(childEntryList!=null&&childEntryList.size()>1){
			//判断当前用户是否为父母
			if("1012".equals(type)){
				//父母绑定两个及以上孩子，显示全部
				rg_child.setVisibility(View.VISIBLE);
				for (int i = 0; i < childEntryList.size(); i++) {
					//获取childEntry
					ChildEntry childEntry = childEntryList.get(i);
					RadioButton radioButton = new RadioButton(this);
					// 设置id
					radioButton.setId(i);
					//默认第一个选中
					if(i==0){
						radioButton.setChecked(true);
					}
					//储存childEntry
					radioButton.setTag(childEntry);
					// 设置背景
					radioButton.setBackgroundResource(R.drawable.selector_rb_bg);
					// 移除radioButton的图片
					radioButton.setButtonDrawable(android.R.color.transparent);
					// 设置文字居中
					radioButton.setGravity(Gravity.CENTER);
					// 显示孩子姓名
					radioButton.setText(childEntry.getSNAME());
					// 当前radioButton占据1份 weight
					RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					// Every button gets weight 1, which splits the group width evenly among the
					// children.
					layoutParams.weight = 1;
					// 根据设置layoutParams将radioButton添加至rg_child
					rg_child.addView(radioButton, layoutParams);
					// Each pass overwrites the group tag, so it ends up holding the last child's
					// entry.
					rg_child.setTag(childEntry);
				}
			}else{
				//不是父母或父母未绑定两个及以上孩子，隐藏显示
				rg_child.setVisibility(View.GONE);
			}
		}else{
			//不是父母或父母未绑定两个及以上孩子，隐藏显示
			rg_child.setVisibility(View.GONE);
		}
		
	}

	/**
	 * 条目监听
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 开启子activity ，传值
		Intent intent = new Intent(this, BabyLeaveDetailActivity.class);
		// 传递子项相关数据
		intent.putExtra("cuid", fromJson.getSelectStudentLeave().get(position)
				.getCUID());
		// position indexes the same list the adapter shows. The detail screen reads cuid to
		// request the record and chlidname for its title.
		intent.putExtra("chlidname", SNAME);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 处理标题返回键
		case R.id.rr_title_back:
			finish();
			break;
		// 处理标题添加键
		case R.id.tv_add:
			// 判断fromJson 不为null
			if (fromJson != null) {
				Intent intent = new Intent(this, AddBabyLeaveActivity.class);
				intent.putExtra("selectStudentLeave",
						fromJson.getSelectStudentLeave());
				intent.putExtra("chlidname", SNAME);
				intent.putExtra("snumber", snumber);
				// Request code 1 is not checked in onActivityResult, which switches on the result
				// code alone.
				startActivityForResult(intent, 1);
			}
			break;
		}

	}
	/**
	 * 请假列表适配器
	 *
	 */
	class BabyLeaveAdapter extends BaseAdapter {

		private List<LeaveEntry> lists;
		private ViewHolder holder;

		public List<LeaveEntry> getLists() {
			return lists;
		}

		public void setLists(List<LeaveEntry> lists) {
			this.lists = lists;
		}

		public BabyLeaveAdapter(List<LeaveEntry> selectStudentLeave) {
			lists = selectStudentLeave;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return lists == null ? 0 : lists.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.item_babyleave, null);
				holder = new ViewHolder();
				holder.tv_pass = (TextView) convertView
						.findViewById(R.id.tv_pass);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_right_time);
				convertView.setTag(holder);
			} else {
				// Reused rows carry their ViewHolder in the tag, so findViewById runs only when a
				// row is inflated.
				holder = (ViewHolder) convertView.getTag();
			}
			// Both times need at least 16 characters for substring(5, 16). For a value shaped
			// "yyyy-MM-dd HH:mm:ss", that slice is "MM-dd HH:mm". A shorter time or a null end
			// time shows the fixed placeholder instead.
			if ((lists.get(position).getSTART_TIME()).length() < 16
					|| lists.get(position).getEND_TIME() == null
					|| lists.get(position).getEND_TIME().length() < 16) {
				holder.tv_time.setText("00-00 00:00:00到00-00 00:00:00");
			} else {
				holder.tv_time.setText(lists.get(position).getSTART_TIME()
						.substring(5, 16)
						+ " 到 "
						+ lists.get(position).getEND_TIME().substring(5, 16));
			}
			// Statuses "1", "0" and "2" map to the three labels. Any other value leaves whatever
			// text the recycled row already held.
			if ("1".equals(lists.get(position).getLEAVE_STATUS())) {
				holder.tv_pass.setText("通过");
			}
			if ("0".equals(lists.get(position).getLEAVE_STATUS())) {
				holder.tv_pass.setText("不同意");
			}
			if ("2".equals(lists.get(position).getLEAVE_STATUS())) {
				holder.tv_pass.setText("审核中");
			}
			return convertView;
		}

	}

	static class ViewHolder {
		public TextView tv_pass;
		public TextView tv_time;

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK: the entry in extra "leaveEntry" is appended to the adapter's
		// list and redrawn without a request. Result code 1 refetches the whole list.
		switch (resultCode) {
		// 把新增的请假添加到列表并刷新
		case -1:
			LeaveEntry leaveEntry = (LeaveEntry) data.getSerializableExtra("leaveEntry");
			adapter.getLists().add(leaveEntry);
			adapter.notifyDataSetChanged();
			break;
		// 重新获取请假列表
		case 1:
			getChilderinfo();
			break;

		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
}
