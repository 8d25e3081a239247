/*
 * Shows a pull-to-refresh list of class notices and mixes advertisement rows into it. The stored
 * user type picks the data source: "1010" loads from selectMyInfoService into sendLists, and the
 * other types load from selectTxyInfoService into reciveLists. Refresh callbacks replace the
 * chosen list and load-more callbacks append to it, both through the one shared adapter. A
 * successful refresh, and the first load more after it, call getAdServer; adLisener then inserts
 * ad entries at index 1 or index 12 and counts them in adlistcount so later page offsets skip
 * them. A click on an ad row opens its link and reports the click, while a click on a notice row
 * bumps that row's local read counters and opens the detail screen.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.adapter.InformationListAdapter;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.entry.FileResultBean;
import com.example.tongxinyuan.net.JsonAsynTaskXml;
import com.example.tongxinyuan.net.WebServiceListenerXml;
import com.example.tongxinyuan.util.KeyUtil;
import com.example.tongxinyuan.util.LogUtils;
import com.example.tongxinyuan.util.NetworkUtils;
import com.example.tongxinyuan.util.PrefsUtils;
import com.example.tongxinyuan.view.AbOnListViewListener;
import com.example.tongxinyuan.view.AbPullListView;
import com.google.gson.Gson;
import com.minovan.txy.activity.WebViewActivity;
import com.minovan.txy.bean.InformationMessageEntry;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 班级通知
 */
public class ClassNewsPublishListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private TextView tab_title_name;
	private RelativeLayout tab_back_button;
	private Button bt_mysend;
	private Button bt_myrecived;
	private LinearLayout ll_bottom;
	/**
	 * One adapter serves both lists; in every call here the boolean passed to setMessageEntryList
	 * is true with reciveLists and false with sendLists.
	 */
	private InformationListAdapter adapter;
	/**
	 * Created lazily by reciveLisener or reciveLisenerRefresh. A refresh clears it, a load more
	 * appends to it, and adLisener may insert ad entries into it, so its size counts ads as well
	 * as notices.
	 */
	protected ArrayList<InformationMessageEntry> reciveLists;
	/**
	 * Same lifecycle as reciveLists, filled by sendlisener and sendLisenerRefresh, and also
	 * created up front by getSendInfoFromServerRefresh.
	 */
	private ArrayList<InformationMessageEntry> sendLists;
	private AbPullListView lv_list;
	/**
	 * Read once in onCreate; the values "1010" and "1012" choose the service, callbacks and click
	 * handling used throughout the class.
	 */
	private String type;
	private String mAccounts;
	private String TENANT_ID;
	/**
	 * Written by getAdServer and read by adLisener when the response arrives, so together with
	 * typestr it always describes the most recent ad request.
	 */
	private String adnum;
	private String typestr;
	private TextView tab_move;//添加按钮
	/**
	 * Assigned only inside getAdServer, so it stays null until the first ad request is sent;
	 * onItemClick passes it on whatever its value.
	 */
	private String school_id;//学校id
	/**
	 * Number of ad rows in the current list. It is reset to 0 by each refresh callback and raised
	 * by one for each inserted ad, and load more subtracts it from the adapter count to get the
	 * server offset.
	 */
	private int adlistcount;//广告的条数
	/**
	 * Stays 0 after a refresh until the first load more on the receive list requests ad05 and
	 * raises it to 1, so each refresh allows only one ad05 request.
	 */
	private int reviceloadmorenum;//加载更多的次数
	private int sendloadmorenum;//加载更多的次数
	/**
	 * May hold several ids separated by commas; getAdServer uses only the first.
	 */
	private String schoolidlist;//孩子学校id的集合
	protected static final String TAG = "ClassNewsPublishListActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Registers this screen in the application-wide activity list; onDestroy removes it again,
		// so the two calls must stay paired.
		ProjectApplication.activitys.add(this);
		type = PrefsUtils.readPrefs(getApplicationContext(), "type");
		mAccounts = PrefsUtils.readPrefs(this, "mAccounts");
		TENANT_ID = PrefsUtils.readPrefs(this, "TENANT_ID");
		schoolidlist = PrefsUtils.readPrefs(getApplicationContext(), "SCHOOLID");
		setContentView(R.layout.activity_class_news_publish_list);
		// initData runs first and only consumes the "ID" extra; initView then looks up the views
		// and fires the first request.
		initData();
		initView();
		// Must follow initView, because the listeners are attached to view fields that initView
		// assigns through findViewById.
		initLisener();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
	}

	private void initLisener()
	{
		bt_myrecived.setOnClickListener(this);
		bt_mysend.setOnClickListener(this);
		tab_move.setOnClickListener(this);
		tab_back_button.setOnClickListener(this);
		lv_list.setOnItemClickListener(this);
		lv_list.setAbOnListViewListener(new AbOnListViewListener()
		{
			public void onRefresh()
			{
				// Any type other than "1010" refreshes through the parent service, although
				// initView only does a first load for "1010" or "1012".
				if ("1010".equals(type))
				{
					// A refresh always restarts at offset 0 with 10 rows ("limit 0, 10"), and its
					// callback replaces the whole list.
					getInfoTeacherFromServer(0, 10, true, true);// 班级老师
				} else
				{
					getInfoParentFromServer(0, 10, true, true);// 班级家长
				}
			}

			@Override
			public void onLoadMore()
			{
				if ("1010".equals(type))
				{
					// The offset is the number of shown rows minus the inserted ads, so ads never
					// shift the server paging. For example, 10 notices plus 1 ad give a count of
					// 11, and the next page starts at offset 10.
					getSendInfoFromServerRefresh(adapter.getCount() - adlistcount, 10, false, true);// 教师
				} else
				{
					getInfoParentFromServerRefresh(adapter.getCount() - adlistcount, 10, false, true);// 家长
				}
			}

		});
		lv_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				lv_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
				{
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
					{
						if ("1010".equals(type))
						{
						}
						return false;
					}

				});
				return false;
			}

		});
	}

	WebServiceListenerXml reciveLisenerRefresh = new WebServiceListenerXml()
	{// 收到的消息加载更多

		// Appends the next page of received notices. On a null result nothing runs, not even
		// stopLoadMore.
		public void onComplete(String result)
		{
			if (result != null)
			{
				if (reciveLists == null)
				{
					reciveLists = new ArrayList<InformationMessageEntry>();
				}
				try
				{
					JSONObject jsonObject = new JSONObject(result);
					String returnCode = jsonObject.getString("returnCode");
					if ("000".equals(returnCode))
					{
						JSONArray selectMyInfo = jsonObject.getJSONArray("selectTxyInfo");
						JSONArray selectAttachments = null;
						if (jsonObject.has("selectAttachments"))
						{
							selectAttachments = jsonObject.getJSONArray("selectAttachments");
						}
						for (int i = 0; i < selectMyInfo.length(); i++)
						{
							InformationMessageEntry messageEntry = getMessageEntryFromJson((JSONObject) selectMyInfo.get(i), selectAttachments);
							reciveLists.add(messageEntry);
						}
						// ad05 is requested only for the first page appended since the last
						// refresh. For example, 10 notices plus 1 ad plus 10 new notices make 21
						// rows, which is more than 12, so adLisener places the ad at index 12.
						if (reviceloadmorenum == 0)
						{
							getAdServer("ad05", "recive");
							reviceloadmorenum++;
						}
					}
				} catch (JSONException e)
				{
					// A parse error is only printed; the adapter still gets whatever rows were
					// appended before the failure.
					e.printStackTrace();
				}
				adapter.setMessageEntryList(reciveLists, true);
				lv_list.stopLoadMore();
			}
		}
	};

	WebServiceListenerXml sendLisenerRefresh = new WebServiceListenerXml()
	{// 发送的消息加载更多

		// Sending-side counterpart of reciveLisenerRefresh. It reads the "selectMyInfo" array,
		// which selectMyInfoService returns, instead of "selectTxyInfo".
		public void onComplete(String result)
		{
			if (result != null)
			{
				if (sendLists == null)
				{
					sendLists = new ArrayList<InformationMessageEntry>();
				}
				try
				{
					JSONObject jsonObject = new JSONObject(result);
					String returnCode = jsonObject.getString("returnCode");
					if ("000".equals(returnCode))
					{
						JSONArray selectMyInfo = jsonObject.getJSONArray("selectMyInfo");
						JSONArray selectAttachments = null;
						if (jsonObject.has("selectAttachments"))
						{
							selectAttachments = jsonObject.getJSONArray("selectAttachments");
						}
						for (int i = 0; i < selectMyInfo.length(); i++)
						{
							InformationMessageEntry messageEntry = getMessageEntryFromJson((JSONObject) selectMyInfo.get(i), selectAttachments);
							sendLists.add(messageEntry);
						}
						if (sendloadmorenum == 0)
						{
							getAdServer("ad05", "send");
							sendloadmorenum++;
						}
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				adapter.setMessageEntryList(sendLists, false);
				lv_list.stopLoadMore();
			}
		}
	};

	WebServiceListenerXml sendlisener = new WebServiceListenerXml()
	{// 发送的消息

		// Handles the refresh result for the "1010" path and replaces sendLists with the first
		// page.
		public void onComplete(String result)
		{
			if (result != null)
			{
				if (sendLists == null)
				{
					sendLists = new ArrayList<InformationMessageEntry>();
				}
				try
				{
					JSONObject jsonObject = new JSONObject(result);
					String returnCode = jsonObject.getString("returnCode");
					if ("000".equals(returnCode))
					{
						JSONArray selectMyInfo = jsonObject.getJSONArray("selectMyInfo");
						JSONArray selectAttachments = null;
						if (jsonObject.has("selectAttachments"))
						{
							selectAttachments = jsonObject.getJSONArray("selectAttachments");
						}
						// The clear happens only after returnCode is "000" and the arrays have
						// parsed, so a failed or non-"000" response leaves the old rows on screen.
						sendLists.clear();
						for (int i = 0; i < selectMyInfo.length(); i++)
						{
							InformationMessageEntry messageEntry = getMessageEntryFromJson((JSONObject) selectMyInfo.get(i), selectAttachments);
							sendLists.add(messageEntry);
						}
						// Reset before the ad request so that the count only covers the ad about
						// to be inserted into the fresh page.
						adlistcount = 0;//广告的条数
						getAdServer("ad04", "send");
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				// Runs even when returnCode is not "000", so the refresh header always closes once
				// a non-null result arrives.
				lv_list.stopRefresh();// 设置数据后要停止刷新
				adapter.setMessageEntryList(sendLists, false);
				// Resetting lets the next load more request an ad05 ad again.
				sendloadmorenum = 0;
				adapter.notifyDataSetChanged();

			}

		}

	};

	/**
	 * 获取老师端信息
	 */
	private void getInfoTeacherFromServer(int startNum, int endNum, boolean isShow, boolean isSheep)
	{
		// Loads the first page for the "1010" path through selectMyInfoService, keyed by user id
		// and tenant; sendlisener handles the result.
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(sendlisener, ClassNewsPublishListActivity.this, isShow, isSheep);
		if (LogUtils.DEBUG)
		{
			jsonAsynTask.setEndPoint(Constants.endPoint1);
		}

		// The endpoint is Constants.endPoint1 whether or not LogUtils.DEBUG is set.
		jsonAsynTask.setEndPoint(Constants.endPoint1);
		if (LogUtils.DEBUG)
		{
			jsonAsynTask.setEndPoint(Constants.endPoint1);
		}
		jsonAsynTask.setArg0("TxyInfo");
		jsonAsynTask.setArg1("selectMyInfoService");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "1014");
		params.put("tenantId", TENANT_ID);
		params.put("userid", mAccounts);

		// An endNum of 0 sends only the offset; otherwise both values are sent, for example (20,
		// 10) becomes "limit 20, 10".
		if (endNum == 0)
		{
			params.put("limitStr", "limit " + startNum);
		} else
		{
			params.put("limitStr", "limit " + startNum + ", " + endNum);
		}
		jsonAsynTask.setParams(params);
		jsonAsynTask.execute();
	}

	WebServiceListenerXml reciveLisener = new WebServiceListenerXml()
	{// 收到的消息

		// Handles the refresh result for the parent path: it replaces reciveLists with the first
		// page, requests ad04 and closes the refresh header.
		public void onComplete(String result)
		{
			if (result != null)
			{
				if (reciveLists == null)
				{
					reciveLists = new ArrayList<InformationMessageEntry>();
				}
				try
				{
					JSONObject jsonObject = new JSONObject(result);
					String returnCode = jsonObject.getString("returnCode");
					if ("000".equals(returnCode))
					{
						JSONArray selectTxyInfo = jsonObject.getJSONArray("selectTxyInfo");
						JSONArray selectAttachments = null;
						if (jsonObject.has("selectAttachments"))
						{
							selectAttachments = jsonObject.getJSONArray("selectAttachments");
						}
						// Cleared only after a "000" response parses, like sendLists in
						// sendlisener.
						reciveLists.clear();
						for (int i = 0; i < selectTxyInfo.length(); i++)
						{
							InformationMessageEntry messageEntry = getMessageEntryFromJson((JSONObject) selectTxyInfo.get(i), selectAttachments);
							reciveLists.add(messageEntry);
						}
						adlistcount = 0;//广告的条数
						getAdServer("ad04", "recive");
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				adapter.setMessageEntryList(reciveLists, true);
				lv_list.stopRefresh();// 设置数据后要停止刷新
				reviceloadmorenum = 0;
			}

		}

	};

	/**
	 * Builds one notice entry from a row object and attaches its files. A missing key throws
	 * JSONException, which is caught, so the entry comes back with the fields after that key left
	 * unset.
	 */
	private InformationMessageEntry getMessageEntryFromJson(JSONObject jsonObject, JSONArray selectAttachments)
	{
		InformationMessageEntry messageEntry = new InformationMessageEntry();
		try
		{
			messageEntry.setCreate_time(jsonObject.getString("CREATE_TIME"));
			messageEntry.setCuid(jsonObject.getString("CUID"));
			messageEntry.setInfo_title(jsonObject.getString("INFO_TITLE"));
			messageEntry.setInfo_type(jsonObject.getString("INFO_TYPE"));
			messageEntry.setInfo_content(jsonObject.getString("INFO_CONTENT"));
			messageEntry.setCreate_user_name(jsonObject.getString("CREATE_USER_NAME"));
			messageEntry.setTenant_id(jsonObject.getString("TENANT_ID"));
			messageEntry.setRelease_time(jsonObject.getString("RELEASE_TIME"));
			messageEntry.setCreate_user(jsonObject.getString("CREATE_USER"));
			messageEntry.setDesc2(jsonObject.getString("DES2"));
			messageEntry.setDesc1(jsonObject.getString("DES1"));
			messageEntry.setSelfclick(jsonObject.getString("SELF_CLICK"));
			// A blank DES8, TOTALNUMBER or READNUMBER becomes "0", so the Integer.parseInt calls
			// in onItemClick get digits for blank values.
			if ("".equals(jsonObject.getString("DES8")))
			{
				messageEntry.setDesc8("0");
			} else
			{
				messageEntry.setDesc8(jsonObject.getString("DES8"));
			}

			if ("".equals(jsonObject.getString("TOTALNUMBER")))
			{
				messageEntry.setTotalnumber("0");
			} else
			{
				messageEntry.setTotalnumber(jsonObject.getString("TOTALNUMBER"));
			}
			if ("".equals(jsonObject.getString("READNUMBER")))
			{
				messageEntry.setReadnumber("0");
			} else
			{
				messageEntry.setReadnumber(jsonObject.getString("READNUMBER"));
			}

		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		// The attachments array covers the whole page, so each row scans all of it and keeps the
		// attachments whose TABLE_ID equals its CUID.
		if (selectAttachments != null)
		{
			for (int i = 0; i < selectAttachments.length(); i++)
			{
				try
				{
					Gson gson = new Gson();
					String str = selectAttachments.get(i).toString();

					// Gson maps the attachment object's keys onto FileResultBean fields.
					FileResultBean attachmentEntry = gson.fromJson(str, FileResultBean.class);
					if (messageEntry.getCuid().equals(attachmentEntry.getTABLE_ID()))
					{
						messageEntry.getSelectFileResult().add(attachmentEntry);
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}

		return messageEntry;
	}

	private void initView()
	{
		tab_move = (TextView) findViewById(R.id.tv_add);
		bt_myrecived = (Button) findViewById(R.id.bt_myrecived);
		bt_mysend = (Button) findViewById(R.id.bt_mysend);
		lv_list = (AbPullListView) findViewById(R.id.lv_list);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		lv_list.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		lv_list.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		// The add button is hidden for "1012"; for other types it is shown only when the stored
		// RoleMenu string contains that id.
		if ("1012".equals(PrefsUtils.readPrefs(getApplicationContext(), "type")))
		{
			tab_move.setVisibility(View.GONE);
		} else
		{
			if (!PrefsUtils.readPrefs(getApplicationContext(), "RoleMenu").contains("14032420042858080"))
			{
				tab_move.setVisibility(View.GONE);
			} else
			{
				tab_move.setVisibility(View.VISIBLE);
			}
		}

		// The bottom bar and both tab buttons are hidden, although initLisener still attaches
		// click listeners to the buttons.
		ll_bottom.setVisibility(View.GONE);
		bt_mysend.setVisibility(View.GONE);
		bt_myrecived.setVisibility(View.GONE);
		tab_title_name = (TextView) findViewById(R.id.tv_title_name);
		tab_title_name.setText("班级通知");
		tab_back_button = (RelativeLayout) findViewById(R.id.rr_title_back);
		adapter = new InformationListAdapter(this);
		lv_list.setAdapter(adapter);
		// A non-empty "name" extra is passed to deletChatNew, the same way initData handles the
		// "ID" extra.
		String name = getIntent().getStringExtra("name");
		if (name != null && !"".equals(name))
		{
			ProjectApplication.deletChatNew(name);
		}

		// The first load shows progress (isShow true) with isSheep false, while pull-to-refresh
		// passes true for both.
		if ("1010".equals(type))
		{
			getInfoTeacherFromServer(0, 10, true, false);// 班级老师第一次获取数据
		}
		if ("1012".equals(type))
		{
			getInfoParentFromServer(0, 10, true, false);// 班级家长第一次更新数据
		}

	}

	private void initData()
	{
		String id = getIntent().getStringExtra("ID");
		if (id != null)
		{
			ProjectApplication.deletChatNew(id);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one used when opening AddClassNewsPublishActivity. The list
		// reloads only when a result intent came back and the type is "1010".
		if (requestCode == 1)
		{
			if (data != null)
			{
				if ("1010".equals(type))
				{
					getInfoTeacherFromServer(0, 10, true, false);
				}

			}

		}

	}

	/**
	 * Loads the first page for the parent path through selectTxyInfoService, keyed by org ids and
	 * operator; reciveLisener handles the result.
	 */
	private void getInfoParentFromServer(int startNum, int endNum, boolean isShow, boolean isSheep)
	{
		// ORG_IDS is read from preferences on every call rather than cached in a field.
		String ORG_IDS = PrefsUtils.readPrefs(this, "ORG_IDS");
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(reciveLisener, ClassNewsPublishListActivity.this, isShow, isSheep);
		if (LogUtils.DEBUG)
		{
			jsonAsynTask.setEndPoint(Constants.endPoint1);
		}
		jsonAsynTask.setEndPoint(Constants.endPoint1);
		if (LogUtils.DEBUG)
		{
			jsonAsynTask.setEndPoint(Constants.endPoint1);
		}
		jsonAsynTask.setArg0("TxyInfo");
		jsonAsynTask.setArg1("selectTxyInfoService");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "1014");
		params.put("orgIds", ORG_IDS);
		params.put("operatorId", mAccounts);
		if (endNum == 0)
		{
			params.put("limitStr", "limit " + startNum);
		} else
		{
			params.put("limitStr", "limit " + startNum + ", " + endNum);
		}
		params.put("tenantId", TENANT_ID);
		jsonAsynTask.setParams(params);
		jsonAsynTask.execute();
	}

	/**
	 * Load-more request for the parent path. It reads the user, org and tenant values from
	 * preferences at call time instead of using the fields, and reciveLisenerRefresh appends the
	 * result.
	 */
	protected void getInfoParentFromServerRefresh(int startNum, int endNum, boolean isShow, boolean isSheep)
	{
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(reciveLisenerRefresh, ClassNewsPublishListActivity.this, isShow, isSheep);
		jsonAsynTask.setEndPoint(Constants.endPoint1);
		if (LogUtils.DEBUG)
		{
			jsonAsynTask.setEndPoint(Constants.endPoint1);
		}
		jsonAsynTask.setArg0("TxyInfo");
		jsonAsynTask.setArg1("selectTxyInfoService");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "1014");
		params.put("orgIds", PrefsUtils.readPrefs(this, "ORG_IDS"));
		params.put("operatorId", PrefsUtils.readPrefs(this, "mAccounts"));
		if (endNum == 0)
		{
			params.put("limitStr", "limit " + startNum);
		} else
		{
			params.put("limitStr", "limit " + startNum + ", " + endNum);
		}
		params.put("tenantId", PrefsUtils.readPrefs(this, "TENANT_ID"));
		jsonAsynTask.setParams(params);
		jsonAsynTask.execute();
	}

	/**
	 * Load-more request for the "1010" path, answered by sendLisenerRefresh.
	 */
	protected void getSendInfoFromServerRefresh(int startNum, int endNum, boolean isShow, boolean isSheep)
	{
		// Creates sendLists here too, so the list exists before its callback appends to it.
		if (sendLists == null)
		{
			sendLists = new ArrayList<InformationMessageEntry>();
		}
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(sendLisenerRefresh, ClassNewsPublishListActivity.this, isShow, isSheep);
		if (LogUtils.DEBUG)
		{
			jsonAsynTask.setEndPoint(Constants.endPoint1);
		}
		jsonAsynTask.setEndPoint(Constants.endPoint1);
		if (LogUtils.DEBUG)
		{
			jsonAsynTask.setEndPoint(Constants.endPoint1);
		}
		jsonAsynTask.setArg0("TxyInfo");
		jsonAsynTask.setArg1("selectMyInfoService");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "1014");
		params.put("userid", mAccounts);
		params.put("tenantId", TENANT_ID);
		if (endNum == 0)
		{
			params.put("limitStr", "limit " + startNum);
		} else
		{
			params.put("limitStr", "limit " + startNum + ", " + endNum);
		}
		jsonAsynTask.setParams(params);
		jsonAsynTask.execute();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.rr_title_back://返回
			finish();
			break;
		case R.id.tv_add://发布通知
			// Without a network connection only a toast appears; otherwise the compose screen
			// opens with request code 1, which onActivityResult checks.
			if (!NetworkUtils.checkNet(this))
			{
				Toast.makeText(this, R.string.nonet, Toast.LENGTH_SHORT).show();;
			}else
			{
				Intent intent = new Intent(this, AddClassNewsPublishActivity.class);
				startActivityForResult(intent, 1);
			}
			break;
		}
	}
	
	
	@Override
	protected void onRestart()
	{
		// Redraws the rows on return so the counter and SELF_CLICK changes made in onItemClick
		// show up.
		adapter.notifyDataSetChanged();
		super.onRestart();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The list position is one ahead of the adapter index, which matches the pull list's
		// header view sitting at position 0.
		InformationMessageEntry messageEntry = (InformationMessageEntry) adapter.getItem(position-1);//获取实体类
		// Without a network connection both branches are skipped and the click does nothing.
		if (NetworkUtils.checkNet(getApplicationContext()))//广告点击
		{
			// adLisener sets isAd ("1" or "2") on the entries it builds, and
			// getMessageEntryFromJson does not set it.
			String adstr = messageEntry.getIsAd();
			if (adstr != null)
			{
				String ad_num = messageEntry.getADP_NUM();//获取广告的编号
				String ad_cuid = messageEntry.getCUID();//获取广点击时广告的cuid标识
				if (ad_cuid != null)
				{
					getClickAdnum(ad_num, ad_cuid);//广告的点击量接口
				}
				String adurl = messageEntry.getLINK_SRC();//获取地址
				if (!"".equals(adurl))
				{
					Intent intent = new Intent(this, WebViewActivity.class);
					intent.putExtra("url", adurl);
					intent.putExtra("activity", "ClassNewsPublishListActivity");
					startActivity(intent);//广告点击页面进行跳转
				}
				// Returning here keeps an ad click out of the notice handling below, even when the
				// link is empty.
				return;
			}
		}
		if (NetworkUtils.checkNet(getApplicationContext()))//正常列表点击
		{
			if ("1012".equals(type))//家长
			{
				String selfclick = messageEntry.getSelfclick();
				// On the first click ("0"), desc8 goes up by one and readnumber goes up unless it
				// is already 1. For example, readnumber "3" and desc8 "5" become "4" and "6";
				// later clicks change neither count.
				if ("0".equals(selfclick))
				{
					int readnumber = Integer.parseInt(messageEntry.getReadnumber());
					int desc8 = Integer.parseInt(messageEntry.getDesc8());
					if (readnumber != 1)
					{
						messageEntry.setReadnumber(readnumber + 1 + "");
					}
					messageEntry.setDesc8(desc8 + 1 + "");
				}
				messageEntry.setSelfclick("1");// 已点击
				Intent intent = new Intent(this, ClassNewsPublishDetailActivity.class);
				intent.putExtra("school_Id", school_id);
				intent.putExtra("messageEntry", messageEntry);
				startActivity(intent);
			} else if ("1010".equals(type))//教师
			{
				String selfclick = messageEntry.getSelfclick();
				// Here desc8 goes up on every click, while readnumber only changes on the first
				// click, and only when it is not 1.
				int desc8 = Integer.parseInt(messageEntry.getDesc8());//点击量
				if ("0".equals(selfclick))
				{
					int readnumber = Integer.parseInt(messageEntry.getReadnumber());
					if (readnumber != 1)
					{
						messageEntry.setReadnumber(readnumber + 1 + "");
					}
				}
				messageEntry.setDesc8(desc8 + 1 + "");
				messageEntry.setSelfclick("1");// 已点击
				Intent intent = new Intent(this, ClassNewsPublishDetailActivity.class);
				intent.putExtra("school_Id", school_id);
				intent.putExtra("messageEntry", messageEntry);
				startActivity(intent);
			}
		}
	}
	
	/**
	 * Its response is not read; the request only reports the ad click.
	 */
	WebServiceListenerXml addAdClickLisener = new WebServiceListenerXml()
	{

		public void onComplete(String result)
		{
		}
	};

	/**
	 * Reports an ad click to clickAdService with the ad position number and the ad's cuid. It runs
	 * on the application context with both progress flags false.
	 */
	private void getClickAdnum(String ad_num, String ad_cuid)
	{

		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(addAdClickLisener, getApplicationContext(), false, false);
		jsonAsynTask.setEndPoint(Constants.endPoint1);
		jsonAsynTask.setArg0("TxyAd");
		jsonAsynTask.setArg1("clickAdService");
		HashMap<String, String> params = new HashMap<String, String>();
		 params.put("adp_num", ad_num);
		 params.put("cuid", ad_cuid);
		jsonAsynTask.setParams(params);
		jsonAsynTask.execute();
	}

	WebServiceListenerXml addClickLisener = new WebServiceListenerXml()
	{// 点击量添加

		public void onComplete(String result)
		{
		}
	};

	/**
	 * Builds a click report for a notice, with a fresh id from KeyUtil.getTableID plus the notice
	 * cuid, the user, the tenant and the user type.
	 */
	private void addClickNumber1(String cuid)
	{
		String id = KeyUtil.getTableID() + "";
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(addClickLisener, getApplicationContext(), false, false);
		if (LogUtils.DEBUG)
		{
			jsonAsynTask.setEndPoint(Constants.endPoint1);
		}

		jsonAsynTask.setEndPoint(Constants.endPoint1);
		if (LogUtils.DEBUG)
		{
			jsonAsynTask.setEndPoint(Constants.endPoint1);
		}
		jsonAsynTask.setArg0("TxyInfo");
		jsonAsynTask.setArg1("clickTxyInfoService");//点击量接口
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("cuid", cuid);
		params.put("type", "1014");
		params.put("operatorId", mAccounts);
		params.put("tenantId", TENANT_ID);
		params.put("utype", type);
		jsonAsynTask.setParams(params);
		jsonAsynTask.execute();
	}

	/**
	 * The parameter type shadows the field of the same name; inside this method it holds "recive"
	 * or "send", not the user type.
	 */
	private void getAdServer(String ad, String type)
	{
		adnum = ad;
		typestr = type;
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(adLisener, ClassNewsPublishListActivity.this, false, false);
		jsonAsynTask.setEndPoint(Constants.endPoint1);
		jsonAsynTask.setArg0("TxyAd");
		jsonAsynTask.setArg1("getAdByAdpNumService");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("adp_num", ad);
		// Only the first school id is used, for example "12,34" becomes "12"; a value without a
		// comma is used whole.
		if (schoolidlist.contains(","))
		{
			school_id = schoolidlist.split(",")[0];
		} else
		{
			school_id = schoolidlist;
		}
		params.put("schoolId", school_id);
		jsonAsynTask.setParams(params);
		jsonAsynTask.execute();
	}

	WebServiceListenerXml adLisener = new WebServiceListenerXml()
	{// 广告数据

		// One response can insert two ads: a standard one from the first element of getAd and then
		// an adaptive one from the first element of getAdp, each checked against the list size at
		// that moment.
		public void onComplete(String result)
		{
			try
			{
				if (result != null)
				{
					JSONObject jsonObject = new JSONObject(result);
					String returnCode = jsonObject.getString("returnCode");
					if ("000".equals(returnCode))
					{
						JSONArray getadp = jsonObject.getJSONArray("getAdp");
						JSONArray getad = jsonObject.getJSONArray("getAd");
						if (getad.length() != 0)//标准广告的数据
						{
							InformationMessageEntry messageEntry = new InformationMessageEntry();
							messageEntry.setCheckAd(true);
							messageEntry.setIsAd("1");
							messageEntry.setCUID(getad.getJSONObject(0).getString("CUID"));
							messageEntry.setADP_NUM(getad.getJSONObject(0).getString("ADP_NUM"));
							messageEntry.setTITLE(getad.getJSONObject(0).getString("TITLE"));
							messageEntry.setCLICK_NUM(getad.getJSONObject(0).getString("CLICK_NUM"));
							messageEntry.setIMG_PATH(getad.getJSONObject(0).getString("IMG_PATH"));
							messageEntry.setLINK_SRC(getad.getJSONObject(0).getString("LINK_SRC"));
							messageEntry.setCLICK_NUM(getad.getJSONObject(0).getString("CLICK_NUM"));
							if ("ad04".equals(adnum))//在第1条之后插入广告
							{
								if ("recive".equals(typestr))
								{
									// ad04 goes in at index 1 only when the list holds 1 to 10
									// rows. A 10-row page takes the standard ad and grows to 11
									// rows, so the adaptive ad is then skipped; a 9-row page takes
									// both, with the adaptive ad ending up at index 1 ahead of the
									// standard one.
									if (reciveLists.size() > 0 && reciveLists.size() < 11)
									{
										// The ad copies the create time of the row it follows.
										messageEntry.setCreate_time(reciveLists.get(0).getCreate_time());
										reciveLists.add(1, messageEntry);
										adapter.setMessageEntryList(reciveLists, true);
										adlistcount++;
									}

								}
								if ("send".equals(typestr))
								{
									if (sendLists.size() > 0 && sendLists.size() < 11)
									{
										messageEntry.setCreate_time(sendLists.get(0).getCreate_time());
										sendLists.add(1, messageEntry);
										adapter.setMessageEntryList(sendLists, false);
										adlistcount++;
									}

								}
							} else if ("ad05".equals(adnum))//在第12条之后插入广告
							{
								if ("recive".equals(typestr))
								{
									// ad05 needs more than 12 rows; the ad goes in at index 12 and
									// takes the create time of index 11, the row just before it.
									if (reciveLists.size() > 12)
									{
										messageEntry.setCreate_time(reciveLists.get(11).getCreate_time());
										reciveLists.add(12, messageEntry);
										adapter.setMessageEntryList(reciveLists, true);
										adlistcount++;
									}

								}
								if ("send".equals(typestr))
								{
									if (sendLists.size() > 12)
									{
										messageEntry.setCreate_time(sendLists.get(11).getCreate_time());
										sendLists.add(12, messageEntry);
										adapter.setMessageEntryList(sendLists, false);
										adlistcount++;
									}
								}
							}

						}
						if (getadp.length() != 0)//自适应广告的数据
						{
							// The adaptive entry gets no CUID here, and its image and link come
							// from the DEFAULT_IMG_PATH and DEFAULT_SRC fields.
							InformationMessageEntry messageEntry = new InformationMessageEntry();
							messageEntry.setCheckAd(true);
							messageEntry.setIsAd("2");
							messageEntry.setADP_NUM(getadp.getJSONObject(0).getString("ADP_NUM"));
							messageEntry.setADP_WIDTH(getadp.getJSONObject(0).getString("ADP_WIDTH"));
							messageEntry.setADP_HEIGHT(getadp.getJSONObject(0).getString("ADP_HEIGHT"));
							messageEntry.setCLICK_NUM(getadp.getJSONObject(0).getString("CLICK_NUM"));
							messageEntry.setIMG_PATH(getadp.getJSONObject(0).getString("DEFAULT_IMG_PATH"));
							messageEntry.setLINK_SRC(getadp.getJSONObject(0).getString("DEFAULT_SRC"));
							if ("ad04".equals(adnum))
							{
								if ("recive".equals(typestr))
								{
									if (reciveLists.size() > 0 && reciveLists.size() < 11)
									{
										messageEntry.setCreate_time(reciveLists.get(0).getCreate_time());
										reciveLists.add(1, messageEntry);
										adapter.setMessageEntryList(reciveLists, true);
										adlistcount++;
									}
								}
								if ("send".equals(typestr))
								{
									if (sendLists.size() > 0 && sendLists.size() < 11)
									{
										messageEntry.setCreate_time(sendLists.get(0).getCreate_time());
										sendLists.add(1, messageEntry);
										adapter.setMessageEntryList(sendLists, false);
										adlistcount++;
									}
								}
							} else if ("ad05".equals(adnum))
							{
								if ("recive".equals(typestr))
								{
									if (reciveLists.size() > 12)
									{
										messageEntry.setCreate_time(reciveLists.get(11).getCreate_time());
										reciveLists.add(12, messageEntry);
										adapter.setMessageEntryList(reciveLists, true);
										adlistcount++;
									}
								}
								if ("send".equals(typestr))
								{
									if (sendLists.size() > 12)
									{
										messageEntry.setCreate_time(sendLists.get(11).getCreate_time());
										sendLists.add(12, messageEntry);
										adapter.setMessageEntryList(sendLists, false);
										adlistcount++;
									}
								}

							}

						}
					}
				}

			} catch (JSONException e)
			{
				// A parse failure is only printed, and any ad inserted before it stays in the list
				// and in adlistcount.
				e.printStackTrace();
			}
		}
	};
}
