/*
 * Shows a grid of grow pictures whose paths arrive as a string list in the Intent, each loaded
 * from Constants.imageGrowPath joined with the entry. The startup order and the activity
 * registration follow the chat picture screen: read the data, build the adapter from it, then add
 * the listeners. Tapping a cell sends the whole list and the tapped index to GrowPicturePreview,
 * which can then start at that picture.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;

import java.util.ArrayList;

public class SelectGrowPictureActivity extends Activity implements OnClickListener{
	private GridView gv_picture;
	private ArrayList<String> filePaths;
	private ChatPictureAdapter adapter;
	private RelativeLayout rr_title_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.activity_select_grow_picture);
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
				Intent intent=new Intent(SelectGrowPictureActivity.this, GrowPicturePreview.class);
				// The full list goes along, not just one path, so the preview receives every
				// picture and not only the one tapped.
				intent.putExtra("filePaths", adapter.getLists());
				// The index travels as a string, so tapping the third cell sends "2" and the
				// receiver must parse it back.
				intent.putExtra("position", position+"");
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
		// The adapter keeps the filePaths list itself, which is what getLists hands to the click
		// handler.
		adapter=new ChatPictureAdapter(filePaths);
		gv_picture.setAdapter(adapter);
	}

	private void initData() {
		// A missing extra leaves filePaths null, which the adapter shows as an empty grid.
		filePaths = getIntent().getStringArrayListExtra("filePaths");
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
		 private ArrayList<String> lists;
		 private ViewHolder viewHolder;

		 public ChatPictureAdapter(ArrayList<String> lists) {
			this.lists = lists;
		}
		 
		 public ArrayList<String> getLists() {
				return lists;
			}

			@Override
			public int getCount() {
				// A null list gives zero cells instead of an exception.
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
				// Inflation and lookup run only for new cells; recycled ones reuse the holder
				// saved as their tag.
				if(convertView==null){
					viewHolder=new ViewHolder();
					convertView=View.inflate(getApplicationContext(), R.layout.item_chat_picture, null);
					viewHolder.iv_chat=(ImageView) convertView.findViewById(R.id.iv_chat);
					convertView.setTag(viewHolder);
				}else{
					viewHolder = (ViewHolder) convertView.getTag();
				}
				// The base path and the entry are joined with no separator added, so each entry
				// must already fit directly after Constants.imageGrowPath.
				Uri uri =  Uri.parse(Constants.imageGrowPath+lists.get(position));
				viewHolder.iv_chat.setImageURI(uri);
				return convertView;
			}
			
		 }
	static class ViewHolder {
			public ImageView iv_chat;
	}
}
