/*
 * Shows a paged list of stored chat messages with one contact, whose account arrives as the
 * "userto" intent extra. initData counts that contact's rows in the chat database, derives the
 * page count at ten messages per page, and loads one page through getPageInfo. initView then hands
 * that list to MyAdapter and shows the page count, so initData must run first. The arrow clicks
 * parse the shown page number, move it by one, move the page field the other way, reload and
 * refresh the adapter. The adapter reduces each message body to a short label: voice, picture,
 * attachment, or the info text of a JSON message.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.entry.FileMessageBean;
import com.example.tongxinyuan.sqlite.DBConst;
import com.example.tongxinyuan.sqlite.DBManager;
import com.example.tongxinyuan.util.PrefsUtils;
import com.google.gson.Gson;
import com.minovan.txy.bean.HostoryBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @describe 聊天的历史记录
 *
 */
public class ChatHistoryActivity extends Activity implements View.OnClickListener {
	private ImageView iv_left;
	private ImageView iv_right;
	private TextView tv_page_now;
	private TextView tv_add;
	private TextView tv_title_name;
	private ListView lv_hisory;
	private TextView tv_total_page;
	private RelativeLayout rr_title_back;
	private MyAdapter myAdapter;
	private String mAccounts;
	private String ID;
	/**
	 * Number of ten-message pages, set in initData; its text form is also what the right-arrow
	 * check compares the label against.
	 */
	private int totalPage;
	/**
	 * Parsed back from tv_page_now's text before each step, so the label rather than this field is
	 * the real source of the current page.
	 */
	private int pageNow = 0;
	/**
	 * Value handed to queryChatPageInfo; the left arrow increments it and the right arrow
	 * decrements it, opposite to the shown page number.
	 */
	private int page = 0;
	private ArrayList<HostoryBean> hostoryBeanList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Each instance is added to the shared ProjectApplication.activitys list here and removed
		// again in onDestroy.
		ProjectApplication.activitys.add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_information);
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
		iv_left.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		rr_title_back.setOnClickListener(this);
	}

	private void initView() {
		tv_add = (TextView) findViewById(R.id.tv_add);
		tv_add.setVisibility(View.GONE);
		tv_page_now = (TextView) findViewById(R.id.tv_page_now);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		rr_title_back = (RelativeLayout) findViewById(R.id.rr_title_back);
		tv_total_page = (TextView) findViewById(R.id.tv_total_page);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		lv_hisory = (ListView) findViewById(R.id.lv_hisory);
		tv_page_now.setText("1");
		tv_total_page.setText(totalPage + "");
		tv_title_name.setText("聊天历史记录");
		myAdapter = new MyAdapter(hostoryBeanList);
		lv_hisory.setAdapter(myAdapter);
		// Replaces the "1" set above, so the label starts at totalPage, the same text the
		// right-arrow branch tests for.
		tv_page_now.setText(totalPage + "");

	}

	private void initData() {
		Intent intent = getIntent();
		String userto = intent.getStringExtra("userto");
		mAccounts = PrefsUtils.readPrefs(this, "mAccounts");
		ID = userto;
		DBManager db = DBManager.getDbInstance(this, DBConst.CHAT);
		int count = db.queryChatCount(ID);
		// Rounds up: 25 messages give 25 % 10 = 5, so 25 / 10 + 1 = 3 pages; 20 give exactly 2; 0
		// give 0 pages.
		if (count % 10 == 0) {
			totalPage = count / 10;
		} else {
			totalPage = count / 10 + 1;
		}
		hostoryBeanList = getPageInfo();
	}

	/**
	 * Besides returning the page, this overwrites the activity's hostoryBeanList field; the click
	 * handlers pass the result to the adapter themselves.
	 */
	private ArrayList<HostoryBean> getPageInfo() {
		DBManager dbManager = DBManager.getDbInstance(this, "T_CHAT");
		hostoryBeanList = dbManager.queryChatPageInfo(ID, page);
		return hostoryBeanList;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rr_title_back:// 点击标题栏返回键，相当于finish一次
			finish();
			break;
		case R.id.iv_left:
			// "0" is also treated as the first page, which is what the label shows when there are
			// no messages and totalPage is 0.
			if ("1".equals(tv_page_now.getText().toString())||"0".equals(tv_page_now.getText().toString())) {
				Toast.makeText(this, "已经是第一页了", Toast.LENGTH_SHORT).show();
			} else {
				// Example: label "3" and page 0 become page 1 and label "2".
				page++;
				pageNow = Integer.parseInt(tv_page_now.getText().toString());
				pageNow--;
				ArrayList<HostoryBean> pageInfo = getPageInfo();
				myAdapter.setHostoryBeanList(pageInfo);
				myAdapter.notifyDataSetChanged();
				tv_page_now.setText(pageNow + "");
			}
			break;
		case R.id.iv_right:
			if ((totalPage+"").equals(tv_page_now.getText().toString())) {
				Toast.makeText(this, "已经是最后一页了", Toast.LENGTH_SHORT).show();
			} else {
				pageNow = Integer.parseInt(tv_page_now.getText().toString());
				pageNow++;
				page--;
				ArrayList<HostoryBean> pageInfo = getPageInfo();
				myAdapter.setHostoryBeanList(pageInfo);
				myAdapter.notifyDataSetChanged();
				tv_page_now.setText(pageNow + "");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Keeps its own list reference; after setHostoryBeanList the caller must call
	 * notifyDataSetChanged for the ListView to redraw.
	 */
	private class MyAdapter extends BaseAdapter {
		List<HostoryBean> hostoryBeanList;
		private ViewHolder viewHolder;
      public void setHostoryBeanList(List<HostoryBean> hostoryBeanList) {
    	  this.hostoryBeanList = hostoryBeanList;
		}
		@Override
		public int getCount() {
			return hostoryBeanList.size();
		}

		public MyAdapter(List<HostoryBean> hostoryBeanList) {
			this.hostoryBeanList = hostoryBeanList;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated only when no recycled view is offered; recycled rows get their
			// cached ViewHolder back from the tag.
			if (null == convertView) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.item_chat_history, null);

				viewHolder = new ViewHolder();
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_right_time);
				viewHolder.tv_context = (TextView) convertView
						.findViewById(R.id.tv_content);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Tests are substring matches anywhere in the body and run in order, so any text
			// containing ".amr" shows as voice before the image checks are tried.
			if (hostoryBeanList.get(position).getContext().contains(".amr")) {
				viewHolder.tv_context.setText("一条语音");

			} else if (hostoryBeanList.get(position).getContext()
					.contains(".jpg")
					|| hostoryBeanList.get(position).getContext()
							.contains(".png")) {

				viewHolder.tv_context.setText("一张图片");

			} else {
				String context = hostoryBeanList.get(position).getContext();
				// The JSONObject parse only tests that the text is JSON; Gson then maps the same
				// text to FileMessageBean.
				try {
					// 不是 JSON 时抛出异常，按附件显示
					new JSONObject(context);

					Gson gson = new Gson();

					FileMessageBean fileMessageBean = gson.fromJson(
							hostoryBeanList.get(position).getContext(),
							FileMessageBean.class);
					// Type "30000" is labelled as an attachment; any other type shows the bean's
					// info text.
					if ("30000".equals(fileMessageBean.getType())) {
                      viewHolder.tv_context.setText("附件");
					} else {
						viewHolder.tv_context.setText(fileMessageBean.getInfo());
					}
				} catch (JSONException e) {
					viewHolder.tv_context.setText("附件");
					e.printStackTrace();
				}

			}

			viewHolder.tv_name.setText(hostoryBeanList.get(position).getName());
			viewHolder.tv_time.setText(hostoryBeanList.get(position).getTime());
			return convertView;
		}

	}

	/**
	 * Caches a row's three TextViews through setTag so getView skips findViewById on recycled
	 * rows.
	 */
	private static class ViewHolder {
		public TextView tv_name;
		public TextView tv_time;
		public TextView tv_context;
	}

}
