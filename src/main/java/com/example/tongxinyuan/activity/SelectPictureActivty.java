/*
 * Lets the user pick images from the device's media store in a grid, switch between all images and
 * a single folder, take a photo, preview, and send the ticked images on. On creation
 * LoadPictureAsynTask queries the store, puts a camera cell in front of the found paths and fills
 * mGruopMap with those paths grouped by folder name. The folder popup is built from that map;
 * picking a row either reruns that task or runs LoadPictureAsynTaskSecond on one folder's paths.
 * Previews get the adapter's list through ProjectApplication.pictureBeans and an index in
 * Constants, and submit sends the ticked beans with four intent extras to SendGroupActiviy. The
 * text of tv_all_picture doubles as the mode flag that says whether grid position 0 is the camera
 * cell.
 */
package com.example.tongxinyuan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore.Images;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.dialog.CustomProgressDialog;
import com.example.tongxinyuan.entry.ImageBeanParent;
import com.example.tongxinyuan.entry.PictureBean;
import com.example.tongxinyuan.util.DipPxUtil;
import com.example.tongxinyuan.util.ImageUtils;
import com.example.tongxinyuan.util.LogUtils;
import com.example.tongxinyuan.util.PopupHelperUtil;
import com.example.tongxinyuan.view.MyImageView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

/**
 * 选择图片Activity
 */
public class SelectPictureActivty extends Activity implements OnClickListener, Serializable{
	private RelativeLayout tab_backx;
	private GridView gv_picture;
	public PictureAdapter pictureAdapter;
	private TextView tv_title_name;
	private RelativeLayout rr_bottom;
	private PopupWindow window;
	private ListView lv_class;
	private Button bt_submit;
	/**
	 * These four values are read from the launching intent in initData and passed on unchanged as
	 * extras to every activity started here.
	 */
	private String ofusernames,calssid,tenantid,createuser;
	public CustomProgressDialog pDialog;
	private TextView tv_all_picture;
	/**
	 * Maps a directory's last path component to the paths found in it, in query order, so
	 * directories with the same name in different places share one entry. Each run of
	 * LoadPictureAsynTask rebuilds it, and it is read when the folder popup opens.
	 */
	private HashMap<String, ArrayList<String>> mGruopMap= new HashMap<String,ArrayList<String>>();
	private static final String TAG = "SelectPictureActivty";
	/**
	 * Number of images found by the last full scan, not counting the camera cell; shown as the
	 * count of the "所有图片" popup row.
	 */
	public int count;
	/**
	 * Path of the first row of the last full scan, used as the thumbnail of the "所有图片" popup row;
	 * it stays null if the scan finds nothing.
	 */
	public String picturePath;
	/**
	 * Folder picked in the popup; LoadPictureAsynTaskSecond writes it into tv_all_picture once
	 * that folder's list is shown.
	 */
	protected String filePathName;
	private static final long serialVersionUID = 1L;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity sits in two application-wide lists from here until onDestroy removes it.
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.activity_select_picture_activty);
		initData();
		initView();
		initLisener();
		ProjectApplication.tempAcivty.add(this);
		// pictureAdapter stays null until this task's onPostExecute, which is why onResume checks
		// it.
		new LoadPictureAsynTask().execute();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// shows the ticks made in the preview
		if (pictureAdapter != null) pictureAdapter.notifyDataSetChanged();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
		ProjectApplication.tempAcivty.remove(this);
	}
	private void initData() {
		Intent intent = getIntent();
		//全局通信录
		ofusernames = intent.getStringExtra("ofusernames");
		//班级
		calssid = intent.getStringExtra("calssid");
		//租户
		tenantid = intent.getStringExtra("tenantid");
		createuser = intent.getStringExtra("createuser");
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result whose "data" extra is a Bitmap is handled; a result without one, such as a
		// null intent, is ignored.
		if(data!=null && data.getExtras()!=null && data.getExtras().get("data") instanceof Bitmap){
		Bitmap bitmap = (Bitmap) data.getExtras().get("data");
		//获取照片名称
		String photoName = System.currentTimeMillis()+"";
		//进行图片的压缩
		bitmap = ImageUtils.scaleImg(bitmap, 5);
		//将压缩完的图片保存到本地
		String bitmapPath = ImageUtils.saveBitmap(Constants.temp_path+photoName+".jpg", bitmap);
		//图片集
		ArrayList<PictureBean> temp = new ArrayList<PictureBean>();
		// The preview gets a one-element list holding only the new photo, not the grid's list, so
		// ticks made there do not reach this grid.
		PictureBean pictureBean = new PictureBean();
		pictureBean.setPicturePath(bitmapPath);
		temp.add(pictureBean);
		Intent intent = new Intent(this,PreviewActivity.class);
		//通信录
		intent.putExtra("ofusernames", ofusernames);
		//班级
		intent.putExtra("calssid", calssid);
		//租户
		intent.putExtra("tenantid", tenantid);
		intent.putExtra("createuser", createuser);
		// The pictures reach the preview through this application-wide field; only the four
		// strings travel in the intent.
		ProjectApplication.pictureBeans = temp;
		startActivity(intent);
		}
	}
	private void initLisener() {
		tab_backx.setOnClickListener(this);

		gv_picture.setOnItemClickListener(new OnItemClickListener() {
			@SuppressLint("SdCardPath") 
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// In "所有图片" mode position 0 is the camera cell added by LoadPictureAsynTask; after
				// a folder is chosen the label holds the folder name and position 0 is an ordinary
				// picture.
				if (position == 0) {
					if("所有图片".equals(tv_all_picture.getText())){
						
						Intent intent=new Intent("android.media.action.IMAGE_CAPTURE");//打开系统相机的Action
						// The result comes back in onActivityResult. Any result carrying a bitmap
						// there is treated as a photo from this request, because requestCode is not
						// checked.
						startActivityForResult(intent, 3000);
					}else{
						Intent intent = new Intent(SelectPictureActivty.this,PreviewActivity.class);
						intent.putExtra("ofusernames", ofusernames);
						intent.putExtra("calssid", calssid);
						intent.putExtra("tenantid", tenantid);
						intent.putExtra("createuser", createuser);
						// The preview copies the adapter's list but ticks the same pictures, so its
						// ticks are in this list and the grid shows them in onResume. The preview's
						// position is one-based over the pictures alone; a folder has no camera cell.
						ProjectApplication.pictureBeans	 = pictureAdapter.getLists();
						Constants.previewPicturePostion = position + 1;
						startActivity(intent);
					}
				} else {
					Intent intent = new Intent(SelectPictureActivty.this,PreviewActivity.class);
					intent.putExtra("ofusernames", ofusernames);
					intent.putExtra("calssid", calssid);
					intent.putExtra("tenantid", tenantid);
					intent.putExtra("createuser", createuser);
					ProjectApplication.pictureBeans = pictureAdapter.getLists();
					// Example: with the camera cell in front, grid position 3 is the third
					// picture, so 3 is passed; in folder mode position 3 is the fourth picture, so
					// 4 is passed.
					Constants.previewPicturePostion = "所有图片".equals(tv_all_picture.getText()) ? position : position + 1;
					startActivity(intent);
				}
			}
		});
		rr_bottom.setOnClickListener(this);
		bt_submit.setOnClickListener(this);
		tab_backx.setOnClickListener(this);
	}

	private void initView() {
		bt_submit = (Button) findViewById(R.id.bt_submit);
		rr_bottom = (RelativeLayout) findViewById(R.id.rr_bottom);
		bt_submit.setText("确定");
		tab_backx = (RelativeLayout) findViewById(R.id.tab_backx);
		tv_all_picture = (TextView) findViewById(R.id.tv_all_picture);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		gv_picture = (GridView) findViewById(R.id.gv_picture);
		tv_title_name.setText("请选择图片");
	}

	@SuppressLint("InflateParams") 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_submit:
			submit();
			break;
		case R.id.rr_bottom:
				// The popup and its adapter are rebuilt on every tap, so the rows reflect
				// mGruopMap from the latest full scan, whatever folder the grid shows now.
				window = PopupHelperUtil.newBasicPopupWindow(this);
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View popupView = inflater.inflate(R.layout.pop_window_picture, null);
				// Folder rows come in HashMap iteration order; the "所有图片" row is then inserted at
				// index 0 and marked checked on every opening, even while a folder is shown.
				ArrayList<ImageBeanParent> temp = subGroupOfImage(mGruopMap);
				//所有图片
				ImageBeanParent allImageBeanParent = new ImageBeanParent();
				allImageBeanParent.setFolderName("所有图片");
				allImageBeanParent.setCheck(true);
				allImageBeanParent.setImageCounts(count);
				allImageBeanParent.setTopImagePath(picturePath);
				temp.add(0, allImageBeanParent);
				final InformationAdapter adapter = new InformationAdapter(temp);
				lv_class = (ListView) popupView.findViewById(R.id.lv_class);
				lv_class.setAdapter(adapter);
				lv_class.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// For the "所有图片" row this lookup normally gives null, but the value is
						// used only in the folder branch below.
						ArrayList<String> childList  = mGruopMap.get(adapter.getLists().get(position).getFolderName());
						
						// Clearing every row and then setting the chosen one leaves exactly one
						// ticked row, which InformationAdapter shows as the only visible checkbox.
						for ( int i = 0; i < adapter.getLists().size(); i++) {
							adapter.getLists().get(i).setCheck(false);
						}
						filePathName = adapter.getLists().get(position).getFolderName();
						adapter.getLists().get(position).setCheck(true);
						adapter.notifyDataSetChanged();
						// 开始异步任务
						if("所有图片".equals(adapter.getLists().get(position).getFolderName())){
							new LoadPictureAsynTask().execute();
						}else{
							new LoadPictureAsynTaskSecond().execute(childList);
						}
					}
				});
				window.setContentView(popupView);
				int height = DipPxUtil.dip2px(getApplicationContext(), 50);
				int[] location = new int[2];
				rr_bottom.getLocationOnScreen(location);
				// Anchored at the bottom centre and raised by 50 dp converted to pixels.
				window.showAtLocation(rr_bottom, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height);
			break;
		case R.id.tab_backx:
			finish();
			break;
		default:
			break;
		}
	}

	private void submit() {
		// Collects ticked beans in grid order. The camera cell is created unticked with its
		// checkbox hidden, so it stays out. With nothing ticked SendGroupActiviy still starts,
		// with an empty list.
		ArrayList<PictureBean> temp = new ArrayList<PictureBean>();
		for (int i = 0; i < pictureAdapter.getLists().size(); i++) {
			if (pictureAdapter.getLists().get(i).isCheck()) {
				temp.add(pictureAdapter.getLists().get(i));
			}
		}
		Intent intent = new Intent(this, SendGroupActiviy.class);
		// ArrayList is Serializable, so this picks the Serializable overload of putExtra and the
		// beans are serialized into the intent.
		intent.putExtra("temp", temp);
		intent.putExtra("ofusernames", ofusernames);
		intent.putExtra("calssid", calssid);
		intent.putExtra("tenantid", tenantid);
		intent.putExtra("createuser", createuser);
		startActivity(intent);
	}

	/**
	 * Grid adapter over PictureBean objects. Tick state is kept on the beans rather than in the
	 * views, so recycled cells show the right state and every holder of the list sees the same
	 * ticks.
	 */
	private class PictureAdapter extends BaseAdapter implements Serializable{
		private ArrayList<PictureBean> lists;

		private ViewHolder viewHolder;
		
		private static final String TAG = "PictureAdapter";
		private static final long serialVersionUID = 1L;
		public ArrayList<PictureBean> getLists() {
			return lists;
		}

		public void setLists(ArrayList<PictureBean> lists) {
			this.lists = lists;
		}

		@Override
		public int getCount() {
			// Reports no items while no list has been set.
			return this.lists == null ? 0 : this.lists.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(),
						R.layout.item_picture, null);
				viewHolder.iv_picture = (MyImageView) convertView
						.findViewById(R.id.iv_picture);
				viewHolder.cb_check = (CheckBox) convertView
						.findViewById(R.id.cb_check);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The listener is replaced before setChecked runs. A recycled cell's old listener
			// still holds the previous position, so calling setChecked first would write this
			// row's state into that other row's bean; with the new listener in place, setChecked
			// at most writes the bean's own value back.
			viewHolder.cb_check
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							lists.get(position).setCheck(isChecked);
						}
					});
			viewHolder.cb_check.setChecked(lists.get(position).isCheck());
			// The camera cell stores an image resource id as its path, so the path is parsed as an
			// int, and the cell is shown without a checkbox.
			if(lists.get(position).isPhoto() == true){
				viewHolder.cb_check.setVisibility(View.GONE);
				viewHolder.iv_picture.setImageResource(Integer.parseInt(lists.get(position).getPicturePath()));
			}else{
				// Every other cell loads its image file straight from its path through a file URI.
				Uri uri = Uri.parse("file:///"+lists.get(position).getPicturePath());
				viewHolder.iv_picture.setImageURI(uri);
				
				viewHolder.cb_check.setVisibility(View.VISIBLE);
			}
			
			LogUtils.e(TAG, "file:///"+lists.get(position).getPicturePath());
			return convertView;
		}
	}

	private class ViewHolder {
		public MyImageView iv_picture;
		public CheckBox cb_check;
	}

	/**
	 * Builds one popup row per map entry, with the list size as the count and the first stored
	 * path as the thumbnail. Example: an entry "Camera" mapped to three paths gives count 3 and
	 * the first of those paths. get(0) cannot fail, because each list is created holding one path.
	 */
	private ArrayList<ImageBeanParent>subGroupOfImage(HashMap<String, ArrayList<String>> mGruopMap2) {
		// An empty map gives an empty list, and the caller then calls add on the result.
		if(mGruopMap2.size() == 0){
			return new ArrayList<ImageBeanParent>();
		}
		ArrayList<ImageBeanParent> list = new ArrayList<ImageBeanParent>();
		Iterator<Entry<String, ArrayList<String>>> it =mGruopMap2.entrySet().iterator();
		while(it.hasNext()){
			Entry<String, ArrayList<String>> entry = it.next();
			ImageBeanParent mImageBeanParent = new ImageBeanParent();
			String key = entry.getKey();
			List<String> value = entry.getValue();
			mImageBeanParent.setFolderName(key);
			mImageBeanParent.setImageCounts(value.size());
			mImageBeanParent.setTopImagePath(value.get(0));
			mImageBeanParent.setCheck(false);
			list.add(mImageBeanParent);
		}
		return list;
	}

	/**
	 * Turns one folder's paths into unticked beans with no camera cell. The one-second sleep comes
	 * first, so an interrupt leaves the result null and the grid unchanged.
	 */
	private class LoadPictureAsynTaskSecond extends AsyncTask<ArrayList<String>, Void, ArrayList<PictureBean>>{
		@Override
		protected void onPreExecute() {
			pDialog = new CustomProgressDialog(SelectPictureActivty.this,R.style.progressDialog);
			pDialog.show();
			super.onPreExecute();
		}
		@Override
		protected ArrayList<PictureBean> doInBackground(ArrayList<String>... params) {
			ArrayList<PictureBean> lists = null;
			try {
				Thread.sleep(1000);
				lists = new ArrayList<PictureBean>();
				for (int i = 0; i < params[0].size(); i++) {
					PictureBean pictureBean = new PictureBean();
					pictureBean.setPicturePath(params[0].get(i));
					lists.add(pictureBean);
				}
				return lists;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return lists;
		}

		@Override
		protected void onPostExecute(ArrayList<PictureBean> result) {
			super.onPostExecute(result);
			// Only a non-null result swaps the list in and changes the label; the dialog and popup
			// close either way. window is set here because this task is started only from the
			// popup.
			if(result!=null){
				pictureAdapter.setLists(result);
				pictureAdapter.notifyDataSetChanged();
			tv_all_picture.setText(filePathName);
			}
			pDialog.dismiss();
			window.dismiss();
		}
	}

	/**
	 * Runs the same image query twice: the first pass builds the flat grid list, and the second
	 * groups the paths by folder into mGruopMap. Rows are ordered by DATE_MODIFIED with no
	 * direction given, so ascending.
	 */
	private class LoadPictureAsynTask extends AsyncTask<Void, Void, ArrayList<PictureBean>>{
		@Override
		protected void onPreExecute() {
			pDialog = new CustomProgressDialog(SelectPictureActivty.this,R.style.progressDialog);
			pDialog.show();
			super.onPreExecute();
		}
		@Override
		protected ArrayList<PictureBean> doInBackground(Void... params) {
			ArrayList<PictureBean> picturePaths = new ArrayList<PictureBean>();
			Uri mImageUri = Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = getContentResolver();	
				// SQL binds AND tighter than OR, so this selection reads jpeg OR (png AND size >
				// 30000), and the size limit applies to png rows only.
				Cursor mCursor = mContentResolver.query(mImageUri,null,
						Images.Media.MIME_TYPE+"=?"+ " or "+ 
						Images.Media.MIME_TYPE+"=?"+" and "+
						android.provider.MediaStore.Images.ImageColumns.SIZE+">? "
						, new String[] {"image/jpeg","image/png","30000"}, 
						Images.Media.DATE_MODIFIED);
				while(mCursor.moveToNext()){
					//获取图片路径
					String path = mCursor.getString(mCursor.getColumnIndex(Images.Media.DATA));
					PictureBean pictureBean = new PictureBean();
					pictureBean.setPicturePath(path);
					picturePaths.add(pictureBean);
				}
				mCursor.close();
				// Read before the camera cell is inserted, so it is a real image path.
				if(!picturePaths.isEmpty()) picturePath =picturePaths.get(0).getPicturePath();
				// Also taken before the insert, so the camera cell is not counted.
				count = picturePaths.size();
			// 第一项为拍照入口，路径中存放的是图片资源id
			PictureBean pictureBean = new PictureBean();
			pictureBean.setCheck(false);
			pictureBean.setPhoto(true);
			pictureBean.setPicturePathName("");
			pictureBean.setPicturePath("2130838780");
			picturePaths.add(0, pictureBean);
			//扫描相册，分组存放，父-》子   相册名称-》照片
			mGruopMap.clear();
			Uri mImageUri2 = Images.Media.EXTERNAL_CONTENT_URI;
			Cursor mCursor2 = mContentResolver.query(mImageUri2,null,
					Images.Media.MIME_TYPE+"=?"+ " or "+ 
					Images.Media.MIME_TYPE+"=? "+" and "+
					android.provider.MediaStore.Images.ImageColumns.SIZE+">? "
					, new String[] {"image/jpeg","image/png","30000"}, 
					Images.Media.DATE_MODIFIED);
			ArrayList<String> piclists2 = null;
			while(mCursor2.moveToNext()){
				//获取图片路径
				String path = mCursor2.getString(mCursor2.getColumnIndex(Images.Media.DATA));
				//获取相册名称
				String parentName = new File(path).getParentFile().getName();
				// The first path seen for a folder creates its list, so no list in the map is
				// empty.
				if(!mGruopMap.containsKey(parentName)){
					piclists2 =  new ArrayList<String>();
					piclists2.add(path);
					mGruopMap.put(parentName, piclists2);
				}else{
					mGruopMap.get(parentName).add(path);
				}
			}
			mCursor2.close();
			return picturePaths;
		}

		@Override
		protected void onPostExecute(ArrayList<PictureBean> result) {
			super.onPostExecute(result);
			if(result!=null){
			// A new adapter on every run, so ticks made before a rescan are lost.
			pictureAdapter = new PictureAdapter();
			pictureAdapter.setLists(result);
			gv_picture.setAdapter(pictureAdapter);
			}
			
			// window is null until the popup has been opened once. A later rescan comes from the
			// popup, so the label is reset to "所有图片", which makes item clicks treat position 0 as
			// the camera cell again.
			if(window!=null){
				tv_all_picture.setText("所有图片");
				window.dismiss();
			}
			pDialog.dismiss();
		}
	}

	/**
	 * Popup adapter over folder rows; the checkbox is shown and ticked only on the row whose check
	 * flag is set.
	 */
	private class InformationAdapter extends BaseAdapter {
		private PicViewHolder viewHolder;
		private ArrayList<ImageBeanParent> lists;

		public ArrayList<ImageBeanParent> getLists() {
			return lists;
		}

		public InformationAdapter(ArrayList<ImageBeanParent> lists) {
			this.lists = lists;
		}

		@Override
		public int getCount() {
			return this.lists.size();
		}

		@Override
		public Object getItem(int position) {
			return this.lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				viewHolder = new PicViewHolder();
				convertView = View.inflate(SelectPictureActivty.this,R.layout.item_picture_bottom, null);
				viewHolder.mImageView = (MyImageView) convertView.findViewById(R.id.group_image);
				viewHolder.mTextViewTitle = (TextView) convertView.findViewById(R.id.group_title);
				viewHolder.mTextViewCounts = (TextView) convertView.findViewById(R.id.group_count);
				viewHolder.cb_check = (CheckBox) convertView.findViewById(R.id.cb_check);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (PicViewHolder) convertView.getTag();
			}
			viewHolder.mTextViewTitle.setText(lists.get(position).getFolderName());
			// The count followed by a space and "张".
			viewHolder.mTextViewCounts.setText(Integer.toString(lists.get(position).getImageCounts())+" "+"张");
			Uri uri = Uri.parse("file:///"+lists.get(position).getTopImagePath());
			viewHolder.mImageView.setImageURI(uri);
			if(lists.get(position).isCheck() == true){
				viewHolder.cb_check.setVisibility(View.VISIBLE);
			}else{
				viewHolder.cb_check.setVisibility(View.GONE);
			}
			viewHolder.cb_check.setChecked(lists.get(position).isCheck());
			return convertView;
		}
	}
	private static class PicViewHolder {
		public TextView mTextViewTitle;
		public TextView mTextViewCounts;
		public MyImageView mImageView;
		public CheckBox cb_check;
	}
}
