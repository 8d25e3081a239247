/*
 * Lists reimbursement entries that arrive as a serialized ArrayList of TravelExpenseResultBean in
 * the intent, inflating one item_expense row per entry into ll_body. initData has to run before
 * initView because the row loop reads the list. The activity adds itself to
 * ProjectApplication.activitys when created and removes itself when destroyed.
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
import com.example.tongxinyuan.entry.TravelExpenseResultBean;

import java.util.ArrayList;

/**
 * 报销详情界面
 */

public class ExpenseDetailActivity extends Activity implements View.OnClickListener {
	private RelativeLayout rr_back;
	private TextView tv_title;
	private LinearLayout ll_body;
	private ArrayList<TravelExpenseResultBean> selectExpenseDetailResult;

	@Override
	protected void onCreate(Bundle arg0) {
		ProjectApplication.activitys.add(this);
		super.onCreate(arg0);
		setContentView(R.layout.activity_expense_detail);
		initData();
		initView();
		initLisener();
	}

	private void initLisener() {
		rr_back.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title_name);
		tv_title.setText("报销明细");
		rr_back = (RelativeLayout) findViewById(R.id.rr_title_back);
		ll_body = (LinearLayout) findViewById(R.id.ll_body);

		// One row per entry, in list order; an empty list leaves the body blank, and the extra
		// must be present because size() is called on it directly.
		for (int i = 0; i < selectExpenseDetailResult.size(); i++) {
			LinearLayout item_process = (LinearLayout) View.inflate(this, R.layout.item_expense, null);
			TextView tv_zaiyao = (TextView) item_process.findViewById(R.id.tv_zaiyao);
			TextView tv_code = (TextView) item_process.findViewById(R.id.tv_code);
			TextView tv_jine = (TextView) item_process.findViewById(R.id.tv_jine);
			TextView tv_kemu = (TextView) item_process.findViewById(R.id.tv_kemu);
			TextView tv_danjuzangsu = (TextView) item_process.findViewById(R.id.tv_danjuzangsu);

			tv_zaiyao.setText(selectExpenseDetailResult.get(i).getTITLE());
			tv_jine.setText(selectExpenseDetailResult.get(i).getAMOUNT());
			tv_kemu.setText(selectExpenseDetailResult.get(i).getTYPE());
			tv_danjuzangsu.setText(selectExpenseDetailResult.get(i).getNUMBER());
			// Only the process ID is given a label prefix; the other fields are shown as raw bean
			// values.
			tv_code.setText("流程编号:" + selectExpenseDetailResult.get(i).getPROCID());
			ll_body.addView(item_process);
		}

	}

	@SuppressWarnings("unchecked")
	private void initData() {
		// The unchecked cast requires the extra to be an ArrayList of these beans.
		selectExpenseDetailResult = (ArrayList<TravelExpenseResultBean>) getIntent().getSerializableExtra("selectExpenseDetailResult");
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
