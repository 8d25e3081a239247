/*
 * Shows the account's recharge records in a pull-to-refresh list, loaded page by page from the
 * listAdvanceLogService web service with consume_type recharge. The view setup reads the account
 * from preferences, attaches the adapter and loads ten rows at once. The refresh and load-more
 * gestures both route through getInfo, which sends a "limit offset, count" request asynchronously.
 * Its callback turns each record into a string map, then either rebuilds or extends the shared
 * lists and hands them to the adapter. The adapter's count then decides the next offset and
 * whether the empty label is shown.
 */
package com.minovan.txy.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.adapter.ConsumptionAdapter;
import com.example.tongxinyuan.net.JsonAsynTaskXml;
import com.example.tongxinyuan.net.WebServiceListenerXml;
import com.example.tongxinyuan.util.PrefsUtils;
import com.example.tongxinyuan.view.AbOnListViewListener;
import com.example.tongxinyuan.view.AbPullListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeFragment extends Fragment {
	private View view;
	private String mAccounts;
	private AbPullListView lv_record;
	private ConsumptionAdapter consumptionAdapter;
	private ArrayList<HashMap<String,String>> beans=new ArrayList<HashMap<String,String>>();
	/**
	 * Backing rows for the adapter; a refresh that returns rows rebuilds them, and each load-more
	 * appends to them.
	 */
	private ArrayList<HashMap<String,String>> lists=new ArrayList<HashMap<String,String>>();
	private TextView tv_noinfo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = View.inflate(getActivity(), R.layout.frgement_record, null);
		// Sent as username on every request; it is read once here and not again on refresh.
		mAccounts=PrefsUtils.readPrefs(getActivity(), "mAccounts");
		
		lv_record=(AbPullListView) view.findViewById(R.id.lv_record);
		tv_noinfo=(TextView) view.findViewById(R.id.tv_noinfo);
		
		consumptionAdapter=new ConsumptionAdapter(getActivity());
		lv_record.setAdapter(consumptionAdapter);
		lv_record.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		lv_record.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		lv_record.setAbOnListViewListener(new AbOnListViewListener() {
			@Override
			public void onRefresh() {
				// Re-requests the first N rows, where N is the number now shown, and replaces the
				// list: 30 rows send "limit 0, 30". An empty list sends 0, which getInfo turns
				// into 10.
				getInfo(0, consumptionAdapter.getCount(),true);
			}
			@Override
			public void onLoadMore() {
				// Next page of ten from the current count: 10 rows shown gives "limit 10, 10".
				getInfo(consumptionAdapter.getCount(), 10,false);
			}
		});
		
		getInfo(0, 10,false);
		return view;
    }
	
	
	/**
	 * 分页获取充值记录
	 */
	private void getInfo(int startNum,int endNum,final boolean isUp) {
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(new WebServiceListenerXml() {
			@Override
			public void onComplete(String result) {
				// Rows change only for a non-null reply with returnCode "000" and at least one log
				// entry. A failed reply, another code, an empty array or a JSON error keeps the
				// current rows, even on a refresh.
				if (result!=null) {
					try {
						JSONObject rootJson=new JSONObject(result);
						if ("000".equals(rootJson.get("returnCode"))) {
							JSONArray rankList=rootJson.getJSONArray("listAdvanceLog");
							if (rankList.length()>0) {
								ArrayList<HashMap<String,String>> temps=new ArrayList<HashMap<String,String>>();
								for (int i = 0; i < rankList.length(); i++) {
									JSONObject object=rankList.getJSONObject(i);
									HashMap<String,String> hm=new HashMap<String,String>();
									// All nine keys are required, because getString throws on a
									// missing key and the catch then discards the entire page.
									hm.put("LOG_ID",object.getString("LOG_ID"));
									hm.put("MEMBER_ID",object.getString("MEMBER_ID"));
									hm.put("MONEY",object.getString("MONEY"));
									hm.put("MTIME",object.getString("MTIME"));
									hm.put("ORDER_ID",object.getString("ORDER_ID"));
									hm.put("PAYMETHOD",object.getString("PAYMETHOD"));
									hm.put("IMPORT_MONEY",object.getString("IMPORT_MONEY"));
									hm.put("EXPLODE_MONEY",object.getString("EXPLODE_MONEY"));
									hm.put("CONSUME_TYPE",object.getString("CONSUME_TYPE"));
									temps.add(hm);
								}
								if (isUp) {
									lists.clear();
									lists.addAll(temps);
								}else{
									lists.addAll(temps);
								}
								// Same shared list on every call, passed with 0 as the adapter's
								// second argument.
								consumptionAdapter.setLists(lists,0);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Reached for every reply, so the empty label and both spinners are always brought
				// up to date.
				if (consumptionAdapter.getCount()==0) {
					tv_noinfo.setVisibility(View.VISIBLE);
				}else {
					tv_noinfo.setVisibility(View.GONE);
				}
				lv_record.stopLoadMore();
				lv_record.stopRefresh();
			}
		}, getActivity(), false,false);
		jsonAsynTask.setArg0("TxyVideoConsume");
		jsonAsynTask.setArg1("listAdvanceLogService");
		HashMap<String, String> hashMap=new HashMap<String, String>();
		hashMap.put("username",mAccounts);
		hashMap.put("consume_type","recharge");//充值方式recharge
		
		// A count of 0, from refreshing an empty list, is replaced by a page of ten so the request
		// still returns rows.
		if (endNum==0) {
			hashMap.put("limit","limit "+startNum+", 10");
		}else {
			hashMap.put("limit","limit "+startNum+", "+endNum);
		}
		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();
	}


	protected void initData() {
		
	}
}
