/*
 * Shows a list of priced viewing periods that arrive in the launching intent, lets the user pick
 * one, and creates an order on a web service before passing money, goods number and order key to
 * PayActivity. The prices list, position_curr and orderKey are shared between the click handlers
 * and the asynchronous callbacks. The list is filled once in initView, row taps update the
 * selected index, and createOrder sets orderKey just before its request so the reply handler can
 * forward it. A second path behind tv_look either asks the server for trial permission or opens
 * VideoListActivity directly, using the first child from the local child database. Any broadcast
 * with the Constants.payorder action finishes the page; the receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.minovan.txy.alipay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.adapter.PriceAdapter;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.entry.ChildEntry;
import com.example.tongxinyuan.net.JsonAsynTaskXml;
import com.example.tongxinyuan.net.WebServiceListenerXml;
import com.example.tongxinyuan.sqlite.DBManager;
import com.example.tongxinyuan.util.LogUtils;
import com.example.tongxinyuan.util.PrefsUtils;
import com.minovan.txy.activity.VideoListActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the back area, the trial link and the open button itself, so onClick
 * dispatches on the view id.
 */
public class PayOrderActivity extends Activity implements View.OnClickListener{

	private RelativeLayout rr_title_back;
	private TextView tv_title_name;
	private TextView tv_account;

	private Button btn_open;
	private ListView lv_price;
	private PriceAdapter adapter;
	/**
	 * Index into prices of the chosen row. It stays 0 until the user taps a row, so the first
	 * period is the default for the order.
	 */
	private int position_curr = 0;
	/**
	 * Set by createOrder right before the request and read in the order callback, so PayActivity
	 * gets the key the server was sent.
	 */
	private String orderKey = "";
	private TextView tv_money;
	private TextView tv_look;
	/**
	 * Account read from preferences under "mAccounts". It is sent as username to both services and
	 * forwarded to VideoListActivity.
	 */
	private String mAccounts;
	private TextView tv_add;
	/**
	 * Reset from the IS_ONE flag on each tap of tv_look. When true, the tap goes through the
	 * server permission check.
	 */
	private boolean shiKan_First = true;
	private LinearLayout ll_head;
	/**
	 * initLisener must run after initView because it uses the views found there. The activity is
	 * also added to ProjectApplication.activitys.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProjectApplication.activitys.add(this);
		this.setContentView(R.layout.activity_payorder);
		initData();
		initView();
		initLisener();
	}

	private void initLisener() {
		this.rr_title_back.setOnClickListener(this);
		this.btn_open.setOnClickListener(this);
		this.tv_look.setOnClickListener(this);
	}

	private void initView() {
		this.tv_look = (TextView) this.findViewById(R.id.tv_look);
		ll_head = (LinearLayout) this.findViewById(R.id.ll_head);
		this.tv_money = (TextView) this.findViewById(R.id.tv_money);
		this.tv_title_name = (TextView) this.findViewById(R.id.tv_title_name);
		this.tv_account = (TextView) this.findViewById(R.id.tv_account);
		this.lv_price = (ListView) this.findViewById(R.id.lv_price);
		this.rr_title_back = (RelativeLayout) this.findViewById(R.id.rr_title_back);
		this.btn_open = (Button) this.findViewById(R.id.btn_open);
		this.tv_add = (TextView) this.findViewById(R.id.tv_add);
		tv_add.setVisibility(View.GONE);

		adapter = new PriceAdapter(this);
		this.lv_price.setAdapter(adapter);
		String username = PrefsUtils.readPrefs(this, "username");
		this.tv_account.setText(username);
		tv_title_name.setText("看宝宝");
		this.lv_price.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				position_curr = position;
				adapter.changeSelected(position);
				String nowPrice = prices.get(position).get("NOW_PRICE");
				// Drops everything from the first dot, so "30.00" is shown as "30" and "30" stays
				// as it is. The full string is still what gets sent with the order.
				tv_money.setText(nowPrice.indexOf(".") < 0 ? nowPrice : nowPrice.substring(0,nowPrice.indexOf(".")));
			}
		});

		Intent intent = getIntent();
		// Without extras no prices are loaded, the header is hidden and the list stays empty.
		if(intent.getExtras()!=null){
			try {
				ll_head.setVisibility(View.VISIBLE);
				String selectVideoPrice = intent.getExtras().getString("selectVideoPrice");
				String freeVideoAuthority = intent.getExtras().getString("freeVideoAuthority");
				// The FREE field of the first object in freeVideoAuthority decides whether the
				// trial link is shown; an empty array hides it.
				JSONArray selectFreeVideoInfo = new JSONArray(freeVideoAuthority);
				if(selectFreeVideoInfo.length()>0){
					JSONObject recipeinfo = (JSONObject) selectFreeVideoInfo.get(0);//0号
					String free=recipeinfo.getString("FREE");//权限
					if("1".equals(free)){
						tv_look.setVisibility(View.VISIBLE);
					}else{
						tv_look.setVisibility(View.GONE);
					}
				}else{
					tv_look.setVisibility(View.GONE);
				}
				// Each element must carry ORG_PRICE, NOW_PRICE, DISCOUNT and NUMBER. A missing key
				// throws JSONException, so rows parsed before it stay in prices, but the adapter
				// and height updates below are skipped.
				JSONArray selectRecipeInfo = new JSONArray(selectVideoPrice);
				for (int i=0;i<selectRecipeInfo.length();i++) {
					JSONObject recipeinfo = (JSONObject) selectRecipeInfo.get(i);
					HashMap<String, String> hm = new HashMap<String, String>();
					hm.put("ORG_PRICE",recipeinfo.getString("ORG_PRICE"));
					hm.put("NOW_PRICE",recipeinfo.getString("NOW_PRICE"));
					hm.put("DISCOUNT",recipeinfo.getString("DISCOUNT"));
					hm.put("NUMBER",recipeinfo.getString("NUMBER"));
					prices.add(hm);
				}
				adapter.setList(prices);
				// Runs after setList so that the measurement sees the loaded rows.
				setListViewHeightBasedOnChildren(lv_price);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			ll_head.setVisibility(View.GONE);
		}
		// Pre-fills the amount from the first row so that it matches the default position_curr of
		// 0.
		if(!prices.isEmpty()){
			String nowPrice = prices.get(0).get("NOW_PRICE");
			tv_money.setText(nowPrice.indexOf(".") < 0 ? nowPrice : nowPrice.substring(0,nowPrice.indexOf(".")));
		}
	}

	private void initData() {
		mAccounts = PrefsUtils.readPrefs(PayOrderActivity.this,"mAccounts");//用户输入的账号
		// Registered before the views are built; the matching unregister is in onDestroy.
		IntentFilter intentFilter = new IntentFilter(Constants.payorder);
		registerReceiver(orderSuccessReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(orderSuccessReceiver != null){
			unregisterReceiver(orderSuccessReceiver);
		}
	}
	/**
	 * Any broadcast with the Constants.payorder action closes this page, whatever extras it
	 * carries.
	 */
	BroadcastReceiver orderSuccessReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			//接收到订单成功的消息后关闭页面
			finish();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rr_title_back:
				finish();
				break;
			case R.id.tv_look:
				// The trial path reads freeVideoAuthority again from the launching intent rather
				// than keeping the array parsed in initView.
				try {
					Intent intent = getIntent();
					if(intent.getExtras()!=null){
						String freeVideoAuthority = intent.getExtras().getString("freeVideoAuthority");
						JSONArray selectFreeVideoInfo = new JSONArray(freeVideoAuthority);
						if(selectFreeVideoInfo.length()>0){
							JSONObject recipeinfo = (JSONObject) selectFreeVideoInfo.get(0);//0号
							String IS_ONE = recipeinfo.getString("IS_ONE");
							// IS_ONE "1" sends the request to freeVideoService first. Any other
							// value opens the video list at once without asking the server.
							if("1".equals(IS_ONE)){
								shiKan_First = true;
							}else{
								shiKan_First = false;
							}
							if(shiKan_First){
								getVideoPower(true,true);
							}else{
								String type = PrefsUtils.readPrefs(this,"type");//点击的类型ID
								DBManager dbManagerChild = DBManager.getDbInstance(this, "child");
								List<ChildEntry> childs = dbManagerChild.queryChildDesc1();//幼儿信息
								// When no child row is stored, the tap does nothing.
								if(childs.size()!=0){
									String childorg = childs.get(0).getCHILDORG();
									String tenant_id = PrefsUtils.readPrefs(this,"TENANT_ID");//幼儿园ID
									Intent intent1 = new Intent(this, VideoListActivity.class);
									intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent1.putExtra("orgId", ""+childorg);
									intent1.putExtra("type", type);
									intent1.putExtra("mAccounts", mAccounts);
									intent1.putExtra("TENANT_ID", ""+tenant_id);
									startActivity(intent1);
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case R.id.btn_open:
				// tv_money is filled from prices in initView and on each row tap. An empty amount
				// text blocks order creation.
				if("".equals(tv_money.getText().toString())){
					Toast.makeText(this, "请选择开通周期", Toast.LENGTH_SHORT).show();
					return;
				}
				createOrder(true,true);
				break;
			default:
				break;
		}
	}

	protected void createOrder(boolean isShow, boolean isSheep) {
		// Both flags go straight to JsonAsynTaskXml, and the reply arrives in
		// reciveLisenerRefresh.
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(reciveLisenerRefresh, this, isShow, isSheep);
		jsonAsynTask.setEndPoint(Constants.endPoint1);
		jsonAsynTask.setArg0("TxyVideoConsume");
		jsonAsynTask.setArg1("addOrderService");
		DBManager dbManagerChild = DBManager.getDbInstance(this, "child");
		List<ChildEntry> childs = dbManagerChild.queryChildDesc1();//幼儿信息
		String cuid = "";
		// With no stored child, the order is sent with an empty student_cuid.
		if(childs.size()!=0) {
			cuid = childs.get(0).getCUID();//幼儿ID
		}
		// A new key is made for every order attempt and kept in orderKey for the callback.
		orderKey = getOutTradeNo();
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("username", mAccounts);
		hashMap.put("student_cuid", cuid);
		hashMap.put("goods", prices.get(position_curr).get("NUMBER"));
		hashMap.put("money", prices.get(position_curr).get("NOW_PRICE"));
		hashMap.put("order_id", orderKey);
		jsonAsynTask.setParams(hashMap);
		LogUtils.i("TAG","生成订单" + hashMap.toString());
		jsonAsynTask.execute();
	}

	/**
	 * Builds a 15-character key from ten date-time characters in MMddHHmmss form followed by the
	 * start of a random int's decimal text. For example, 0315142530 followed by 123456789 gives
	 * 031514253012345. A negative int puts its minus sign as the eleventh character.
	 */
	public String getOutTradeNo() {
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}

	WebServiceListenerXml reciveLisenerRefresh = new WebServiceListenerXml() {
		@Override
		public void onComplete(String result) {
			// A null result is ignored without any message.
			if (result != null) {
				LogUtils.i("TAG","result:" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					String returnCode = jsonObject.getString("returnCode");
					// Only returnCode "000" with COLNUM "1" in the first insertAdvanceLog entry
					// opens PayActivity. "000" with any other COLNUM does nothing, while other
					// codes and parse errors show the failure toast.
					if ("000".equals(returnCode)) {
						JSONArray jsonArray = jsonObject.getJSONArray("insertAdvanceLog");
						JSONObject infoJson = (JSONObject) jsonArray.get(0);
						String colnum = infoJson.getString("COLNUM");
						if("1".equals(colnum)){
							Intent intent = new Intent(PayOrderActivity.this,PayActivity.class);
							// Money and goods come from the row selected when the reply arrives;
							// orderKey is the one sent with the request.
							intent.putExtra("money",prices.get(position_curr).get("NOW_PRICE"));
							intent.putExtra("goods",prices.get(position_curr).get("NUMBER"));
							intent.putExtra("orderKey", orderKey);
							startActivity(intent);
						}
					}else {
						Toast.makeText(PayOrderActivity.this, "生成订单失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(PayOrderActivity.this, "生成订单失败", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * Its initializer runs when the activity is constructed, before onCreate, even though it is
	 * declared below its first use in initView.
	 */
	List<HashMap<String, String>> prices = new ArrayList<HashMap<String, String>>();


	//查询试看权限
	protected void getVideoPower(boolean isShow, boolean isSheep) {
		// Sends only the account. The reply, handled in reciveLisenerRefresh_video, decides
		// whether the trial list opens.
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(reciveLisenerRefresh_video, this, isShow, isSheep);
		jsonAsynTask.setEndPoint(Constants.endPoint1);
		jsonAsynTask.setArg0("TxyVideoConsume");
		jsonAsynTask.setArg1("freeVideoService");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("username", mAccounts);
		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();
	}


	WebServiceListenerXml reciveLisenerRefresh_video = new WebServiceListenerXml() {
		@Override
		public void onComplete(String result) {
			if (result != null) {
				LogUtils.i("TAG","result:" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					String returnCode = jsonObject.getString("returnCode");
					// A returnCode other than "000" is dropped silently. COLNUM "1" in the first
					// freeVideo entry grants the trial, and any other value shows the
					// no-permission toast.
					if ("000".equals(returnCode)) {
						JSONArray jsonArray = jsonObject.getJSONArray("freeVideo");
						JSONObject infoJson = (JSONObject) jsonArray.get(0);
						String colnum = infoJson.getString("COLNUM");
						if("1".equals(colnum)){
							String type = PrefsUtils.readPrefs(PayOrderActivity.this,"type");//点击的类型ID
							DBManager dbManagerChild = DBManager.getDbInstance(PayOrderActivity.this, "child");
							List<ChildEntry> childs = dbManagerChild.queryChildDesc1();//幼儿信息
							if(childs.size()!=0){
								String childorg = childs.get(0).getCHILDORG();
								String tenant_id = PrefsUtils.readPrefs(PayOrderActivity.this,"TENANT_ID");//幼儿园ID
								Intent intent = new Intent(PayOrderActivity.this, VideoListActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("orgId", ""+childorg);
								intent.putExtra("type", type);
								intent.putExtra("mAccounts", mAccounts);
								intent.putExtra("TENANT_ID", ""+tenant_id);
								startActivity(intent);
								// Cleared once the list opens, but the next tap on tv_look sets it
								// again from IS_ONE.
								shiKan_First = false;
							}
						}else{
							Toast.makeText(PayOrderActivity.this, "没有试看权限", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					// A malformed reply shows the same no-permission message as a refusal.
					Toast.makeText(PayOrderActivity.this, "没有试看权限", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * 重新计算ListView的高度，使其完整显示所有子项
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		PriceAdapter listAdapter = (PriceAdapter) listView.getAdapter();
		// Returns early when no adapter is set, leaving the layout height unchanged.
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// Passing 0 for both specs means an unspecified size, so each row reports its natural
			// height.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows. For example, three rows of 100 px with a 2
		// px divider give 300 + 2 × 2 = 304 px. With no rows the result is the negative divider
		// height.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
}
