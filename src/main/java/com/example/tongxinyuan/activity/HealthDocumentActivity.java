/*
 * Shows a student's health records taken from the "documentEntry" intent extra, with the student's
 * name as the title. initData reads the extra and must run before initView, which builds the list
 * from it; the back button closes the screen.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.adapter.DocumentAdapter;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.entry.DocumentEntry;
import com.example.tongxinyuan.entry.StudentBasicInfoEntry;

public class HealthDocumentActivity extends Activity implements android.view.View.OnClickListener{

	private TextView tab_move;
	private ListView lv_document;
	private TextView tab_title_name;
	private RelativeLayout tab_back;
	private DocumentEntry documentEntry;
	private TextView tv_nodata;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.activity_health_document);
		initData();
		initView();
		initLisener();
	}
	
	 @Override
	    protected void onDestroy() {
	    	super.onDestroy();
	    	ProjectApplication.activitys.remove(this);
	    }
	    
	private void initLisener() {
		tab_back.setOnClickListener(this);
	}
	
	private void initData() {
		// Null when the extra is absent; initView then leaves the title unset and the list empty.
		documentEntry = (DocumentEntry) getIntent().getSerializableExtra("documentEntry");
	}
	
	private void initView() {
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		tab_move = (TextView) findViewById(R.id.tv_add);
		tab_move.setVisibility(View.GONE);
		tab_back = (RelativeLayout) findViewById(R.id.rr_back);
		tab_title_name = (TextView) findViewById(R.id.tv_title_name);
		lv_document = (ListView) findViewById(R.id.lv_document);
		if (documentEntry != null) {
			// The title comes from the first element of the basic-info list.
			tab_title_name.setText(((StudentBasicInfoEntry) documentEntry.getSelectStudentBasicInfo().get(0)).getSNAME());
			DocumentAdapter documentAdapter = new DocumentAdapter(documentEntry.getSelectStudentHealthInfo(),this);
			lv_document.setAdapter(documentAdapter);
			// The no-data label appears only when an entry was passed and its health list is
			// empty; with no entry it stays as the layout set it.
			if (documentEntry.getSelectStudentHealthInfo().size() <= 0) {
				tv_nodata.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rr_back:
			finish();
			break;

		default:
			break;
		}
	}

}
