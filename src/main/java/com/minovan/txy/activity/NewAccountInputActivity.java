/*
 * Lets the user enter a new mobile number to replace the account passed in as "mAccount", then
 * asks the server whether that number is already registered. A tap on the confirm control
 * validates the input with checkNull and FamilyNumberUtil.isMobileNO, shows a progress dialog that
 * cannot be cancelled by touching outside it, and starts the request in getVerification. The
 * shared listener then reads the reply. If the server reports the number as unused, the flow moves
 * on to AccountVerificationActivity with both numbers; otherwise a toast gives the result. The
 * activity is added to ProjectApplication.activitys in onCreate and removed from it in onDestroy.
 */
package com.minovan.txy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.dialog.CustomProgressDialog;
import com.example.tongxinyuan.net.JsonAsynTaskXml;
import com.example.tongxinyuan.net.WebServiceListenerXml;
import com.minovan.txy.utils.FamilyNumberUtil;
import com.minovan.txy.utils.ToastAlone;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewAccountInputActivity extends Activity{
	
	private LinearLayout sure;
	private EditText et_newaccount;
	private String newnumber, code;
	private RelativeLayout rr_title_back;
	private CustomProgressDialog progressDialog;
	/**
	 * Account being replaced, read from the launching intent and passed on unchanged as
	 * "oldAccounts".
	 */
	private String oldAccount;
	
	private TextView tv_title_name;
	private TextView tv_add;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.activity_account_input);
		initData();
		initView();
	}
	
	private void initData() {
		oldAccount = getIntent().getStringExtra("mAccount");
	}
	
	private void initView() {
		et_newaccount = (EditText) findViewById(R.id.et_accout_number);
		sure = (LinearLayout) findViewById(R.id.li_account_sure);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_add = (TextView) findViewById(R.id.tv_add);
		tv_title_name.setText("更改账号");
		
		tv_add.setVisibility(View.GONE);
		
		rr_title_back = (RelativeLayout) findViewById(R.id.rr_title_back);
		sure.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				newnumber = et_newaccount.getText().toString();
				
				// checkNull returns true when the text is empty, so the checks continue only for
				// non-empty input; an empty field just shows the toast.
				if(!checkNull(newnumber, "新账号不能为空")){
					boolean str = FamilyNumberUtil.isMobileNO(newnumber);
					
					// A number that isMobileNO rejects stops here with a toast, and no request is
					// sent.
					if(!str){
						ToastAlone.showToast(NewAccountInputActivity.this, "新账号格式不正确，请重新输入" , Toast.LENGTH_SHORT);
					}else{
						//弹出菊花，显示loading
						progressDialog = new CustomProgressDialog(NewAccountInputActivity.this, R.style.progressDialog);
						// The dialog is dismissed by the listener as soon as any reply arrives.
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.show();
						
						getVerification(newnumber);
					}
				}
			}
		});
		
		rr_title_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Single listener for every request from this screen. It accepts two reply shapes, one with a
	 * "getVcode" array and one with a "selectUserIsHas" array. It finds out which one applies by
	 * trying the first and falling back when that throws JSONException.
	 */
	WebServiceListenerXml lisener = new WebServiceListenerXml(){
		@Override
		public void onComplete(String result) {
			// The loading dialog is closed for every reply; a null result does nothing more.
			progressDialog.dismiss();
			if(result!=null){
				try{
					JSONObject jsonObject  = new JSONObject(result);
					// A missing "returnCode" throws here, and the fallback below then throws as
					// well, ending in the server-error toast. Any returnCode other than "000" ends
					// handling with no message.
					String  returnCode = jsonObject.getString("returnCode");
					if ("000".equals(returnCode)) {
						// When "getVcode" is absent, getJSONArray throws JSONException and control
						// passes to the second parse in the catch block.
						JSONArray date = jsonObject.getJSONArray("getVcode");
						JSONObject deleteSchedules = (JSONObject) date.get(0);
						String COLNUM = deleteSchedules.getString("RETURNCODE");
					    String msg = deleteSchedules.getString("MSG");
					    progressDialog.dismiss();
					    // The server's MSG is shown only when the inner RETURNCODE is "001"; other
					    // values are ignored.
					    if("001".equals(COLNUM)){
					    	ToastAlone.showToast(NewAccountInputActivity.this, msg, Toast.LENGTH_SHORT);
					    }
					}
				}
				catch(JSONException e){
					try {
						// The reply is parsed again because the first JSONObject belongs to the
						// try block and is out of scope here.
						JSONObject jsonObject  = new JSONObject(result);
						String  returnCode = jsonObject.getString("returnCode");
						if ("000".equals(returnCode)) {
							JSONArray selectUserIsHas = jsonObject.getJSONArray("selectUserIsHas");
							// An empty "selectUserIsHas" array means no user holds this number, so
							// the change can go ahead. For example, [] leads to verification,
							// while one or more rows means the number is taken.
							if(selectUserIsHas.length()==0){
								progressDialog.dismiss();
								Intent intent= new Intent();
								intent.putExtra("newAccounts", newnumber);
								intent.putExtra("oldAccounts", oldAccount);
								// Marks this screen as the sender in the extras handed to the
								// verification screen.
								intent.putExtra("activityname", "NewAccountInputActivity");
								intent.setClass(NewAccountInputActivity.this, AccountVerificationActivity.class);
								startActivity(intent);
							}else{
								progressDialog.dismiss();
								ToastAlone.showToast(NewAccountInputActivity.this, "该账号已被注册！", Toast.LENGTH_SHORT);
							}
						}	
					} catch (JSONException e1) {
						// Reached when the reply matches neither shape.
						Toast.makeText(getApplicationContext(), "服务器异常,请稍后再试", Toast.LENGTH_SHORT).show();
						e1.printStackTrace();
					}
				}
			}
		}
	};
	
	/**
	 * Sends the number as "ofuser_name" to "selectUserIsHasService" under "txyUserinfo". The reply
	 * arrives later in lisener, which dismisses the dialog shown just before this call.
	 */
	private void getVerification(String number){
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(lisener, NewAccountInputActivity.this, true, false);
		jsonAsynTask.setArg0("txyUserinfo");
		jsonAsynTask.setArg1("selectUserIsHasService");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("ofuser_name", number);
		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
	}
	
	/**
	 * Returns true when str is null or empty and shows info as a toast; false means text is
	 * present. Callers negate the result to continue.
	 */
	public boolean checkNull(String str, String info){
		boolean flag = false;
		if(TextUtils.isEmpty(str)){
			Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
			flag = true;
		}
		return flag;
	}
}
