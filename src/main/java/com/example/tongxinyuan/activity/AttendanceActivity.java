/*
 * Shows one student's attendance records in a list, titled with that student's name, from a
 * DocumentEntry passed in the launching intent. initData reads the entry before initView builds
 * the list, and the back area is the only control wired up.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.adapter.AttendanceAdapter;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.entry.DocumentEntry;
import com.example.tongxinyuan.entry.StudentBasicInfoEntry;

public class AttendanceActivity extends Activity implements OnClickListener{
      private RelativeLayout tab_back;
	private TextView tab_title_name;
	private TextView tab_move;
    private ListView lv_attendance;
	private DocumentEntry documentEntry;//接收传递数据
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Kept in the app-wide activity list between onCreate and onDestroy.
		ProjectApplication.activitys.add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance);
		initData();
		initView();
		initLisener();
	}
	private void initLisener() {
		tab_back.setOnClickListener(this);
	}

	
	@Override
	protected void onDestroy() {
		ProjectApplication.activitys.remove(this);
		super.onDestroy();
	}
	private void initData() {
		documentEntry=(DocumentEntry) getIntent().getSerializableExtra("documentEntry");
		
	}
	private void initView() {
		tab_move=(TextView)findViewById(R.id.tv_add);
	    // The add button of the shared title bar is not used on this screen.
	    tab_move.setVisibility(View.GONE);
		tab_back=(RelativeLayout)findViewById(R.id.rr_title_back);
		tab_title_name=(TextView)findViewById(R.id.tv_title_name);
		lv_attendance=(ListView)findViewById(R.id.lv_attendance);
		// Without the extra, the list stays empty and the title keeps the layout's text. With it,
		// the first element of the basic-info list must exist and be a StudentBasicInfoEntry,
		// since get(0) and the cast are unchecked.
		if(documentEntry!=null){
			tab_title_name.setText(((StudentBasicInfoEntry) documentEntry.getSelectStudentBasicInfo().get(0)).getSNAME());
			// AttendanceAdapter receives the attendance list straight from the entry.
			AttendanceAdapter adapter=new AttendanceAdapter(AttendanceActivity.this, documentEntry.getSelectStudentAttenceInfo());
			lv_attendance.setAdapter(adapter);
		}
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rr_title_back:
			finish();
			break;
		}
		
	}

}
