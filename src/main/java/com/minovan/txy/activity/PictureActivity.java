/*
 * Shows the device's JPEG and PNG images from MediaStore in a grid, lets the user pick some, and
 * returns saved copies of the picks to the caller. A background task loads the image paths newest
 * first and then installs the grid adapter. Grid taps toggle each bean's check flag while keeping
 * checklist and the index counter in step, and these drive which buttons are enabled. The preview
 * screen can send back an edited selection, which replaces checklist and the grid flags.
 * Confirming copies, converts or compresses each pick on a worker thread, then a main-thread
 * Handler dismisses the progress dialog, sets result code 0 with a "checklist" extra and finishes.
 */
package com.minovan.txy.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.activity.ChatActivity;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.dialog.CustomProgressDialog;
import com.example.tongxinyuan.entry.SelectPictureBean;
import com.example.tongxinyuan.util.DeviceUtils;
import com.example.tongxinyuan.util.FileUtils;
import com.example.tongxinyuan.util.ImageUtils;
import com.example.tongxinyuan.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * 相册
 * 
 */
public class PictureActivity extends Activity implements View.OnClickListener {

	private GridView myGridView;
	private Button bt_preview;
	private Button bt_sure;
	private LinearLayout big;
	/**
	 * Filled by PictureAsynTask with the path of each MediaStore image row.
	 */
	private ArrayList<String> picpath;
	private GridAdapter myGridAdapter;
	private TextView tv_title_name;
	private RelativeLayout tab_backx;
	/**
	 * Beans backing the grid; built in onPostExecute, so it stays null until the scan finishes
	 * with at least one image.
	 */
	private ArrayList<SelectPictureBean> picture;
	private CheckBox cb_bigpic;
	/**
	 * Output list for the "original image" branch; a new list is created in onClick before a
	 * worker thread fills it.
	 */
	private ArrayList<SelectPictureBean> copypath;
	private Bitmap bits;
	/**
	 * Number of currently selected beans; when it drops to 0 the confirm, preview and
	 * original-size controls are disabled again.
	 */
	private int index = 0;
	private CustomProgressDialog progressDialog;
	private String activity;
	/**
	 * Selected beans in tap order; this is what preview, compression and copying read.
	 */
	private ArrayList<SelectPictureBean> checklist;
	private ArrayList<SelectPictureBean> datalist ;
	private Button bt_submit;
	/**
	 * Output list for the compressed branch, rebuilt by each call to getSmallImagepath.
	 */
	private ArrayList<SelectPictureBean> smallImagepath;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture);
		checklist = new ArrayList<SelectPictureBean>();
		datalist = new ArrayList<SelectPictureBean>();
		initview();
		initListener();
	}

	private void initListener() {
		big.setOnClickListener(this);
		bt_preview.setOnClickListener(this);
		bt_sure.setOnClickListener(this);
		tab_backx.setOnClickListener(this);
		
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap toggles the bean: an unchecked one is appended to checklist, a checked one
				// is removed from it by path.
				SelectPictureBean pictureBeans = (SelectPictureBean) myGridAdapter.getItem(position);
				if (pictureBeans.isCheck()) {
					index--;
					if (index==0) {
						big.setClickable(false);
						bt_sure.setEnabled(false);
						bt_preview.setEnabled(false);
					}
					pictureBeans.setCheck(false);
					// Iterator.remove lets entries be dropped during the loop without a
					// ConcurrentModificationException, and it removes every entry with the same
					// path.
					for (Iterator<SelectPictureBean> iterator = checklist.iterator(); iterator.hasNext();) {
						SelectPictureBean pictureBean = iterator.next();
						if (pictureBeans.getPathString().equals(pictureBean.getPathString())) {
							iterator.remove();
						}
					}
				}else {
					index++;
					bt_sure.setEnabled(true);
					big.setClickable(true);
					bt_preview.setEnabled(true);
					pictureBeans.setCheck(true);
					checklist.add(pictureBeans);
				}
				// Redraws the cells so the checkbox overlay follows the new flag.
				myGridAdapter.notifyDataSetChanged();
			}
		});
	}
	

	private void initview() {
		myGridView = (GridView) findViewById(R.id.gv_mgv);
		bt_preview = (Button) findViewById(R.id.bt_preview);
		bt_sure = (Button) findViewById(R.id.bt_sure);
		big = (LinearLayout) findViewById(R.id.li_checkbig);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tab_backx = (RelativeLayout) findViewById(R.id.tab_backx);
		tv_title_name.setText("图片列表");
		big.setClickable(false);
		cb_bigpic = (CheckBox) findViewById(R.id.cb_checkbig);
		// The scan runs asynchronously; the grid receives the adapter it shows in onPostExecute.
		PictureAsynTask pictureAsynTask = new PictureAsynTask();
		pictureAsynTask.execute();
		myGridView.setAdapter(myGridAdapter);
		bt_sure.setEnabled(false);
		bt_preview.setEnabled(false);
		bt_submit=(Button) findViewById(R.id.bt_submit);
		bt_submit.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_preview:
			// The limit is checked when the user acts rather than while picking, so a seventh tap
			// is accepted but preview and confirm then refuse with a toast.
			if (checklist.size() > 6) {
				Toast.makeText(getApplicationContext(), "不能超过6张图片", Toast.LENGTH_SHORT)
						.show();
			} else {
				Intent intent = new Intent(PictureActivity.this,PreviewPictureActivity.class);
				intent.putExtra("checklist",checklist);
				// The result is handled in onActivityResult only when resultCode is 111.
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.li_checkbig:
			// The whole row flips the checkbox, so tapping anywhere on it toggles the
			// original-size option.
			boolean b = cb_bigpic.isChecked();
			if (!b) {
				cb_bigpic.setChecked(true);
			} else {
				cb_bigpic.setChecked(false);
			}
			break;
		// 完成操作
		case R.id.bt_sure:
			if (checklist.size() > 6) {
				Toast.makeText(getApplicationContext(), "不能超过6张图片", Toast.LENGTH_SHORT)
						.show();
			} else {
				// A checked box keeps full-size files (getCopypath); otherwise each pick is
				// downsampled and re-encoded.
				if (cb_bigpic.isChecked()) {
					// 原图
					copypath = new ArrayList<SelectPictureBean>();
					getCopypath();
				} else {// 压缩
					progressDialog = new CustomProgressDialog(this,
							R.style.progressDialog);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.show();
					new Thread(savePictureRunnable).start();
				}
			}

			break;
		case R.id.tab_backx:
			finish();
			break;
		default:
			break;
		}
	}

	private void getCopypath() {
		// The comparison is exact and case-sensitive, so only the brand string "Huawei" takes the
		// first branch; every other value takes the file-copy branch.
		String pinpai = DeviceUtils.getBrand();
		if ("Huawei".equals(pinpai)) {
			progressDialog = new CustomProgressDialog(this,  
				         R.style.progressDialog);  
				     progressDialog.setCanceledOnTouchOutside(false);  
					progressDialog.show();	        	
					new Thread(huaweiSavePictureRunnable).start();
		}else {
			progressDialog = new CustomProgressDialog(this,  
				         R.style.progressDialog);  
				     progressDialog.setCanceledOnTouchOutside(false);  
				     progressDialog.show();	        	
				     new Thread(savepictureRunnable).start(); 
		}
		
	}

	/**
	 * 压缩保存图片地址
	 */
	private Runnable savePictureRunnable = new Runnable() {
		// Runs off the main thread. An exception is only printed and the message is still sent, so
		// the dialog is dismissed and the activity finishes even if some images were not saved.
		@Override
		public void run() {
			try {
				getSmallImagepath();
			} catch (Exception e) {
				e.printStackTrace();
			}
			messageHandler.sendMessage(messageHandler.obtainMessage());
		}
	};
	/**
	 * Built during construction on the main thread, so this Handler uses the main Looper and may
	 * touch the dialog and finish the activity.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			Intent intent = new Intent(PictureActivity.this,
					ChatActivity.class);
			intent.putExtra("checklist", smallImagepath);
			setResult(0, intent);
			finish();
		}
	};
	
	/**
	 * Same flow as savePictureRunnable, but it fills copypath through getHuaweiSmallImagepath and
	 * reports to huaweiHandler.
	 */
	private Runnable huaweiSavePictureRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				getHuaweiSmallImagepath();
			} catch (Exception e) {
				e.printStackTrace();
			}
			huaweiHandler.sendMessage(huaweiHandler.obtainMessage());
		}
	};
	/**
	 * Returns copypath, which the Huawei path fills.
	 */
	private Handler huaweiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			Intent intent = new Intent(PictureActivity.this,ChatActivity.class);
			intent.putExtra("checklist", copypath);
			setResult(0, intent);
			finish();
		}
	};
	/**
	 * For each pick, ImageUtils.getSmallBitmap loads a reduced bitmap, and ImageUtils.saveBitmap
	 * writes it to pic_sendroot_path plus the current millisecond time plus ".jpg". The returned
	 * path and the original name go into a new bean.
	 */
	private ArrayList<SelectPictureBean> getSmallImagepath() {
		smallImagepath = new ArrayList<SelectPictureBean>();
		for (Iterator<SelectPictureBean> iterator = checklist.iterator(); iterator.hasNext();) {
			SelectPictureBean pictureBean = iterator.next();
			SelectPictureBean smallPictureBean = new SelectPictureBean(); 
			String picurl = pictureBean.getPathString();
			Bitmap bit = ImageUtils.getSmallBitmap(picurl);
			String imagePath = Constants.pic_sendroot_path
					+ System.currentTimeMillis() + ".jpg";
			String bigpath = ImageUtils.saveBitmap(imagePath, bit);
			smallPictureBean.setPathString(bigpath);
			smallPictureBean.setNameString(pictureBean.getNameString());
			smallImagepath.add(smallPictureBean);
		}
		return smallImagepath;
	}
	/**
	 * 拷贝保存图片
	 */
	private Runnable savepictureRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				getcopypath();
			} catch (Exception e) {
				e.printStackTrace();
			}
			copyHandler.sendMessage(copyHandler.obtainMessage());
		}
	};
	private Handler copyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			Intent intent = new Intent(PictureActivity.this,ChatActivity.class);
			intent.putExtra("checklist", copypath);
			setResult(0, intent);
			finish();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a non-null result with code 111 is applied; any other result keeps the current
		// selection as it was.
		if (data != null) {
			if (resultCode == 111) {
				datalist = new ArrayList<SelectPictureBean>();
				datalist = (ArrayList<SelectPictureBean>) data.getSerializableExtra("piccheck");
				// An empty returned list sets index to 0, and checklist is cleared below.
				index = datalist.size();
				bt_sure.setEnabled(index > 0);
				bt_preview.setEnabled(index > 0);
				checklist.clear();
				for (int i = 0; i < datalist.size(); i++) {
					checklist.add(datalist.get(i));
				}
				// Every grid bean is first unchecked and then takes the flag of a returned bean
				// with the same path. For example, with grid A, B, C and returned [A checked, C
				// unchecked], only A ends up checked.
				for (Iterator<SelectPictureBean> iterator = picture.iterator(); iterator.hasNext();) {
					SelectPictureBean pictureBean = iterator.next();
					pictureBean.setCheck(false);
					for (int j = 0; j < datalist.size(); j++) {
						if (pictureBean.getPathString().equals(datalist.get(j).getPathString())) {
							boolean b= datalist.get(j).isCheck();
							pictureBean.setCheck(b);
						}
					}
				}
				myGridAdapter.setList(picture);
				// Setting the adapter again makes the grid rebuild every cell with the new flags.
				myGridView.setAdapter(myGridAdapter);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 华为保存
	 */
	protected void getHuaweiSmallImagepath() {
		for (int i = 0; i < checklist.size(); i++) {  
			 SelectPictureBean copyPictureBean = new SelectPictureBean(); 
			String imagepath = checklist.get(i).getPathString();
			LogUtils.e("原图片路径",imagepath);
			Long start = System.currentTimeMillis();
			String path=ImageUtils.getHuaWeiSmallBitmap(imagepath);
			Long end = System.currentTimeMillis();
			LogUtils.e("保存", (end-start)+"");
			LogUtils.e("保存后图片路径", path);
			copyPictureBean.setPathString(path);
			copypath.add(copyPictureBean);
		}
	}

	/**
	 * Copies each picked file byte for byte to a new file named from the current millisecond time
	 * under pic_sendroot_path, collecting the new paths in copypath. After the loop it sets the
	 * result, dismisses the dialog and finishes itself.
	 */
	protected void getcopypath() {
		for (int i = 0; i < checklist.size(); i++) {  
			 SelectPictureBean copyPictureBean = new SelectPictureBean(); 
			String imagepath = checklist.get(i).getPathString();
			LogUtils.e("原图片路径",imagepath);
			File fileOriginal = new File(imagepath);
			
			
			
			String imagepatcy= Constants.pic_sendroot_path
					+ System.currentTimeMillis() + ".jpg";
			FileUtils.copyfile(fileOriginal,new File(imagepatcy));
			LogUtils.e("保存后图片路径", new File(imagepatcy).getAbsolutePath());
			copyPictureBean.setPathString(imagepatcy);
			copypath.add(copyPictureBean);
		}
		Intent intent = new Intent(PictureActivity.this,ChatActivity.class);
		intent.putExtra("checklist", copypath);
		setResult(0, intent);
		progressDialog.dismiss();
		finish();
	
	}

	
	/**
	 * Grid adapter over a list of beans; getCount reports 0 until setList has been called.
	 */
	class GridAdapter extends BaseAdapter {

		private ArrayList<SelectPictureBean> list;
		private ViewHolder viewHolder;

		public void setList(ArrayList<SelectPictureBean> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		public int getCount() {
			return list == null ? 0 : list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			
			// Reuses the recycled cell's ViewHolder so that findViewById runs only once per cell
			// view.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(),
						R.layout.gridviewpic_item, null);
				viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_picture);
				viewHolder.cb = (CheckBox) convertView.findViewById(R.id.cb_check);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Only paths containing one of these extensions are loaded, as a file URI.
			if (list.get(position).getPathString().contains(".jpg") ||list.get(position).getPathString().contains(".png")||list.get(position).getPathString().contains(".jpeg")||list.get(position).getPathString().contains(".JPG")) {
				Uri uri = Uri.parse("file:///" + list.get(position).getPathString());
				viewHolder.iv_image.setImageURI(uri);
			}
			// The checkbox is visible only on selected cells, so it also serves as the selection
			// marker.
			if (list.get(position).isCheck()) {
				viewHolder.cb.setVisibility(View.VISIBLE);
				viewHolder.cb.setChecked(true);
			}else {
				viewHolder.cb.setVisibility(View.GONE);
				viewHolder.cb.setChecked(false);
			}
			return convertView;
		}

	}


	@Override
	protected void onDestroy() {
		if (bits!=null) {
			if (!bits.isRecycled()) {
				bits.recycle();
			}
		}
		super.onDestroy();
	}
	/**
	 * Reads image paths from MediaStore in the background and turns them into grid beans on the
	 * main thread.
	 */
	private class PictureAsynTask extends AsyncTask<Void, Void, ArrayList<String>>{

		@Override
		protected ArrayList<String> doInBackground(Void... params) {
			// 准备容器
			picpath = new ArrayList<String>();
			ContentResolver mContentResolver = getContentResolver();
			// 准备图片的Cursor
			Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			Cursor mCursor = mContentResolver
					.query(mImageUri, null, "mime_type=? or mime_type=?  and _size>? ",
							new String[] { "image/jpeg", "image/png","30000" }, MediaStore.Images.Media.DATE_MODIFIED);
			while (mCursor.moveToNext()) {
				String path = mCursor.getString(mCursor
						.getColumnIndex(MediaStore.Images.Media.DATA));
				picpath.add(path);
			}
			mCursor.close();
			// Reversing the ascending order puts the most recently modified images first.
			Collections.reverse(picpath);
			return picpath;
		}
		@Override
		protected void onPostExecute(ArrayList<String> picpath) {
			super.onPostExecute(picpath);
			// When nothing is found, picture stays null and no adapter is installed.
			if (picpath.size()!=0) {
				picture = new ArrayList<SelectPictureBean>();
				for (Iterator<String> iterator = picpath.iterator(); iterator.hasNext();) {
					String string = iterator.next();
					SelectPictureBean mImageBeanParent = new SelectPictureBean();
					String key = string;
					File file = new File(key);
					// File.length() returns 0 for a missing or empty file, so such rows are left
					// out of the grid.
					if (file.length()>0) {
						mImageBeanParent.setNameString(file.getName());
						mImageBeanParent.setPathString(key);
						picture.add(mImageBeanParent);
					}
				}
				myGridAdapter = new GridAdapter();
				myGridAdapter.setList(picture);
				myGridView.setAdapter(myGridAdapter);
				return;
			}
		}
	}
	/**
	 * Views of one grid cell, stored as the cell's tag.
	 */
	private static class ViewHolder {
		public CheckBox cb;
		public ImageView iv_image;
	}

	
}
