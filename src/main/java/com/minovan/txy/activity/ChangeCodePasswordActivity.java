/*
 * Resets the password of the account passed in the mAccounts extra. The submit handler trims both
 * entries, requires them to be non-empty and equal, and checks for a network, then calls
 * updatePasswordService with username and password. The click handler stores the sent value in
 * password, and the shared listener lisener reads it from there. The change counts as done only
 * when returnCode is "000" and the first updatePassword element has COLNUM "1". The listener then
 * saves the account and new password in preferences and opens LoginActivity with both as extras,
 * clearing the screens above it.
 */
package com.minovan.txy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.activity.LoginActivity;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.net.JsonAsynTaskXml;
import com.example.tongxinyuan.net.WebServiceListenerXml;
import com.example.tongxinyuan.util.NetworkUtils;
import com.example.tongxinyuan.util.PrefsUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信验证通过后重设密码，成功后回到登录界面
 */
public class ChangeCodePasswordActivity extends Activity {

	private RelativeLayout rr_title_back;
	private TextView tv_title_name;
	private EditText et_password1;//新密码
	private EditText et_password2;//确认密码
	private Button bt_submit;

	private String mAccounts;//账号
	/**
	 * Set by the submit click and read by lisener when the reply arrives.
	 */
	private String password;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.activity_change_code_password);
		mAccounts = getIntent().getStringExtra("mAccounts");
		initView();
		initLisener();
	}

	private void initView() {
		rr_title_back = (RelativeLayout) findViewById(R.id.rr_title_back);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText("重设密码");
		et_password1 = (EditText) findViewById(R.id.et_password1);
		et_password2 = (EditText) findViewById(R.id.et_password2);
		bt_submit = (Button) findViewById(R.id.bt_submit);
	}

	private void initLisener() {
		rr_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bt_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming drops spaces around the password, and a password of only spaces is
				// rejected as empty.
				password = et_password1.getText().toString().trim();
				String password2 = et_password2.getText().toString().trim();
				if ("".equals(password) || "".equals(password2)) {
					Toast.makeText(getApplicationContext(), "密码为空,请重新输入!", Toast.LENGTH_SHORT).show();
				} else if (!password.equals(password2)) {
					Toast.makeText(getApplicationContext(), "密码不一致,请重新输入!", Toast.LENGTH_SHORT).show();
				} else if (!NetworkUtils.checkNet(ChangeCodePasswordActivity.this)) {
					Toast.makeText(getApplicationContext(), "没有网络,暂时无法修改!", Toast.LENGTH_SHORT).show();
				} else {
					// lisener is a field initialized when the activity is constructed, so it is
					// already set when any click runs.
					JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(lisener, ChangeCodePasswordActivity.this, true, false);
					jsonAsynTask.setArg0("txyUserinfo");
					jsonAsynTask.setArg1("updatePasswordService");
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("username", mAccounts);
					hashMap.put("password", password);
					jsonAsynTask.setParams(hashMap);
					jsonAsynTask.execute();
				}
			}
		});
	}

	WebServiceListenerXml lisener = new WebServiceListenerXml() {
		@Override
		public void onComplete(String result) {
			// A null result is reported as a network problem, and the screen stays open for
			// another try.
			if (result == null) {
				Toast.makeText(getApplicationContext(), "网络不好 ，请检查网络", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(result);
				if ("000".equals(jsonObject.getString("returnCode"))
						&& "1".equals(((JSONObject) jsonObject.getJSONArray("updatePassword").get(0)).getString("COLNUM"))) {
					Toast.makeText(getApplicationContext(), "密码重设成功,请重新登录", Toast.LENGTH_SHORT).show();
					// 登录界面优先读取保存的账号密码
					PrefsUtils.writePrefs(ChangeCodePasswordActivity.this, "username", mAccounts);
					PrefsUtils.writePrefs(ChangeCodePasswordActivity.this, "password", password);
					Intent intent = new Intent(ChangeCodePasswordActivity.this, LoginActivity.class);
					// CLEAR_TOP closes the activities above an existing LoginActivity in the task,
					// so this screen and the earlier reset steps do not stay on the back stack.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("mAccounts", mAccounts);
					intent.putExtra("password", password);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(getApplicationContext(), "密码重设失败", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				Toast.makeText(getApplicationContext(), "服务器异常,请稍后再试", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	};
}
