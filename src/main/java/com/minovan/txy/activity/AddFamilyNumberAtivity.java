/*
 * Screen for adding a family member to the logged-in child's record and sending it to a web
 * service. onCreate reads the child cuids from the local "child" database and the child's name
 * from preferences, then initView reads the student number, tenant and child organization rows and
 * wires the clicks. Tapping the relationship or first-contact field opens a popup list whose
 * choice is written into that field, and the date field opens a picker. Submit validates the
 * fields in order, builds a parameter map and runs JsonAsynTaskXml, whose reply reaches lisener;
 * on success it sets result code 111 and finishes.
 */
package com.minovan.txy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.entry.ChildEntry;
import com.example.tongxinyuan.net.JsonAsynTaskXml;
import com.example.tongxinyuan.net.WebServiceListenerXml;
import com.example.tongxinyuan.sqlite.DBManager;
import com.example.tongxinyuan.util.DateUtil;
import com.example.tongxinyuan.util.NetworkUtils;
import com.example.tongxinyuan.util.PopupHelperUtil;
import com.example.tongxinyuan.util.PrefsUtils;
import com.minovan.txy.utils.FamilyNumberUtil;
import com.minovan.txy.utils.ToastAlone;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick switch handles the back bar, the submit button and the three fields that open
 * pickers.
 */
public class AddFamilyNumberAtivity extends Activity implements OnClickListener{
	/**
	 * 提交
	 */
	private Button sumit;
	/**
	 * 标题栏返回
	 */
	private RelativeLayout back;
	private EditText name;
	private EditText fnumber;
	private EditText familyplace;
	private EditText fchengwei;
	private EditText lianxipersion;
	private EditText fbirthertime;
	private EditText femail;
	private  TextView add;
	private EditText workplace;
	private TextView tv_title_name;
	private ListView lv_class;
	/**
	 * Filled from the database in onCreate and joined with commas into the "student_cuid"
	 * parameter on submit.
	 */
	private List<String> student_cuid;
	/**
	 * Rows whose getCHILDORG values are joined with commas into the "stuOrg" parameter.
	 */
	private List<ChildEntry> CHILDORG;
	/**
	 * Read from preferences and put before the chosen relationship to form the "name" parameter.
	 */
	private String childname;
	private String sname;
	/**
	 * Sent as "snumbers" and read from the "SNUMBER" preference in initView.
	 */
	private String studentnumber;
	private String tenant_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers the screen in ProjectApplication.activitys; onDestroy removes it, so the two
		// calls must stay paired.
		ProjectApplication.activitys.add(this);
		// 给Activity添加Activity管理器
		setContentView(R.layout.activity_add_familynumber);
		// Replaced by the query result a few lines below, so the empty list only holds until then.
		student_cuid = new ArrayList<String>();
		CHILDORG = new ArrayList<ChildEntry>();
		// 查询孩子编号
		DBManager dBCuid = DBManager.getDbInstance(getApplicationContext(),"child");
		// 孩子姓名
		childname = PrefsUtils.readPrefs(getApplicationContext(), "childname");
		student_cuid = dBCuid.queryChildSCuid();
		initData();
		initView();
	}
	
	private void initData() {
		sname = getIntent().getStringExtra("name");
	}

	private void initView() {
		// 获取当前日期
				Date d = new Date(); // 当时日期
				d.setTime(System.currentTimeMillis()); // 设置Date对象
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				
				studentnumber = PrefsUtils.readPrefs(getApplicationContext(), "SNUMBER");
				tenant_id = PrefsUtils.readPrefs(getApplicationContext(), "TENANT_ID");
				// 查询孩子组织ID
				DBManager dBC_org = DBManager.getDbInstance(getApplicationContext(), "child");
				// Replaces the list made in onCreate with the rows that supply the child
				// organization IDs.
				CHILDORG = dBC_org.queryChildDesc1();
				
				
				add = (TextView)findViewById(R.id.tv_add);
				// The add label is hidden on this screen.
				add.setVisibility(View.GONE);
				name = (EditText)findViewById(R.id.et_familynumber_name);
				fnumber = (EditText)findViewById(R.id.et_familynumber_number);
				fchengwei = (EditText)findViewById(R.id.et_familynumber_appellation);
				fbirthertime = (EditText)findViewById(R.id.et_familynumber_time);
				// Prefills the birth date with the date DateUtil.addBabyLeaveDate returns for
				// today and 1, in yyyy-MM-dd, so the required date check passes unless the user
				// clears it.
				fbirthertime.setText(format.format(DateUtil.addBabyLeaveDate(d,1)));
				femail = (EditText)findViewById(R.id.et_familynumber_emails);
				familyplace = (EditText)findViewById(R.id.et_familynumber_places);
				workplace = (EditText)findViewById(R.id.et_familynumber_workutil);
				lianxipersion = (EditText)findViewById(R.id.et_familynumber_persion);
				
				sumit = (Button)findViewById(R.id.bt_submit);
				back = (RelativeLayout)findViewById(R.id.rr_title_back);
				
				// Only back, submit and the three picker fields get listeners; the other fields
				// are typed in directly.
				sumit.setOnClickListener(this);
				
				// 设置标题
				tv_title_name = (TextView) findViewById(R.id.tv_title_name);
				tv_title_name.setText("添加我的家人");
				
				back.setOnClickListener(this);
				lianxipersion.setOnClickListener(this);
				fbirthertime.setOnClickListener(this);
				fchengwei.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rr_title_back:
			AddFamilyNumberAtivity.this.finish();
			break;
		case R.id.et_familynumber_appellation:
			// Each tap builds a new window, inflater and adapter; nothing is kept between taps.
			final PopupWindow window = PopupHelperUtil.newBasicPopupWindow(this);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View popupView = inflater.inflate(R.layout.popup, null);
			InformationAdapter adapter = new InformationAdapter();
			lv_class = (ListView) popupView.findViewById(R.id.lv_class);
			lv_class.setAdapter(adapter);
			lv_class.setOnItemClickListener(new OnItemClickListener() {//在ListView里面设置OnItemClick事件
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// The field text then matches one of the adapter labels exactly, and
							// submit compares it with them to choose the ptitle code.
							fchengwei.setText(adapter.getItem(position) + "");// 取点击item的标题并设置到输入框上
							window.dismiss();// 点击item后取消掉poupwindow
						}
					});
			window.setContentView(popupView);
			// 根据控件在屏幕上的位置判断菜单弹出在控件的上方还是下方
			int[] location = new int[2];
			fchengwei.getLocationOnScreen(location);
			int y = location[1];
			int totalHeight = getWindowManager().getDefaultDisplay().getHeight(); // 获取屏窗口的高度
			if (y < (totalHeight / 2.0)) {
				window.showAsDropDown(fchengwei, -5, 20);// 显示在按钮的下方
			} else {
				PopupHelperUtil.showLikeQuickAction(window, popupView, fchengwei,
						getWindowManager(), 0, 0);// 悬浮菜单的显示
			}
			break;
			case R.id.et_familynumber_time:
				FamilyNumberUtil.setTextViewChooseDataTime(fbirthertime, this);
				break;
			case R.id.et_familynumber_persion:
				final	PopupWindow window1 = PopupHelperUtil.newBasicPopupWindow(this);
				LayoutInflater inflater1=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View popupView1= inflater1.inflate(R.layout.popup, null);
				
				InformationAdapter1 adapter1 = new InformationAdapter1();
				lv_class = (ListView) popupView1.findViewById(R.id.lv_class);
				lv_class.setAdapter(adapter1);
				lv_class.setOnItemClickListener(new OnItemClickListener() {//在ListView里面设置OnItemClick事件
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								// The chosen yes or no text is turned into the "column_22" flag on
								// submit.
								lianxipersion.setText(adapter1.getItem(position) + "");// 取点击item的标题并设置到输入框上
								window1.dismiss();// 点击item后取消掉poupwindow
							}
						});
				window1.setContentView(popupView1);
				// 根据控件在屏幕上的位置判断菜单弹出在控件的上方还是下方
				int[] location1 = new int[2];
				lianxipersion.getLocationOnScreen(location1);
				int y1 = location1[1];
				int totalHeight1 = getWindowManager().getDefaultDisplay().getHeight(); // 获取屏窗口的高度
				if (y1 < (totalHeight1 / 2.0)) {
					window1.showAsDropDown(lianxipersion, -5, 20);// 显示在按钮的下方
				} else {
					PopupHelperUtil.showLikeQuickAction(window1, popupView1,lianxipersion, getWindowManager(), 0, 0);// 悬浮菜单的显示
				}
				break;
			
			case R.id.bt_submit:
				// The request is only built when NetworkUtils reports a connection; otherwise a
				// no-network toast is shown and nothing is sent.
				if(NetworkUtils.checkNet(this)){//联网的话
					submit();
				}else{
					Toast.makeText(this, "没有网络", Toast.LENGTH_SHORT).show();
				}
				break;
			
		default:
			break;
		}
	}

	/**
	 * Checks run in this order: name, relationship and phone must be filled, then the phone
	 * format, then birth date, then an optional email format, then address and first contact. Each
	 * checkNull shows its own toast, and && stops at the first empty field, so only one message
	 * appears at a time.
	 */
	private void submit() {
		
		if(!checkNull(name.getText().toString(),"姓名不能为空")
				&&!checkNull(fchengwei.getText().toString(),"称谓不能为空")
				&&!checkNull(fnumber.getText().toString(),"电话号码不能为空")){
			// The phone must pass FamilyNumberUtil.isMobileNO before any later field is checked.
			boolean str = FamilyNumberUtil.isMobileNO(fnumber.getText().toString());
			if(!str){
				ToastAlone.showToast(this, "电话号码不正确，请重新输入", Toast.LENGTH_SHORT);
			}else{
				if(!checkNull(fbirthertime.getText().toString(),"出生日期不能为空")){
					// 邮箱非空时校验格式
					String str1 = femail.getText().toString();
					// Email is optional: a blank one skips the format check, and a filled but
					// invalid one returns without sending.
					if(!"".equals(str1)&&str1!=null){
						boolean ste = FamilyNumberUtil.isEmail(femail.getText().toString());
						if(!ste){
							ToastAlone.showToast(this, "邮箱格式错误，请重新输入！", Toast.LENGTH_SHORT);
							return;
						}
					}
				
				
					// Work unit is never checked and may be sent empty.
					if(!checkNull(familyplace.getText().toString(),"家庭住址不能为空")
							&&!checkNull(lianxipersion.getText().toString(),"是否第一联系人不能为空")){
						JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(lisener,this, true, false);
						// 调用方法
						jsonAsynTask.setArg0("txyUserinfo");
						jsonAsynTask.setArg1("insertParentService");
						String stype ="";
					String	slianxipersion = lianxipersion.getText().toString();
					String	 schengwei = fchengwei.getText().toString();
					//家人名称
					String	sfname =  name.getText().toString();
					 HashMap<String, String> hashMap = new HashMap<String,String>();
					 //pname	名称
					 hashMap.put("pname",sfname);
					//student_cuid	 孩子cuiD号，逗号分隔
						  for(int i=0;i<student_cuid.size();i++){
							  stype+=student_cuid.get(i)+",";
						  }
						  stype = stype.substring(0, stype.length()-1);
					 hashMap.put("student_cuid",stype);
					 //ofuser_name	电话号码
					 hashMap.put("ofuser_name",fnumber.getText().toString());
					 // If the child is named X and the choice is the mother label, this sends X
					 // followed by 的 and that label.
					 hashMap.put("name",childname+"的"+schengwei);
					 //ptitle	关系（编号）
					 if("爸爸".equals(schengwei)){
						 hashMap.put("ptitle","140520102558150124");
					 }else if("妈妈".equals(schengwei)){
						 hashMap.put("ptitle","140520102558150126");
					 }else if("爷爷".equals(schengwei)){
						 hashMap.put("ptitle","140520102558150127");
					 }else if("奶奶".equals(schengwei)){
						 hashMap.put("ptitle","140520102558150128");
					 }else if("外公".equals(schengwei)){
						 hashMap.put("ptitle","140520102558150129");
					 }else if("外婆".equals(schengwei)){
						 hashMap.put("ptitle","140520102558150130");
					 }else{
						 hashMap.put("ptitle","140520102558150131");
					 }
					 // Both tenant_id and snumbers come from preferences read in initView.
					 hashMap.put("tenant_id", tenant_id);
					 //stuOrg		孩子的组织ID
					String	 stuOrg ="";
					 for(int i=0;i<CHILDORG.size();i++){
						 stuOrg+=CHILDORG.get(i).getCHILDORG()+",";
					  }
					  // Like the cuids, this needs at least one organization row, or the end index
					  // becomes -1.
					  stuOrg = stuOrg.substring(0, stuOrg.length()-1);
					  hashMap.put("stuOrg",stuOrg);
					  //生日
					 hashMap.put("birthday",fbirthertime.getText().toString());
					 //邮箱
					 hashMap.put("des3",femail.getText().toString().replaceAll(";", "@#@#@"));
					 //住址
					 hashMap.put("address", familyplace.getText().toString().replaceAll(";", "@#@#@"));
					 //单位
					 hashMap.put("workunit",workplace.getText().toString().replaceAll(";", "@#@#@")); 
					 //是否第一联系人
					 if("是".equals(slianxipersion)){
						 hashMap.put("column_22","1");
					 }else{
						 hashMap.put("column_22","0");
					 } 
					 //学生编号
					 hashMap.put("snumbers",studentnumber);
					 // The map is the whole request body, and execute starts the call whose reply
					 // arrives in lisener.
					 jsonAsynTask.setParams(hashMap);
					 jsonAsynTask.execute();
					
					}
				}
			
			}
		}
	
	
	}
	/**
	 * Created with the activity, so it already exists when submit passes it to JsonAsynTaskXml.
	 */
	WebServiceListenerXml lisener = new WebServiceListenerXml() {
		@Override
		public void onComplete(String result) {
			try {
				// A null reply is dropped with no message.
				if(result !=null){
					try {
						JSONObject jsonObject = new JSONObject(result);
						
						String returnCode = jsonObject.getString("returnCode");
						// Only returnCode "000" is handled; any other code ends here with no
						// message.
						if("000".equals(returnCode)){
							// Takes the first element of the "insertOfuser" and "insertParent"
							// arrays in the reply.
							JSONObject deleteSchedules = (JSONObject)jsonObject.getJSONArray("insertOfuser").get(0);
							JSONObject object = (JSONObject)jsonObject.getJSONArray("insertParent").get(0);
							String COLNUM = deleteSchedules.getString("COLNUM");
							String PCOLNUM = deleteSchedules.getString("COLNUM");
							// Success needs COLNUM "1"; the screen then returns result 111 with an
							// intent naming FamilyNumberListActivity and closes, so the caller can
							// refresh its list.
							if("1".equals(COLNUM) && "1".equals(PCOLNUM)){
								Toast.makeText(getApplicationContext(), "添加成功", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(AddFamilyNumberAtivity.this,FamilyNumberListActivity.class);
								setResult(111,intent);
								AddFamilyNumberAtivity.this.finish();
							}else{
								Toast.makeText(getApplicationContext(), "添加失败", Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						//当出现异常的时候
						JSONObject json = new JSONObject(result);
						// Reached when the success layout fails to parse, for example with no
						// "returnCode" key; the reply is read again as a "getVcode" array whose
						// first RETURNCODE "001" means the user already exists and "002" means the
						// child already has a parent with this relationship; other codes show
						// nothing.
						JSONObject object = (JSONObject)json.getJSONArray("getVcode").get(0);
						String RETURNCODE = object.getString("RETURNCODE");
						if("001".equals(RETURNCODE)){
							Toast.makeText(getApplicationContext(), "用户已存在", Toast.LENGTH_SHORT).show();
						}else if("002".equals(RETURNCODE)){
							Toast.makeText(getApplicationContext(), "学生该称谓的家长已存在", Toast.LENGTH_SHORT).show();
						}
					}
				}
			} catch (JSONException e) {
				// Catches JSONExceptions thrown inside the inner catch, such as a reply that is
				// not JSON or has no "getVcode" array, and shows a server-error toast.
				Toast.makeText(getApplicationContext(), "服务器异常,请稍后再试", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			
		};
	};
	 /**
	  * 
	  * @param text 输入框控件中得到的字符串
	  * @param toast 要显示的Toast语句
	  * @return 字符串为空时返回true
	  */
		public boolean checkNull(String text,String toast){
			// Returns true for null or "", and shows the toast given with it; text made only of
			// spaces counts as filled.
			boolean t = false;
			if(TextUtils.isEmpty(text)){
				Toast.makeText(AddFamilyNumberAtivity.this, toast, Toast.LENGTH_SHORT).show();
				t=true;
			}
			return t;
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			ProjectApplication.activitys.remove(this); //销毁时从管理器中删除
		}
		/**
		 * 称谓
		 */
		private class InformationAdapter extends BaseAdapter {
			/**
			 * getItem returns these strings, and submit matches them exactly to choose ptitle.
			 */
			String lists[] = { "爸爸", "妈妈", "爷爷", "奶奶", "外公", "外婆", "其他" };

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
				// Always 0; the click handler uses the position, not the id.
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Inflates a fresh row on each call and leaves convertView unused.
				View view = View.inflate(getApplicationContext(),
						R.layout.item_class, null);
				TextView tv_class = (TextView) view.findViewById(R.id.tv_class);
				tv_class.setText(lists[position]); // 设置item上的标题
				return view;
			}

		}
		
		/**
		 * 是否
		 */
		private class InformationAdapter1 extends BaseAdapter {
			// 初始化需要展现的数据

			String lists[] = { "是", "否" };

			@Override
			public int getCount() {
				return lists.length;
			}

			@Override
			public Object getItem(int position) {
				// Returns "是" or "否", which the click handler writes into the first-contact field.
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
				tv_class.setText(lists[position]); // 设置item上的标题
				return view;
			}

		}

		
}
