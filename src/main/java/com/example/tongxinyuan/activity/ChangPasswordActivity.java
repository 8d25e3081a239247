/*
 * Changes the account password over XMPP. After a network check, the typed old password must match
 * the one stored in preferences, and the two new entries must be non-empty and equal. Only then is
 * the connection re-established through ProjectApplication.connectAndLogin and the password
 * changed through Smack's AccountManager. The new password then replaces the stored one and the
 * screen closes. Each failed check shows a toast and leaves the stored values untouched.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.util.NetworkUtils;
import com.example.tongxinyuan.util.PrefsUtils;
import com.example.tongxinyuan.xmpp.XmppConnection;

import org.jivesoftware.smack.XMPPConnection;

/**
 * 修改密码
 *
 */
public class ChangPasswordActivity extends Activity implements
		OnClickListener {
	private TextView tab_move;
	private TextView tab_move1;
	private RelativeLayout tab_back_button;
	private TextView tab_title_name;
	private EditText et_password1;
	private EditText et_password2;
	private EditText et_password0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 把当前activity添加至activity音集合进行统一销毁
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.activity_chang_password);
		initView();
		initLisener();
	}

	private void initLisener() {
		tab_move1.setOnClickListener(this);
		tab_back_button.setOnClickListener(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
	}

	private void initView() {
		tab_title_name = (TextView) findViewById(R.id.tv_title_name);
		tab_title_name.setText("修改密码");
		tab_move = (TextView) findViewById(R.id.tv_add);
		tab_move.setVisibility(View.GONE);
		// The title bar's add button is hidden and its confirm button shown; tapping confirm runs
		// changePassword.
		tab_move1 = (TextView) findViewById(R.id.tv_ok);
		tab_move1.setVisibility(View.VISIBLE);
		et_password1 = (EditText) findViewById(R.id.et_password1);
		et_password2 = (EditText) findViewById(R.id.et_password2);
		et_password0 = (EditText) findViewById(R.id.et_password0);

		tab_back_button = (RelativeLayout) findViewById(R.id.rr_title_back);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rr_title_back:
			finish();
			break;
		case R.id.tv_ok:
			changePassword();
			break;
		}

	}

	private void changePassword() {
		if (NetworkUtils.checkNet(this)) {
			// 判断密码是否为空
			if(("").equals(et_password0.getText().toString().trim())){
				Toast.makeText(this,"密码密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}else if(!et_password0.getText().toString().trim().equals(PrefsUtils.readPrefs(this, "password"))){
				// 原始密码不一致
				Toast.makeText(getApplicationContext(), "原始密码不一样,请重试!", Toast.LENGTH_SHORT).show();
				return;
			}
			// Both new fields are compared after trimming, so leading and trailing spaces are
			// dropped from the saved password.
			if (!"".equals(et_password1.getText().toString().trim())
					&& !"".equals(et_password2.getText().toString().trim())) {
				// 两次输入密码一致
				if (et_password1.getText().toString().trim()
						.equals(et_password2.getText().toString().trim())) {
					try {
						XMPPConnection connection = XmppConnection.getConnection();
						//重新连接服务器
						ProjectApplication.connectAndLogin();
						//判断是否真的连接服务器
						if(connection!=null&&connection.isConnected()&&connection.isAuthenticated()){
							connection.getAccountManager().changePassword(
									et_password1.getText().toString().trim());
							Toast.makeText(getApplicationContext(), "修改密码成功!",
									Toast.LENGTH_SHORT).show();
							//清空储存的图片地址
							PrefsUtils.writePrefs(this, "photopath", "");
							PrefsUtils.writePrefs(this, "password", et_password1.getText().toString().trim());
							finish();
						
						}else{
							Toast.makeText(getApplicationContext(), "修改密码失败!",
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), "修改密码失败!",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "密码不一致,请重新输入!",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "密码为空,请重新输入!",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getApplicationContext(), "没有网络,暂时无法修改!",
					Toast.LENGTH_SHORT).show();
		}
	}
}
