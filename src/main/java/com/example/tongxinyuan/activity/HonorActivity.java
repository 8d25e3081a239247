/*
 * Shows a student's honor records taken from the "documentEntry" intent extra, with the student's
 * name as the title. initData reads the extra before initView builds the list and decides whether
 * the no-data label shows; the back button closes the screen.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.adapter.HonorAdapter;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.entry.DocumentEntry;
import com.example.tongxinyuan.entry.StudentBasicInfoEntry;

public class HonorActivity extends Activity implements android.view.View.OnClickListener{

	private TextView tab_move;
	private TextView tab_title_name;
	private RelativeLayout tab_back_button;
	private ListView lv_honor;
	private DocumentEntry documentEntry;
	
	private HonorAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.activity_honor);
		initData();
		initView();
		initLisener();
	}
	
	@Override
    protected void onDestroy() {
    	super.onDestroy();
    	ProjectApplication.activitys.remove(this);
    }
    
	private void initData() {
		// Null when the extra is absent, in which case no adapter is created.
		documentEntry = (DocumentEntry) getIntent().getSerializableExtra("documentEntry");
	}
	
	private void initView() {
		tab_move = (TextView) findViewById(R.id.tv_add);
		tab_move.setVisibility(View.GONE);
		tab_title_name = (TextView) findViewById(R.id.tv_title_name);
		tab_back_button = (RelativeLayout) findViewById(R.id.rr_title_back);
		lv_honor = (ListView) findViewById(R.id.lv_honor);
		TextView tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		if (documentEntry != null) {
			// The title comes from the first element of the basic-info list.
			tab_title_name.setText(((StudentBasicInfoEntry) documentEntry.getSelectStudentBasicInfo().get(0)).getSNAME());
			adapter = new HonorAdapter(this, documentEntry.getSelectStudentHonorInfo());
			lv_honor.setAdapter(adapter);
		}
		// The no-data label shows both when no entry was passed and when the honor list has zero
		// items, and is hidden otherwise.
		if (adapter == null || adapter.getCount() == 0) {
			tv_nodata.setVisibility(View.VISIBLE);
		}else {
			tv_nodata.setVisibility(View.GONE);
		}
		
		}
	
	private void initLisener() {
		tab_back_button.setOnClickListener(this);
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
