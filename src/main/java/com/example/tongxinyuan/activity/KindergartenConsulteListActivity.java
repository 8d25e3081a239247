/*
 * Shows kindergarten news in a pull-to-refresh list with two tabs, received and sent, each fetched
 * from a web service and cached in its own list. A full load replaces a tab's list and then
 * requests ad slot "ad01", which is spliced in at index 1; the first load-more after a full load
 * appends a page and requests "ad02", which is spliced in at index 12. The single ad listener
 * learns which slot and list a reply belongs to from the adnum and typestr fields, which the
 * latest getAdServer call sets. The isRecice flag picks which cached list the adapter shows, and
 * it decides whether an arriving reply also updates the view. Tapping an ad reports the click and
 * opens its link, and tapping a message opens the detail screen.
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

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.adapter.InformationListAdapter;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.entry.FileResultBean;
import com.example.tongxinyuan.net.JsonAsynTaskXml;
import com.example.tongxinyuan.net.WebServiceListenerXml;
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

/**
 * 幼儿园资讯
 * 
 *
 */
public class KindergartenConsulteListActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener
{
	protected static final String TAG = "KindergartenConsulteActivity";
	private TextView tv_add;
	private Button bt_myrecived;
	private Button bt_mysend;
	private AbPullListView lv_list;

	/**
	 * True while the received tab is selected; listeners still update the hidden tab's cached list
	 * but only touch the adapter and the pull indicators for the visible tab.
	 */
	private boolean isRecice = true;// 是否是已收界面

	private InformationListAdapter adapter;

	private RelativeLayout tab_back_button;// 返回按钮
	private TextView tab_title_name;// 平台名称
	private String mAccounts;
	private String TENANT_ID;
	private String type;
	/**
	 * Null until the first received reply arrives; holds server messages plus any ad entries
	 * spliced in by adLisener.
	 */
	protected ArrayList<InformationMessageEntry> reciveLists;// 收到的通讯院
	private ArrayList<InformationMessageEntry> sendLists;// 发出的通讯院
	/**
	 * Set to 0 by each full reload and to 1 by the first load-more that requests "ad02", so each
	 * list gets at most one "ad02" request per reload.
	 */
	private int reviceloadmorenum;//有没有加载收到数据
	private int sendloadmorenum;//有没有加载发出数据
	private LinearLayout ll_bottom;
	/**
	 * adnum and typestr are written by getAdServer and read by adLisener when a reply arrives, not
	 * when the request is sent.
	 */
	private String adnum;
	private String typestr;
	/**
	 * Comma-separated school ids from preferences; only the first one is used, as school_id.
	 */
	private String schoolidlist;

	/**
	 * Assigned only inside getAdServer and passed to the detail screen on item taps.
	 */
	private String school_id;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Registered in ProjectApplication.activitys here and removed in onDestroy.
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.activity_kindergarten_consulte);

		mAccounts = PrefsUtils.readPrefs(this, "mAccounts");
		TENANT_ID = PrefsUtils.readPrefs(this, "TENANT_ID");
		type = PrefsUtils.readPrefs(getApplicationContext(), "type");
		schoolidlist = PrefsUtils.readPrefs(getApplicationContext(), "SCHOOLID");
		// Preferences must be read first because initView immediately sends a request built from
		// mAccounts; initLisener must follow initView because it attaches listeners to the views
		// that initView finds.
		initData();
		initView();
		initLisener();
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
	}

	@Override
	protected void onRestart()
	{
		// Redraws rows after returning from the detail screen, because onItemClick edits the
		// tapped entry's read counters in place.
		adapter.notifyDataSetChanged();
		super.onRestart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 comes from the add button; a non-null result reloads the first ten items
		// of the current tab without a progress display.
		if(requestCode == 1)
		{
			if(data != null)
			{
				if(isRecice)
				{
					getReciveInfoFromServer(0, 10, false,false);
				}
				else
				{
					getSendInfoFromServer(0, 10, false,false);
				}
			}
		}

	}


    private void initLisener()
    {
        tv_add.setOnClickListener(this);
        tab_back_button.setOnClickListener(this);
        lv_list.setOnItemClickListener(this);
        bt_myrecived.setOnClickListener(this);
        bt_mysend.setOnClickListener(this);
        ///刷新和加载更多
        lv_list.setAbOnListViewListener(new AbOnListViewListener() {

            @Override
            public void onRefresh() {
                if(!NetworkUtils.checkNet(KindergartenConsulteListActivity.this)){
                    lv_list.stopRefresh();
                    return;
                }
                if(isRecice){
                    getReciveInfoFromServer(0, 10, true, false);
                }else{
                    getSendInfoFromServer(0, 10, true, false);
                }
            }

            @Override
            public void onLoadMore() {
                if(!NetworkUtils.checkNet(KindergartenConsulteListActivity.this)){
                    lv_list.stopLoadMore();
                    return;
                }
                if(isRecice){
                    // The server offset counts only real messages, so ad rows are subtracted from
                    // the shown row count; for example, 11 rows with one ad gives "limit 10, 10".
                    getReciveInfoFromServerRefresh(adapter.getCount()-countAds(reciveLists),10, false, false);
                }else{
                    getSendInfoFromServerRefresh(adapter.getCount()-countAds(sendLists),10, false, false);
                }
            }
        });
    }

	/**
	 * Counts entries whose isAd is non-null, which marks both ad kinds ("1" and "2"); a null list
	 * counts as 0.
	 */
	private int countAds(ArrayList<InformationMessageEntry> list)
	{
		int n = 0;
		if(list != null)
		{
			for (InformationMessageEntry e : list)
			{
				if(e.getIsAd() != null)
					n++;
			}
		}
		return n;
	}

	private void initView()
	{
		tv_add =(TextView) findViewById(R.id.tv_add);
		// The add button is visible only when the stored RoleMenu string contains this code.
		if(!PrefsUtils.readPrefs(getApplicationContext(), "RoleMenu").contains("14032420022858080") ){
			tv_add.setVisibility(View.GONE);
		}
		else{
			tv_add.setVisibility(View.VISIBLE);
		}

		bt_myrecived = (Button) findViewById(R.id.bt_myrecived);
		bt_mysend = (Button) findViewById(R.id.bt_mysend);
		lv_list =(AbPullListView) findViewById(R.id.lv_list);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		// 设置进度条的样式
		lv_list.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		lv_list.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));

		tv_add =(TextView) findViewById(R.id.tv_add);
		// Users of type "1012" see only the received list: the add button, both tab buttons and
		// the bottom bar are hidden.
		if("1012".equals(type)){
			tv_add.setVisibility(View.GONE);
			bt_mysend.setVisibility(View.GONE);
			bt_myrecived.setVisibility(View.GONE);
			ll_bottom.setVisibility(View.GONE);
			findViewById(R.id.tv_add).setVisibility(View.GONE);
		}

		//后退按钮
		tab_title_name = (TextView) findViewById(R.id.tv_title_name);
		tab_title_name.setText(R.string.kindergartenInformation);
		tab_back_button = (RelativeLayout) findViewById(R.id.rr_title_back);

		adapter = new InformationListAdapter(this);

		lv_list.setAdapter(adapter);

		String name = getIntent().getStringExtra("name");
		if(name != null && !"".equals(name)){
			//把消息变成已读
			ProjectApplication.deletChatNew(name);
		}
		// Both counters start at 0 so the first load-more on each tab requests the "ad02" slot.
		reviceloadmorenum=0;
		sendloadmorenum=0;
		// The received tab is the default, so only its first ten items load at start; the sent
		// list loads on first switch.
		getReciveInfoFromServer(0, 10, true, false);

	}
	private void initData() {
		// An "ID" extra, when present, is passed to deletChatNew in the same way as the "name"
		// extra in initView.
		String targetId = getIntent().getStringExtra("ID");
		if(targetId != null){
			ProjectApplication.deletChatNew(targetId);
		}
	}
	
	/**
	 * Parses one ad reply and takes only the first element of "getAd" (marked isAd "1", carries a
	 * CUID) and of "getAdp" (marked isAd "2"). Both arrays are read before any insert, so a reply
	 * lacking either key throws and inserts nothing. When both are present they go to the same
	 * index, so the "getAdp" entry, added second, ends up ahead of the "getAd" entry.
	 */
	WebServiceListenerXml adLisener = new WebServiceListenerXml()
	{
		@Override
		public void onComplete(String result)
		{

			try
			{
				if(result != null)
				{
					JSONObject jsonObject = new JSONObject(result);
					String returnCode = jsonObject.getString("returnCode");
					if("000".equals(returnCode))
					{
						JSONArray adp=jsonObject.getJSONArray("getAdp");
						JSONArray ad=jsonObject.getJSONArray("getAd");
						if(ad.length()!=0){
							InformationMessageEntry messageEntry = new InformationMessageEntry();
							messageEntry.setCheckAd(true);
							messageEntry.setIsAd("1");
							messageEntry.setCUID(ad.getJSONObject(0).getString("CUID"));
							messageEntry.setADP_NUM(ad.getJSONObject(0).getString("ADP_NUM"));
							messageEntry.setTITLE(ad.getJSONObject(0).getString("TITLE"));
							messageEntry.setCLICK_NUM(ad.getJSONObject(0).getString("CLICK_NUM"));
							messageEntry.setIMG_PATH(ad.getJSONObject(0).getString("IMG_PATH"));
							messageEntry.setLINK_SRC(ad.getJSONObject(0).getString("LINK_SRC"));
							messageEntry.setCLICK_NUM(ad.getJSONObject(0).getString("CLICK_NUM"));
							// Slot "ad01" is inserted only when the list holds 1 to 10 entries,
							// that is, a first page; it takes the first item's create time. For
							// example, 10 messages become 11 rows with the ad at index 1.
							if("ad01".equals(adnum)){
								if("recive".equals(typestr)){
									if(reciveLists.size()>0&&reciveLists.size()<11){	
										messageEntry.setCreate_time(reciveLists.get(0).getCreate_time());
										reciveLists.add(1, messageEntry);
										adapter.setMessageEntryList(reciveLists,true);
								}
								}else if("send".equals(typestr)){
									if(sendLists.size()>0&&sendLists.size()<11){	
										messageEntry.setCreate_time(sendLists.get(0).getCreate_time());
										sendLists.add(1, messageEntry);
										adapter.setMessageEntryList(sendLists, false);
									}

								}

							}
							else if("ad02".equals(adnum)){
								if("recive".equals(typestr)){
									if(reciveLists.size()>12){
										messageEntry.setCreate_time(reciveLists.get(11).getCreate_time());
										reciveLists.add(12, messageEntry);
										adapter.setMessageEntryList(reciveLists,true);
									}
								}else if("send".equals(typestr)){
									if(sendLists.size()>12){
										messageEntry.setCreate_time(sendLists.get(11).getCreate_time());
										sendLists.add(12, messageEntry);
										adapter.setMessageEntryList(sendLists, false);
									}

								}
							}
						}
						if(adp.length()!=0){
							InformationMessageEntry messageEntry = new InformationMessageEntry();
							messageEntry.setCheckAd(true);
							messageEntry.setIsAd("2");
							messageEntry.setADP_NUM(adp.getJSONObject(0).getString("ADP_NUM"));
							messageEntry.setADP_WIDTH(adp.getJSONObject(0).getString("ADP_WIDTH"));
							messageEntry.setADP_HEIGHT(adp.getJSONObject(0).getString("ADP_HEIGHT"));
							messageEntry.setCLICK_NUM(adp.getJSONObject(0).getString("CLICK_NUM"));
							// The slot's default image and link are shown, since "getAdp" carries
							// no CUID or title.
							messageEntry.setIMG_PATH(adp.getJSONObject(0).getString("DEFAULT_IMG_PATH"));
							messageEntry.setLINK_SRC(adp.getJSONObject(0).getString("DEFAULT_SRC"));

							if("ad01".equals(adnum)){
								if("recive".equals(typestr)){
									if(reciveLists.size()>0&&reciveLists.size()<11){	
										messageEntry.setCreate_time(reciveLists.get(0).getCreate_time());
										reciveLists.add(1, messageEntry);
										adapter.setMessageEntryList(reciveLists,true);
								}
								}else if("send".equals(typestr)){
									if(sendLists.size()>0&&sendLists.size()<11){	
										messageEntry.setCreate_time(sendLists.get(0).getCreate_time());
										sendLists.add(1, messageEntry);
										adapter.setMessageEntryList(sendLists, false);
								}
								}

							}
							else if("ad02".equals(adnum)){
								if("recive".equals(typestr)){
									if(reciveLists.size()>12){
										messageEntry.setCreate_time(reciveLists.get(11).getCreate_time());
										reciveLists.add(12, messageEntry);
										adapter.setMessageEntryList(reciveLists,true);
									}
								}else if("send".equals(typestr)){
									if(sendLists.size()>12){
										messageEntry.setCreate_time(sendLists.get(11).getCreate_time());
										sendLists.add(12, messageEntry);
										adapter.setMessageEntryList(sendLists, false);
									}
								}
							}
						}
					}
				}

			} catch (JSONException e)
			{	
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * 获取广告信息
	 */
	private void getAdServer(String ad,String recive){
		// Overwritten on every call, so adLisener interprets whichever reply comes next with the
		// latest slot and list.
		adnum=ad;
		typestr=recive;
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(adLisener, this, false,false);
		jsonAsynTask.setEndPoint(Constants.endPoint1);
		jsonAsynTask.setArg0("TxyAd");
		jsonAsynTask.setArg1("getAdByAdpNumService");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("adp_num", ad);
		// With "a,b" only "a" is sent; a value without commas is used whole.
		if(schoolidlist.contains(",")){
			String[] splitstring = schoolidlist.split(",");
			school_id = splitstring[0];
		}else{
			school_id=schoolidlist;
		}
		params.put("schoolId", school_id);
		jsonAsynTask.setParams(params);
		jsonAsynTask.execute();

	}

	/**
	 * Handles a full reload of the sent tab: on code "000" it rebuilds sendLists from
	 * "selectMyInfo", then asks for the "ad01" slot, whose reply arrives later and is spliced into
	 * this list.
	 */
	WebServiceListenerXml sendLisener = new WebServiceListenerXml()
	{
		@Override
		public void onComplete(String result)
		{

			if(result != null)
			{
				if(sendLists == null)
					sendLists = new ArrayList<InformationMessageEntry>();
				try
				{

					JSONObject jsonObject = new JSONObject(result);
					String returnCode = jsonObject.getString("returnCode");

					if("000".equals(returnCode))
					{
						JSONArray attArray = null;
						JSONArray array = jsonObject.getJSONArray("selectMyInfo");
						if(jsonObject.has("selectAttachments"))
							attArray = jsonObject.getJSONArray("selectAttachments");
						// Cleared only after the array has been read, so a failed or non-"000"
						// reply keeps the previous items.
						sendLists.clear();
						for (int i = 0; i < array.length(); i++)
						{
							InformationMessageEntry messageEntry = getMessageEntryFromJson((JSONObject) array.get(i), attArray);
							sendLists.add(messageEntry);
						}
						getAdServer("ad01","send");

					}
				} catch (JSONException e)
				{

					e.printStackTrace();
				}
				// Runs even after a JSON error or another return code, so the refresh indicator
				// stops; the load-more counter is reset so the next page requests "ad02" again.
				if(!isRecice)
				{
                    lv_list.stopRefresh();
					adapter.setMessageEntryList(sendLists,false);
                    sendloadmorenum=0;
				}
			}

		}
	};
	/**
	 * Handles load-more for the sent tab: it appends the page to sendLists without clearing it.
	 */
	WebServiceListenerXml sendLisenerRefresh = new WebServiceListenerXml()
	{
		@Override
		public void onComplete(String result)
		{
			if(result != null)
			{
				if(sendLists == null)
					sendLists = new ArrayList<InformationMessageEntry>();
				try
				{

					JSONObject jsonObject = new JSONObject(result);
					String returnCode = jsonObject.getString("returnCode");
					if("000".equals(returnCode))
					{
						JSONArray attArray = null;
						JSONArray array = jsonObject.getJSONArray("selectMyInfo");
						if(jsonObject.has("selectAttachments"))
							attArray = jsonObject.getJSONArray("selectAttachments");
						for (int i = 0; i < array.length(); i++)
						{
							InformationMessageEntry messageEntry = getMessageEntryFromJson((JSONObject) array.get(i), attArray);
							sendLists.add(messageEntry);
						}
						// Only the first page appended after a reload triggers the "ad02" request.
						if(sendloadmorenum==0){
							getAdServer("ad02","send");
							sendloadmorenum+=1;
						}
					}
				} catch (JSONException e)
				{

					e.printStackTrace();
				}
				if(!isRecice)
				{
					adapter.setMessageEntryList(sendLists,false);
					lv_list.stopLoadMore();
				}
			}


		}
	};
	/**
	 * Same flow as sendLisener for the received tab, reading the "selectTxyInfo" array into
	 * reciveLists.
	 */
	WebServiceListenerXml reciveLisener = new WebServiceListenerXml()
	{
		@Override
		public void onComplete(String result)
		{
			if(result != null)
			{

				try
				{
					if(reciveLists == null)
						reciveLists = new ArrayList<InformationMessageEntry>();
					JSONObject jsonObject = new JSONObject(result);
					String returnCode = jsonObject.getString("returnCode");
					if("000".equals(returnCode))
					{
						JSONArray attArray = null;
						JSONArray array = jsonObject.getJSONArray("selectTxyInfo");
						if(jsonObject.has("selectAttachments"))
							attArray = jsonObject.getJSONArray("selectAttachments");
						reciveLists.clear();
						for (int i = 0; i < array.length(); i++)
						{
							InformationMessageEntry messageEntry = getMessageEntryFromJson((JSONObject) array.get(i), attArray);
							reciveLists.add(messageEntry);
						}
						getAdServer("ad01","recive");
					}
				} catch (JSONException e)
				{

					e.printStackTrace();
				}
				// Only the visible tab updates the adapter and stops the refresh; a reply for the
				// hidden tab just refills its cache.
				if(isRecice)
				{
					adapter.setMessageEntryList(reciveLists,true);
                    lv_list.stopRefresh();
                    reviceloadmorenum=0;
				}
			}  
		}
	};
	/**
	 * Load-more counterpart of reciveLisener: it appends and requests "ad02" once per reload.
	 */
	WebServiceListenerXml reciveLisenerRefresh = new WebServiceListenerXml()
	{
		@Override
		public void onComplete(String result)
		{
			if(result != null)
			{
				if(reciveLists == null)
					reciveLists = new ArrayList<InformationMessageEntry>();
				try
				{
					JSONObject jsonObject = new JSONObject(result);
					String returnCode = jsonObject.getString("returnCode");
					if("000".equals(returnCode))
					{
						JSONArray attArray = null;
						JSONArray array = jsonObject.getJSONArray("selectTxyInfo");
						if(jsonObject.has("selectAttachments"))
							attArray = jsonObject.getJSONArray("selectAttachments");
						for (int i = 0; i < array.length(); i++)
						{
							InformationMessageEntry messageEntry = getMessageEntryFromJson((JSONObject) array.get(i), attArray);
							reciveLists.add(messageEntry);
						}
						if(reviceloadmorenum==0){
							getAdServer("ad02","recive");
							reviceloadmorenum+=1;
						}
					}	
				} catch (JSONException e)
				{

					e.printStackTrace();
				}
				if(isRecice)
				{
					adapter.setMessageEntryList(reciveLists,true);
                    lv_list.stopLoadMore();

				}
			}  

		}
	};

	/**
	 * 从服务器获取发出的消息
	 * @param start
	 * @param end
	 */
	private void getSendInfoFromServer(int start,int end, boolean isShow,boolean isSheep)
	{
         // Creates the cache before the request so the tab switch in onClick sees a non-null list
         // and stops refetching.
         if(sendLists == null)
        	 sendLists = new ArrayList<InformationMessageEntry>();
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(sendLisener, this, isShow,isSheep);
		jsonAsynTask.setEndPoint(Constants.endPoint1);
		if(LogUtils.DEBUG){
			jsonAsynTask.setEndPoint(Constants.endPoint1);
		}
		jsonAsynTask.setArg0("TxyInfo");
		jsonAsynTask.setArg1("selectMyInfoService");
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("type", "1010,1011,1012");// 所有类型的
		params.put("userid", mAccounts);
		params.put("tenantId", TENANT_ID);
		// Builds a SQL-style limit: (0, 10) gives "limit 0, 10", where the second number is the
		// page size, as onLoadMore passes (offset, 10); with end 0 only "limit start" is sent.
		if(end == 0)
			params.put("limitStr", "limit "+start);
		else
			params.put("limitStr", "limit "+start+", "+end);

		jsonAsynTask.setParams(params);
		jsonAsynTask.execute();

	}
	/**
	 * Same request as getSendInfoFromServer, but its reply goes to sendLisenerRefresh, which
	 * appends instead of replacing.
	 */
	private void getSendInfoFromServerRefresh(int start,int end, boolean isShow,boolean isSheep)
	{
		if(sendLists == null)
			sendLists = new ArrayList<InformationMessageEntry>();
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(sendLisenerRefresh, this, isShow,isSheep);
		jsonAsynTask.setEndPoint(Constants.endPoint1);
		if(LogUtils.DEBUG){
			jsonAsynTask.setEndPoint(Constants.endPoint1);
		}
		jsonAsynTask.setArg0("TxyInfo");
		jsonAsynTask.setArg1("selectMyInfoService");
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("type", "1010,1011,1012");// 所有类型的
		params.put("userid", mAccounts);
		params.put("tenantId", TENANT_ID);
		if(end == 0)
			params.put("limitStr", "limit "+start);
		else
			params.put("limitStr", "limit "+start+", "+end);

		jsonAsynTask.setParams(params);
		jsonAsynTask.execute();

	}

	/**
	 * 从服务器获取收到的消息
	 * @param start
	 * @param end
	 */
	private void getReciveInfoFromServer(int start,int end, boolean isShow, boolean isSheep)
	{
		// Unlike the sent variant, it does not create reciveLists; reciveLisener creates it when
		// the reply arrives.
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(reciveLisener, this, isShow, isSheep);
		jsonAsynTask.setEndPoint(Constants.endPoint1);
		if(LogUtils.DEBUG){
			jsonAsynTask.setEndPoint(Constants.endPoint1);
		}
		jsonAsynTask.setArg0("TxyInfo");
		jsonAsynTask.setArg1("selectTxyInfoService");
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("type", "1010,1011,1012");// 所有类型的
		// Received items are queried by the organisations in ORG_IDS and the operator account
		// rather than by a user id.
		params.put("orgIds", PrefsUtils.readPrefs(this, "ORG_IDS"));
		params.put("operatorId", mAccounts);
		if(end == 0)
			params.put("limitStr", "limit "+start);
		else
			params.put("limitStr", "limit "+start+", "+end);
		params.put("tenantId", PrefsUtils.readPrefs(this, "TENANT_ID"));

		jsonAsynTask.setParams(params);
		jsonAsynTask.execute();

	}
	/**
	 * Load-more variant whose reply goes to reciveLisenerRefresh; it reads the account again from
	 * preferences instead of mAccounts.
	 */
	private void getReciveInfoFromServerRefresh(int start,int end, boolean isShow, boolean isSheep)
	{
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(reciveLisenerRefresh, this, isShow, isSheep);
		jsonAsynTask.setEndPoint(Constants.endPoint1);
		if(LogUtils.DEBUG){
			jsonAsynTask.setEndPoint(Constants.endPoint1);
		}
		jsonAsynTask.setArg0("TxyInfo");
		jsonAsynTask.setArg1("selectTxyInfoService");
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("type", "1010,1011,1012");// 所有类型的
		params.put("orgIds", PrefsUtils.readPrefs(this, "ORG_IDS"));
		params.put("operatorId", PrefsUtils.readPrefs(this, "mAccounts"));
		if(end == 0)
			params.put("limitStr", "limit "+start);
		else
			params.put("limitStr", "limit "+start+", "+end);
		params.put("tenantId", PrefsUtils.readPrefs(this, "TENANT_ID"));

		jsonAsynTask.setParams(params);
		jsonAsynTask.execute();

	}
	@Override
	public void onClick(View v)
	{

		switch (v.getId())
		{
		case R.id.rr_title_back:
			finish();
			break;
		case R.id.tv_add:
			Intent intent = new Intent(this, AddKindergartenConsulteActivity.class);
			startActivityForResult(intent, 1);
			break;
		// The first switch to the sent tab fetches it; later switches only show the cached list
		// without a network call.
		case R.id.bt_mysend:
			isRecice = false;
			bt_myrecived.setBackgroundResource(R.drawable.rb_back_unselect);
			bt_mysend.setBackgroundResource(R.drawable.rb_back_select);
			if(sendLists == null)
				getSendInfoFromServer(0, 10, true, false);
			else
			{
				adapter.setMessageEntryList(sendLists,false);
			}

			break;
		case R.id.bt_myrecived:
			isRecice = true;
			bt_mysend.setBackgroundResource(R.drawable.rb_back_unselect);
			bt_myrecived.setBackgroundResource(R.drawable.rb_back_select);
			// Switching back shows the cached received list; no request is made here, and nothing
			// changes if the list is still null.
			if(reciveLists != null)
			{
				adapter.setMessageEntryList(reciveLists,true);
			}
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The position is shifted by one to match the list's header row at position 0.
		InformationMessageEntry messageEntry = (InformationMessageEntry) adapter.getItem(position-1);
		// Without a network connection the tap does nothing.
		if(!NetworkUtils.checkNet(getApplicationContext())){
			return;
		}
		String adstr=messageEntry.getIsAd();
		if(adstr!=null){//点击广告
			String ad_num = messageEntry.getADP_NUM();
			String ad_cuid = messageEntry.getCUID();
			// A click is reported only for entries with a CUID, which adLisener sets only on
			// "getAd" entries.
			if(ad_cuid!=null){
				getClickAdnum(ad_num,ad_cuid);
			}
			String adurl = messageEntry.getLINK_SRC();
			// An empty link opens nothing, but the click has already been reported.
			if(!"".equals(adurl)){
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("url", adurl);
				intent.putExtra("activity", "KindergartenConsulteListActivity");
				startActivity(intent);
			}
			}else{
				if(isRecice)
				{
					Intent intent = new Intent(this, KindergartenConsulteDetailActivity.class);
					intent.putExtra("school_Id", school_id);
					intent.putExtra("messageEntry", messageEntry);
					String selfclick = messageEntry.getSelfclick();
					// Parsing succeeds for empty server values because getMessageEntryFromJson
					// stores "0" for an empty DES8 or READNUMBER.
					int desc8 = Integer.parseInt(messageEntry.getDesc8());
					// The read number is raised only on this user's first tap and only when it is
					// not already 1; the change is in memory and onRestart shows it.
					if("0".equals(selfclick)){//未点击
						int readnumber = Integer.parseInt(messageEntry.getReadnumber());
						if(readnumber != 1){
							messageEntry.setReadnumber(readnumber+1+"");
						}
					}
					// Marking the entry as clicked stops later taps from raising the read number
					// again, while desc8 rises on every tap.
					messageEntry.setSelfclick("1");
					messageEntry.setDesc8(desc8+1+"");
					startActivity(intent);		
					
				}
				else
				{
					Intent intent = new Intent(this, KindergartenConsulteDetailActivity.class);
					intent.putExtra("messageEntry", messageEntry);
					intent.putExtra("school_Id", school_id);
					String selfclick = messageEntry.getSelfclick();
					int desc8 = Integer.parseInt(messageEntry.getDesc8());
					if("0".equals(selfclick)){//未点击
						int readnumber = Integer.parseInt(messageEntry.getReadnumber());
						if(readnumber != 1){
							messageEntry.setReadnumber(readnumber+1+"");
						}
					}
					messageEntry.setDesc8(desc8+1+"");
					startActivity(intent);
			}
		}

	}
	
	/**
	 * 点击广告
	 */
	private void getClickAdnum(String ad_num,String ad_cuid){
		// Sends the ad click report; the reply goes to addAdClickLisener, whose onComplete does
		// nothing.
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(addAdClickLisener, getApplicationContext(), false,false);
		jsonAsynTask.setEndPoint(Constants.endPoint1);
		jsonAsynTask.setArg0("TxyAd");
		jsonAsynTask.setArg1("clickAdService");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("adp_num", ad_num);
		params.put("cuid", ad_cuid);
		jsonAsynTask.setParams(params);
		jsonAsynTask.execute();
	}
	
	WebServiceListenerXml addAdClickLisener = new WebServiceListenerXml()
	{
		@Override
		public void onComplete(String result)
		{
			
		}
	};

	/*
	 * 根据传回来的json创建信息实体对象
	 */
	
	private InformationMessageEntry getMessageEntryFromJson(JSONObject jsonObject, JSONArray attArray)
	{
		// Fields are read in order, so a missing key throws, leaves the later fields unset and
		// still returns the partly filled entry.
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
			messageEntry.setDesc2(jsonObject.getString("DES2"));
			messageEntry.setCreate_user(jsonObject.getString("CREATE_USER"));
			messageEntry.setDesc1(jsonObject.getString("DES1"));
			messageEntry.setSelfclick(jsonObject.getString("SELF_CLICK"));
			// An empty DES8, TOTALNUMBER or READNUMBER becomes "0" so onItemClick can parse it as
			// an integer.
			if("".equals(jsonObject.getString("DES8"))){
				messageEntry.setDesc8("0");
			}else{
				messageEntry.setDesc8(jsonObject.getString("DES8"));
			}
			if("".equals(jsonObject.getString("TOTALNUMBER"))){
				messageEntry.setTotalnumber("0");
			}else{
				messageEntry.setTotalnumber(jsonObject.getString("TOTALNUMBER"));
			}
			if("".equals(jsonObject.getString("READNUMBER"))){
				messageEntry.setReadnumber("0");
			}else{
				messageEntry.setReadnumber(jsonObject.getString("READNUMBER"));
			}
		} catch (JSONException e)
		{

			e.printStackTrace();
		}

		// Every entry scans the whole attachment array and keeps each item whose TABLE_ID equals
		// its CUID, so n messages and m attachments need n times m Gson parses.
		if(attArray != null)
		{
			for(int i=0; i<attArray.length(); i++)
			{
				try
				{
					Gson gson = new Gson();
					String attachmentString = attArray.get(i).toString();
					FileResultBean fileResultBean = gson.fromJson(attachmentString, FileResultBean.class);
					if(messageEntry.getCuid().equals(fileResultBean.getTABLE_ID()))
					{
						messageEntry.getSelectFileResult().add(fileResultBean);
					}
				} catch (JSONException e)
				{

					e.printStackTrace();
				}
			}
			return messageEntry;
		}
		return messageEntry;
	}

}
