/*
 * Lists office-supply detail items passed in by the launching screen. initData takes the
 * serialized item list from the intent extra, and initView then inflates one item_work row per
 * entry into ll_body, so initData must run first. The only click handled is the back button.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.entry.WorkDeatilBean;

import java.util.ArrayList;

public class WorkDetailActivity extends Activity implements View.OnClickListener{
	private RelativeLayout rr_back;
	private TextView tv_title; 
	private String type;
	private ArrayList<WorkDeatilBean> selectExpenseDetailResult;
	private LinearLayout ll_body;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added to the shared activity list here and removed in onDestroy.
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.activity_work_detail);
		initData();
		initView();
		initLisener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
	}
	private void initLisener(){
		rr_back.setOnClickListener(this);
	}
	private void initView(){
		tv_title=(TextView)findViewById(R.id.tv_title_name);
		tv_title.setText("办公用品明细");
		rr_back=(RelativeLayout)findViewById(R.id.rr_title_back);
		ll_body=(LinearLayout)findViewById(R.id.ll_body);
		// Rows are added in list order. An empty list leaves ll_body with no rows.
		for (int i = 0; i < selectExpenseDetailResult.size(); i++) {
			LinearLayout item_process = (LinearLayout) View.inflate(this,
					R.layout.item_work, null);
			TextView tv_zaiyao = (TextView) item_process
					.findViewById(R.id.tv_zaiyao);
			TextView tv_code = (TextView) item_process
					.findViewById(R.id.tv_code);
			TextView tv_jine = (TextView) item_process
					.findViewById(R.id.tv_jine);
			TextView tv_bianhao = (TextView) item_process
					.findViewById(R.id.tv_bianhao);
			// Each row shows the item's code, its name, and its quantity followed by its unit.
			tv_bianhao.setText(selectExpenseDetailResult.get(i).getOBJ_CODE());
			tv_zaiyao.setText(selectExpenseDetailResult.get(i).getOBJ_NAME());
			
			// The number and unit are joined by two spaces, so 5 and "box" give "5  box".
			tv_jine.setText(selectExpenseDetailResult.get(i).getOBJ_NUMBER()+"  "+
					selectExpenseDetailResult.get(i).getOBJ_UNIT());
			// Every row uses the same fixed caption.
			tv_code.setText("物品明细");
			ll_body.addView(item_process);
		}
	}
	private void initData(){
		type=getIntent().getStringExtra("type");
		// The extra is cast straight to ArrayList of WorkDeatilBean, so the sender must put
		// exactly that type under this key.
		selectExpenseDetailResult=(ArrayList<WorkDeatilBean>) getIntent().getSerializableExtra("selectExpenseDetailResult");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rr_title_back:
			finish();
			break;
		default:
			break;
		}

	}
}
