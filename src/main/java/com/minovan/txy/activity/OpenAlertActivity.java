/*
 * Shows a fixed notice that the school has not enabled the baby-viewing service, with a back
 * control that closes the screen. The activity adds itself to ProjectApplication.activitys in
 * onCreate.
 */
package com.minovan.txy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.ProjectApplication;

public class OpenAlertActivity extends Activity{

	private TextView tv_add;
	private TextView tv_title_name;
	private RelativeLayout rr_title_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.activity_openalert);
		
		tv_add = (TextView) findViewById(R.id.tv_add);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		rr_title_back = (RelativeLayout) findViewById(R.id.rr_title_back);
		
		// The title bar's add action has no use on this screen, so it is hidden.
		tv_add.setVisibility(View.GONE);
		tv_title_name.setText("看宝宝");
		
		TextView tv_alert_content = (TextView) findViewById(R.id.tv_alert_content);
		// Html.fromHtml turns the markup into a Spanned, so only the middle of the three joined
		// pieces, the service name, is drawn bold in the given colour.
		Spanned text = Html.fromHtml("温馨提示：所在学校暂未开通" + "<font color=#E68B37><b>看宝宝</b></font>" + "服务，如有疑问请与我们联系。");
		tv_alert_content.setText(text);
		
		
		rr_title_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
