/*
 * Lets a parent review and complete their profile: it pre-fills the form from a SOAP user-detail
 * lookup and submits edits through a second web-service call. onCreate reads the stored account,
 * then initView binds the fields, shows a masked account number and starts GetParentsinformation,
 * whose onPostExecute writes the server values into the form. On submit, the form is validated
 * with checkNull, an email check and network check, then the values are packed into a map for the
 * update call, whose reply is handled by lisener. The contact field is filled only from a two-item
 * popup list backed by InformationAdapter.
 */
package com.minovan.txy.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.net.JsonAsynTaskXml;
import com.example.tongxinyuan.net.SoapHeader;
import com.example.tongxinyuan.net.WebServiceListenerXml;
import com.example.tongxinyuan.util.DateUtil;
import com.example.tongxinyuan.util.NetworkUtils;
import com.example.tongxinyuan.util.PopupHelperUtil;
import com.example.tongxinyuan.util.PrefsUtils;
import com.minovan.txy.utils.FamilyNumberUtil;
import com.minovan.txy.utils.ToastAlone;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ParentsPerfectInformationActivity extends Activity implements View.OnClickListener{
	
	private RelativeLayout back;
	private TextView tv_title_name;
	private TextView add;
	/**
	 * Stored account from preferences: masked for display, sent as ofuser_name on update, and used
	 * as both operatorId and the SOAP header source on lookup.
	 */
	private String mAccounts;
	private EditText pbirthertime,pemail,pamilyplace,pworkplace,plianxipersion;
	private EditText parentsnumber,parentsname;
	private Button submit;
	private String name;
	private ListView lv_class;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.activity_parents_perfectinformation);
		// Must be read before initView, which both masks this value and passes it to the lookup
		// task.
		mAccounts = PrefsUtils.readPrefs(this, "mAccounts");
		initData();
		initView();
	}

	private void initData() {
		name = getIntent().getStringExtra("name");
	}

	private void initView() {
		Date d = new Date();
		d.setTime(System.currentTimeMillis());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		add = (TextView)findViewById(R.id.tv_add);
		add.setVisibility(View.GONE);
		pbirthertime = (EditText)findViewById(R.id.et_parents_time);
		pemail = (EditText)findViewById(R.id.et_parents_emails);
		pamilyplace = (EditText)findViewById(R.id.et_parents_places);
		pworkplace = (EditText)findViewById(R.id.et_parents_workutil);
		plianxipersion = (EditText)findViewById(R.id.et_perents_persion);
		parentsname = (EditText)findViewById(R.id.et_parents_name);
		parentsnumber = (EditText)findViewById(R.id.et_parents_number);
		if(mAccounts==null||mAccounts.length()==0){
		}else{
			// Only an 11-character account is masked, keeping the first three and last three
			// characters, e.g. "12345678901" becomes "123*****901"; any other length leaves the
			// field untouched.
			if(mAccounts.length()==11){
				String str1=mAccounts.substring(0, 3);
				String str2=mAccounts.substring(8, 11);
				String str3="*****";
				parentsnumber.setText(str1+str3+str2);
			}
	}
		submit = (Button)findViewById(R.id.bt_submit);
		// Default birth date in yyyy-MM-dd form; it is overwritten if the lookup below returns a
		// BIRTHDAY.
		pbirthertime.setText(format.format(DateUtil.addBabyLeaveDate(d,1)));
		submit.setOnClickListener(this);
		back = (RelativeLayout) findViewById(R.id.rr_title_back);
		tv_title_name = (TextView)findViewById(R.id.tv_title_name);
		tv_title_name.setText("完善家长信息");
		back.setOnClickListener(this);
		pbirthertime.setOnClickListener(this);
		plianxipersion.setOnClickListener(this);
		// Started last so every EditText is already bound when onPostExecute writes into them.
		getParentsInformation();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rr_title_back:
			ParentsPerfectInformationActivity.this.finish();
			break;
		case R.id.bt_submit:
			// When offline only a toast is shown and nothing is validated or sent.
			if(NetworkUtils.checkNet(this)){
				submit();
			}else{
				Toast.makeText(this, "没有网络", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.et_parents_time:
			FamilyNumberUtil.setTextViewChooseDataTime(pbirthertime, this);
			break;
		case R.id.et_perents_persion:
			// Builds a fresh popup on every tap; picking a row copies its text into the contact
			// field and closes the popup.
			final PopupWindow window = PopupHelperUtil.newBasicPopupWindow(this);
			LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);  
			final View popupView = inflater.inflate(R.layout.popup, null);// 需要用以找到popupwindowview里内容的view
			final InformationAdapter adapter=new InformationAdapter();
			lv_class = (ListView) popupView.findViewById(R.id.lv_class);
			lv_class.setAdapter(adapter);
			lv_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					plianxipersion.setText(adapter.getItem(position)+"");
					window.dismiss();
				}
			});
			// 设置popupwindow内部view视图
			window.setContentView(popupView);
			// 获取屏幕大小
			WindowManager wm = getWindowManager();
			int totalHeight = wm.getDefaultDisplay().getHeight();

			int[] location = new int[2];
			plianxipersion.getLocationOnScreen(location);// 得到EditText左上角的坐标
			// Chooses placement by where the field sits: with a 1920-pixel screen and the field's
			// top at y=700, 700 < 960 so the list drops below it, otherwise it is shown through
			// showLikeQuickAction.
			if (location[1] < totalHeight / 2.0) {
				// 将popupwindow显示在EditText底边位置
				window.showAsDropDown(plianxipersion, -5, 20);
			} else {
				// 弹出popupwindow
				PopupHelperUtil.showLikeQuickAction(window, popupView, plianxipersion,getWindowManager(), 0, 0);
			}
			break;
		default:
			break;
		}
		
	}
	//提交信息
	private void submit(){
		// Validation runs in order and stops at the first failure: birth date, then email format,
		// then address, then contact choice; each failing step shows its own toast and nothing is
		// sent.
		if(!checkNull(pbirthertime.getText().toString(), "出生时间不能为空")){
				String str=pemail.getText().toString();
				// An empty email skips the format check and is submitted as an empty string.
				if("".equals(str)||str==null){
					
				}else{
					boolean ste = FamilyNumberUtil.isEmail(pemail.getText().toString());
					if (!ste) {
						ToastAlone.showToast(this, "邮箱格式错误，请重新输入！", Toast.LENGTH_SHORT);
						return;
					}
				}
					if (!checkNull(pamilyplace.getText().toString(),
							"家庭住址不能为空")) {
						if (!checkNull(plianxipersion.getText().toString(),
								"是否第一联系人不能为空")) {
							JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(lisener,this,true,false);
				    		jsonAsynTask.setArg0("txyUserinfo");
				    		jsonAsynTask.setArg1("updateParentService");
				    		String persion = plianxipersion.getText().toString();
				    		HashMap<String,String> hashMap=new HashMap<String, String>();
				    		hashMap.put("ofuser_name",mAccounts);
				    		hashMap.put("birthday", pbirthertime.getText().toString());
				    		// Each ';' in email, address and work unit becomes the literal
				    		// "@#@#@"; birth date and account are sent as typed.
				    		hashMap.put("des3", pemail.getText().toString().replaceAll(";", "@#@#@"));
				    		hashMap.put("address", pamilyplace.getText().toString().replaceAll(";", "@#@#@"));
				    		hashMap.put("workunit", pworkplace.getText().toString().replaceAll(";", "@#@#@"));
				    		// Only the exact text "是" maps to "1"; anything else sends "0", the
				    		// inverse of the mapping in onPostExecute.
				    		if("是".equals(persion)){
				    			hashMap.put("column_22", "1");
				    		}else{
				    			hashMap.put("column_22", "0");
				    		}
				    		jsonAsynTask.setParams(hashMap);
				    		jsonAsynTask.execute();	
			}
		}
	}
		}
	WebServiceListenerXml lisener = new WebServiceListenerXml() {

		@Override
		public void onComplete(String result) {
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String returnCode = jsonObject.getString("returnCode");
					// Only returnCode "000" is examined further; any other code produces no
					// message.
					if ("000".equals(returnCode)) {
						// Reads the first element of updateParent; COLNUM "1" shows success and
						// closes the screen, any other value shows failure and keeps the form
						// open.
						JSONObject jsonobject = (JSONObject) jsonObject.getJSONArray("updateParent").get(0);
						String COLNUM=jsonobject.getString("COLNUM");
						if("1".equals(COLNUM)){
							Toast.makeText(getApplicationContext(), "添加成功", Toast.LENGTH_SHORT).show();
							ParentsPerfectInformationActivity.this.finish();
						}else{
							Toast.makeText(getApplicationContext(), "添加失败", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), "服务器异常,请稍后再试",
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		}
	};
	private class InformationAdapter extends BaseAdapter {
		/**
		 * The two contact choices; the chosen string is what submit compares against "是".
		 */
		String[] lists = { "是", "否" };
		@Override
		public int getCount() {
			return lists.length;
		}
		@Override
		public Object getItem(int position) {
			return lists[position];
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(getApplicationContext(),
					R.layout.item_class, null);
			TextView tv_class = (TextView) view.findViewById(R.id.tv_class);
			tv_class.setText(lists[position]);
			return view;
		}
	}
	/**
	 * Returns true and shows the toast when the text is empty, so callers continue only on false.
	 */
	public boolean checkNull(String text, String toast) {
		boolean flag = false;
		if (TextUtils.isEmpty(text)) {
			Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
			flag = true;
		}
		return flag;
	}
	//获取用户信息
	private void getParentsInformation(){
		GetParentsinformation getBabyinformationAsynTask = new GetParentsinformation();  
		getBabyinformationAsynTask.execute(mAccounts);  	
	}
	//AsyncTask执行网络请求，查询用户信息
	class GetParentsinformation extends AsyncTask<String, String, String>{
		@Override
		protected String doInBackground(String... params) {
			// Stays null if either caught exception occurs, which makes onPostExecute show the
			// lookup-failure toast.
			String result=null;
			SoapObject taiObject;
			try {
				taiObject = new SoapObject("http://agent.service.example/", "execute");
				taiObject.addProperty("arg0", "TxyCommon");
				taiObject.addProperty("arg1", "selectUserDetailService");
				// The service takes its filter as a single "operatorId=<account>" string.
				taiObject.addProperty("arg2", "operatorId="+params[0]);
				taiObject.addProperty("arg3", "json");
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
				envelope.bodyOut = taiObject;
				// The SOAP header is built from the same account passed as operatorId.
				envelope.headerOut= SoapHeader.getElement(params[0]);
				HttpTransportSE httpTransportSE = new HttpTransportSE(Constants.endPoint1);
				httpTransportSE.call(null, envelope);
				result=envelope.getResponse().toString();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result==null) {
				Toast.makeText(getApplicationContext(), "用户信息查询失败！", Toast.LENGTH_SHORT).show();
			}else{
			    JSONObject jso;
			    try {
			        //解析结果
					jso = new JSONObject(result);
					// Uses only the first record of selectUserDetail; a missing key or empty array
					// ends in the JSONException catch, leaving the fields as they were.
					JSONObject jsonobject = (JSONObject) jso.getJSONArray("selectUserDetail").get(0);
				    String ptime= jsonobject.getString("BIRTHDAY");
				    String pemails= jsonobject.getString("DES3");
				    String paplace= jsonobject.getString("ADDRESS");
				    String pwork= jsonobject.getString("WORKUNIT");
				    String ppersion= jsonobject.getString("COLUMN_22");
				    String pname= jsonobject.getString("NAME");
				    parentsname.setText(pname);
				    pbirthertime.setText(ptime);
				    pemail.setText(pemails);
				    pamilyplace.setText(paplace);
				    pworkplace.setText(pwork);
				    // COLUMN_22 "1" shows "是", any other value "否", matching what submit sends
				    // back.
				    if("1".equals(ppersion)){
					    plianxipersion.setText("是");
				    }else{
				    	plianxipersion.setText("否");
				    }
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the add in onCreate so the shared activity list does not keep this instance.
		ProjectApplication.activitys.remove(this);
	}
}
