/*
 * Shows a grid of chat pictures that arrive as a serialized list in the launching Intent, and
 * opens a preview of whichever picture is tapped. onCreate registers the activity in
 * ProjectApplication.activitys, reads the list, builds the views and adapter, and then wires the
 * listeners. The adapter keeps the same list, so the click handler reads the tapped item's path
 * through the adapter and sends it as "picpath" to ChatPicturePreview. onDestroy removes the
 * activity from the shared list again.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.entry.ChatPictureBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class SelectChatPictureActivity extends Activity implements OnClickListener{
	private GridView gv_picture;
	private ArrayList<ChatPictureBean> chatPictureBeanLists;
	private ChatPictureAdapter adapter;
	private RelativeLayout rr_title_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pairs with the removal in onDestroy, so the application-wide list holds this screen only
		// while it is alive.
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.activity_select_chat_picture);
		// initData must run before initView, because initView builds the adapter from
		// chatPictureBeanLists; in the other order the adapter would get null and show an empty
		// grid.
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
		rr_title_back.setOnClickListener(this);
		gv_picture.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position,
					long id) {
				Intent intent=new Intent(SelectChatPictureActivity.this, ChatPicturePreview.class);
				// position indexes the adapter's own list, which is the list the grid draws, so
				// the tapped cell and the path sent always match.
				intent.putExtra("picpath", adapter.getLists().get(position).getPicturePathString());
				startActivity(intent);
			}
		});
	}

	private void initView() {
		gv_picture=(GridView) findViewById(R.id.gv_chat_picture);
		TextView tv_title_name=(TextView) findViewById(R.id.tv_title_name);
		TextView tv_add=(TextView) findViewById(R.id.tv_add);
		tv_add.setVisibility(View.GONE);
		rr_title_back=(RelativeLayout) findViewById(R.id.rr_title_back);
		tv_title_name.setText("图片详情");
		adapter=new ChatPictureAdapter(chatPictureBeanLists);
		gv_picture.setAdapter(adapter);
	}

	private void initData() {
		// If the extra is missing, the list stays null and getCount reports zero cells.
		chatPictureBeanLists = (ArrayList<ChatPictureBean>) getIntent().getSerializableExtra("chatPictureBeanLists");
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
	class ChatPictureAdapter extends BaseAdapter{
		 private ArrayList<ChatPictureBean> lists;
		 private ViewHolder viewHolder;

		 public ChatPictureAdapter(ArrayList<ChatPictureBean> lists) {
			this.lists = lists;
		}
		 
		 public ArrayList<ChatPictureBean> getLists() {
				return lists;
			}

			@Override
			public int getCount() {
				// A null list counts as empty rather than failing, so an Intent without the extra
				// still opens a blank grid.
				return (lists == null ? 0 : lists.size());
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
				// A freshly inflated cell gets a new holder stored as its tag; a recycled cell
				// takes its holder back from the tag, so findViewById runs once per cell.
				if(convertView==null){
					viewHolder=new ViewHolder();
					convertView=View.inflate(getApplicationContext(), R.layout.item_chat_picture, null);
					viewHolder.iv_chat=(SimpleDraweeView) convertView.findViewById(R.id.iv_chat);
					convertView.setTag(viewHolder);
				}else{
					viewHolder = (ViewHolder) convertView.getTag();
				}
				// Turns the stored local path into a file URI by prefixing the scheme text, which
				// the SimpleDraweeView then loads.
				Uri uri = Uri.parse("file:///" +lists.get(position).getPicturePathString());
				viewHolder.iv_chat.setImageURI(uri);
				return convertView;
			}
			
		 }
	static class ViewHolder {
			public SimpleDraweeView iv_chat;
	}
	}
