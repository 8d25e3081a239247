/*
 * Shows the device's image folders as a list and opens a detail screen for the folder the user
 * taps. A background task asks MediaStore for JPEG and PNG images larger than 30000 bytes and
 * groups their paths by parent directory. subGroupOfImage turns each group into a
 * SelectPictureBean holding the folder name, path, count and first image, which PictureAdapter
 * displays. The selected-picture list travels to PictureDetailActivity and is replaced when that
 * screen returns result code 222.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.entry.SelectPictureBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SelectPictureActivity extends Activity implements View.OnClickListener {


	private ListView lv_picture;
	public PictureAdapter pictureAdapter;
	
	private RelativeLayout tab_backx;
	private TextView tv_title_name;
	/**
	 * Pictures selected so far; starts empty and is replaced by the "checklist" extra that the
	 * detail screen returns.
	 */
	private ArrayList<SelectPictureBean> checklists;
	private LinearLayout rr_button;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.activity_select_picture);
		ProjectApplication.tempGrowAcivty.add(this);
		checklists=new ArrayList<SelectPictureBean>();
		initData();
		initView();
		initLisener();
	}

	private void initLisener() {
		
		lv_picture.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SelectPictureBean pictureBean = (SelectPictureBean) pictureAdapter.getItem(position);
				Intent intent=new Intent(SelectPictureActivity.this,PictureDetailActivity.class);
				intent.putExtra("pictureBean", pictureBean);
				// Sent along so the detail screen starts from the current selection.
				intent.putExtra("checklists", checklists);
				startActivityForResult(intent, 0);
			}
		});
		tab_backx.setOnClickListener(this);
	}

	private void initView() {
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText("图片列表");
		lv_picture = (ListView) findViewById(R.id.lv_picture);
		tab_backx = (RelativeLayout) findViewById(R.id.tab_backx);
		
		rr_button = (LinearLayout) findViewById(R.id.rr_button);
		rr_button.setVisibility(View.GONE);

		LoadPictureAsynTask loadPictureAsynTask = new LoadPictureAsynTask();
		loadPictureAsynTask.execute();
	}


	private void initData() {
	}
	//异步实现加载图片
	private class LoadPictureAsynTask extends 
	AsyncTask<Void, Void, HashMap<String, ArrayList<String>>>{

		@Override
		protected HashMap<String, ArrayList<String>> doInBackground(Void... params) {
			HashMap<String, ArrayList<String>> mGruopMap=new HashMap<String, ArrayList<String>>();

			ContentResolver mContentResolver = getContentResolver();
			//只查询jpeg和png的图片 
			Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			// The three arguments bind in order to the two MIME placeholders and the size bound;
			// rows are sorted by DATE_MODIFIED with no direction, so oldest first.
			Cursor mCursor = mContentResolver.query(mImageUri, null, 
					"(" + MediaStore.Images.Media.MIME_TYPE + "=?  or " + 
							MediaStore.Images.Media.MIME_TYPE + "=?)  and " +
							MediaStore.Images.Media.SIZE +" >?" +" ",
							new String[] { "image/jpeg", "image/png" ,"30000" }, MediaStore.Images.Media.DATE_MODIFIED);
			while(mCursor.moveToNext()){
				String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
				//获取图片的父路径
				String parentName=new File(path).getParentFile().getAbsolutePath();
				// The first image in a folder creates its list and later ones are appended, so
				// each list keeps the cursor's date order.
				if(!mGruopMap.containsKey(parentName)){
					ArrayList<String> chileList=new ArrayList<String>();
					chileList.add(path);
					mGruopMap.put(parentName, chileList);
				}
				else{
					mGruopMap.get(parentName).add(path);
				}
			}
			mCursor.close();
			return mGruopMap;
		}

		@Override
		protected void onPostExecute(
				HashMap<String, ArrayList<String>> result) {
			if(result!=null){
				// When no image matched, subGroupOfImage returns null and getCount reports 0, so
				// the list stays empty.
				ArrayList<SelectPictureBean> lists=subGroupOfImage(result);
				pictureAdapter=new PictureAdapter();
				pictureAdapter.setLists(lists);
				lv_picture.setAdapter(pictureAdapter);
			}
			super.onPostExecute(result);
		}
	}
	private static class  ViewHolder {
		  public SimpleDraweeView iv_image;
		  public TextView tv_path;
		 }	
	private class PictureAdapter extends BaseAdapter{

		private ViewHolder viewHolder;
		private ArrayList<SelectPictureBean> lists;

		public void setLists(ArrayList<SelectPictureBean> lists) {
			this.lists = lists;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return lists==null?0:lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				viewHolder=new ViewHolder();
				convertView=View.inflate(getApplicationContext(), 
						R.layout.item_picturefile, null);
				viewHolder.iv_image = (SimpleDraweeView) convertView.findViewById(R.id.iv_image);
				viewHolder.tv_path = (TextView) convertView.findViewById(R.id.tv_path);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}

			// The folder thumbnail is its first image, loaded from a file URI.
			Uri uri = Uri.parse("file:///"+lists.get(position).getTopImagePathString());
			viewHolder.iv_image.setImageURI(uri);
			
			viewHolder.tv_path.setText(lists.get(position).getNameString());
			return convertView;
		}

	}

	/**
	 * Builds one bean per folder in HashMap iteration order, so folders are not sorted; a folder
	 * with five paths gets num 5.
	 */
	private ArrayList<SelectPictureBean> subGroupOfImage(HashMap<String, ArrayList<String>> mGruopMap){
		if(mGruopMap.size()==0){
			return null;
		}
		ArrayList<SelectPictureBean> list = new ArrayList<SelectPictureBean>();
		Iterator<Map.Entry<String, ArrayList<String>>> it = mGruopMap.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<String, ArrayList<String>> entry = it.next();
			SelectPictureBean mImageBeanParent=new SelectPictureBean();
			String key = entry.getKey();
			File file=new File(key);
			List<String> value = entry.getValue();

			mImageBeanParent.setNameString(file.getName());
			mImageBeanParent.setPathString(key);
			mImageBeanParent.setNum(value.size());
			// The first path added, which is the oldest image in that folder by modification date.
			mImageBeanParent.setTopImagePathString(value.get(0));
			list.add(mImageBeanParent);
		}
		return list;
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.tab_backx:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
		ProjectApplication.tempGrowAcivty.remove(this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(data!=null){
			switch (resultCode) {
			// Only result code 222 with data replaces the selection; any other result keeps the
			// current list.
			case 222:
				checklists=(ArrayList<SelectPictureBean>) data.getSerializableExtra("checklist");
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
