/*
 * Lets the user compose a school notice with a title, body, signature, salutation, picture
 * placement and up to nine pictures, preview it, and publish it as a multipart upload. onCreate
 * reads the account and tenant from preferences, builds the views, and seeds the picture grid with
 * an add tile that stays at index 0, with chosen pictures following it. The picker, the camera and
 * both previews return through onActivityResult under request codes 2000 to 2003, and each branch
 * rewrites the adapter's list. Sending validates the fields, then configPicture shrinks each
 * picture on a worker thread and calls uploadPicture there, which posts any awarded credit back to
 * the main thread through handler.
 */
package com.example.tongxinyuan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.dialog.CustomProgressDialog;
import com.example.tongxinyuan.util.DateUtil;
import com.example.tongxinyuan.util.FileUtils;
import com.example.tongxinyuan.util.ImageUtils;
import com.example.tongxinyuan.util.NetworkUtils;
import com.example.tongxinyuan.util.PrefsUtils;
import com.example.tongxinyuan.util.StringUtilsTxy;
import com.example.tongxinyuan.view.NoScrollGridView;
import com.minovan.txy.activity.CameraActivity;
import com.minovan.txy.activity.PreviewInformationActivity;
import com.minovan.txy.activity.TongzhiSelectPictureActivity;
import com.minovan.txy.adapter.PictureAdapter;
import com.minovan.txy.bean.PictureBean;
import com.minovan.txy.bean.PictureFileBean;
import com.minovan.txy.flake.DvAppUtil;
import com.minovan.txy.utils.ToastAlone;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@SuppressLint("ShowToast")
public class AddSchoolInformationActivity extends Activity implements View.OnClickListener {
	protected static final String TAG = "AddSchoolInformationActivity";
	/**
	 * Set by the picture-placement radio group. It is true when rb_down is checked, which sends
	 * img_type 1 and puts the body text before the picture content. It is false, the default, for
	 * rb_up, which sends img_type 2.
	 */
	private boolean upOrDown;//true,标题下内容
	private EditText et_title;//标题名称
	private EditText et_content;//公告内容
	private EditText et_company_name;//单位名称
	private Button bt_send;//发送
	private Button bt_preview;//预览
	private String mAccounts;//用户帐号
	private RelativeLayout rr_title_back;//标题返回
	private TextView tab_title_name;//标题
	private RadioGroup rg_appellation;//称谓
	private RadioGroup rg_picture;//图文排列
	private TextView tv_add;//顶部添加按钮
	/**
	 * Holds the label of the checked salutation button and starts as 各位老师. Both uploadPicture and
	 * the preview map 无 to an empty desc1 and 智能匹配 to the $tname$ placeholder.
	 */
	private String appellation="各位老师";//带称谓
	private ArrayList<PictureBean> checkedPictures;//选择的图片
	private ArrayList<String> pictureurl;//图片请求路径
	private NoScrollGridView lv_picture;//图片展示网格
	private List<PictureFileBean> listPictureFileBean=new ArrayList<PictureFileBean>();//图片文件列表
	private String TENANT_ID;
	private TextView tv_right_time;//发布时间
	private PictureAdapter pictureAdapter;//图片适配器
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registers the activity in the application-wide list, and onDestroy removes it again, so
		// every add is paired with one remove.
		ProjectApplication.activitys.add(this);
		super.onCreate(savedInstanceState);
		mAccounts=PrefsUtils.readPrefs(this, "mAccounts");
		TENANT_ID=PrefsUtils.readPrefs(getApplicationContext(), "TENANT_ID");
		setContentView(R.layout.activity_add_school_information);
		checkedPictures=new ArrayList<PictureBean>();
		pictureurl=new ArrayList<String>();
		initData();
		initView();
		initLisener();
		// Restoring must come after initView, because pictureAdapter is only created there. The
		// list restored here is the one onSaveInstanceState stored under listPictureBean.
		if(savedInstanceState!=null){
			ArrayList<PictureBean> listPictureBean=(ArrayList<PictureBean>)savedInstanceState.getSerializable("listPictureBean");
			pictureAdapter.setList(listPictureBean);
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the whole adapter list, add tile included, so a recreated activity shows the same
		// pictures.
		ArrayList<PictureBean> listPictureBean=pictureAdapter.getList();
		outState.putSerializable("listPictureBean", listPictureBean);
	}
	@Override
	protected void onDestroy() {
		ProjectApplication.activitys.remove(this);
		super.onDestroy();
	}
	private void initLisener() {
		//标题返回按钮监听
		rr_title_back.setOnClickListener(this);
		//发送按钮
		bt_send.setOnClickListener(this);
		//预览按钮
		bt_preview.setOnClickListener(this);
		//图文排列监听
		rg_picture.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				// checkedId is ignored and the group is queried instead. Any other id leaves
				// upOrDown unchanged.
				if(R.id.rb_up==radioButtonId){
					upOrDown=false;
				}else if(R.id.rb_down==radioButtonId){
					upOrDown=true;
				}
			}
		});
		//称谓按钮
		rg_appellation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				//获取组里选中的按钮的ID
				int radioButtonId = group.getCheckedRadioButtonId();
				//根据ID获取RadioButton的实例
				RadioButton rb = (RadioButton)findViewById(radioButtonId);
				// The salutation is taken from the button's label, so the strings compared in
				// uploadPicture and in the preview must match the layout text exactly.
				appellation=rb.getText().toString();
			}
		});
		//图片列表监听
		lv_picture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PictureBean pictureBean=(PictureBean) pictureAdapter.getItem(position);//获取item项
				if(pictureBean.isAdd()){//true，直接跳转到添加图片
					//判断是否超过9张
					if(pictureAdapter.getCount()<=10){
						alertDialog();
					}else{
						ToastAlone.showToast(AddSchoolInformationActivity.this, "不能超过9张图片", Toast.LENGTH_SHORT);
					}
				}else{
					// Tapping a real picture opens the full-screen preview with the whole list and
					// the tapped index. The edited list comes back under request code 2002.
					Intent intent=new Intent(AddSchoolInformationActivity.this,com.minovan.txy.activity.PicturePreviewActivity.class);
					ArrayList<PictureBean> lists=pictureAdapter.getList();
					intent.putExtra("lists", lists);
					intent.putExtra("position", position);
					startActivityForResult(intent, 2002);
				}
			}
		});

	};
	//对话框
		private void alertDialog() {
			// The dialog is shown before its window is configured. Its content is then replaced by
			// the custom layout, anchored to the bottom of the screen.
			final AlertDialog dlg=new AlertDialog.Builder(AddSchoolInformationActivity.this).create();
			dlg.show();
			Window window=dlg.getWindow();
			window.setGravity(Gravity.BOTTOM);
			View view=View.inflate(AddSchoolInformationActivity.this, R.layout.dialog_add_icon, null);
			window.setContentView(view);
			View tv_select_picture=view.findViewById(R.id.tv_select_picture);
			View tv_cancle=view.findViewById(R.id.tv_cancle);
			View tv_photo=view.findViewById(R.id.tv_photo);
			//点击选择图片
			tv_select_picture.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("InlinedApi") @Override
				public void onClick(View v) {
					if (!NetworkUtils.checkNet(AddSchoolInformationActivity.this)) {
						Toast.makeText(AddSchoolInformationActivity.this, R.string.nonet, Toast.LENGTH_SHORT).show();
					} else {
				     //判断是否超过9张图片
					if(pictureAdapter.getCount()<10){
						Intent intent=new Intent(AddSchoolInformationActivity.this,TongzhiSelectPictureActivity.class);
						intent.putExtra("piclist",pictureAdapter.getList());
						intent.putExtra("activatynum", "33");//请求发布图片
						startActivityForResult(intent, 2000);
					}else{
						ToastAlone.showToast(AddSchoolInformationActivity.this, "不能超过9张图片", Toast.LENGTH_SHORT);
					}
					// The dialog closes after either outcome once the network check passes. With
					// no network it stays open.
					dlg.dismiss();
				}}
			});
			//点击拍照
			tv_photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!NetworkUtils.checkNet(AddSchoolInformationActivity.this)) {
						Toast.makeText(AddSchoolInformationActivity.this, R.string.nonet, Toast.LENGTH_SHORT).show();
					} else {
					//判断是否超过9张图片
					if(pictureAdapter.getCount()<10){
						Intent intent=new Intent(AddSchoolInformationActivity.this,CameraActivity.class);
						startActivityForResult(intent, 2001);
					}else{
						ToastAlone.showToast(AddSchoolInformationActivity.this, "不能超过9张图片", Toast.LENGTH_SHORT);
					}
					dlg.dismiss();
				}

				}
			});
			//点击取消
			tv_cancle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
		}
		/**
		 * Dispatches on the request code alone and never checks resultCode. Every branch except
		 * the camera one is skipped when data is null.
		 */
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
			case 2000:  //选择图片回调
				if(data!=null){
					if(pictureAdapter.getCount()<10){
						// The picker returns the full selection, so every existing non-add picture
						// is removed and replaced by checklist, leaving only the add tile from the
						// old list.
						checkedPictures=(ArrayList<PictureBean>) data.getSerializableExtra("checklist");//获取选择的图片
						ArrayList<PictureBean> pictureList=pictureAdapter.getList();
						//移除不是添加的图片
						Iterator<PictureBean> iterator=pictureList.iterator();
						while(iterator.hasNext()){
							PictureBean pictureBean=iterator.next();
							if(!pictureBean.isAdd()){
								iterator.remove();
							}
						}
						pictureList.addAll(checkedPictures);
						pictureAdapter.setList(pictureList);
					}else{
						Toast.makeText(getApplicationContext(), "不能超过9张图片", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 2001:  //拍照回调
				if(pictureAdapter.getCount()<10){
					if (data != null) {
						String path = data.getStringExtra("photopath");
						filePhoto = new File(path);
						if (filePhoto != null && filePhoto.exists()) {
							BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
							// 图片宽高都缩为原来的八分之一
							bitmapOptions.inSampleSize = 8;
							// For example, a 4000x3000 photo decodes to 500x375. The smaller
							// bitmap is then saved through ImageUtils.saveBitmap to the same path.
							Bitmap cameraBitmap = BitmapFactory.decodeFile(filePhoto.getAbsolutePath(), bitmapOptions);
							ImageUtils.saveBitmap(filePhoto.getAbsolutePath(), cameraBitmap);
							String imagePath=filePhoto.getAbsolutePath();
							ArrayList<PictureBean> pictureLists=pictureAdapter.getList();
							PictureBean pictureBean=new PictureBean();
							pictureBean.setPicturePath(imagePath);
							// The new entry is marked as checked and appended after the existing
							// pictures.
							pictureBean.setCheck(true);
							pictureLists.add(pictureBean);
							pictureAdapter.setList(pictureLists);
						}
					}
				}else{
					Toast.makeText(getApplicationContext(), "不能超过9张图片", Toast.LENGTH_SHORT).show();
				}
				break;
			case 2002:
				if(data!=null){
					// The preview returns its list under temp. The adapter's own list is edited in
					// place, keeping only the add tile, then refilled and redrawn with
					// notifyDataSetChanged.
					ArrayList<PictureBean> listPictureBean = new ArrayList<PictureBean>();
					listPictureBean=(ArrayList<PictureBean>)data.getSerializableExtra("temp");
					Iterator<PictureBean> iterator=pictureAdapter.getList().iterator();
					while(iterator.hasNext()){
						PictureBean pictureBean=iterator.next();
						if(!pictureBean.isAdd()){
							iterator.remove();
						}
					}
					pictureAdapter.getList().addAll(listPictureBean);
					pictureAdapter.notifyDataSetChanged();
				}
				break;
			case 2003:
				// The information preview returned data, so this screen reports result 1 to its
				// caller and closes, as it does after a successful send.
				if(data!=null){
					Intent intent=new Intent();
					setResult(1, intent);
					finish();
				}
				break;	
			default:
				break;
			}
		}
		//发布图片通知
		private void uploadPicture() {
			// Runs on the worker thread started by configPicture, after pictureurl has been filled
			// with the compressed copies.
			String infotype="1013";
			String desc1="";//称呼
			// For example, 各位老师 is sent unchanged, 无 becomes an empty desc1, and 智能匹配 becomes
			// $tname$.
			if(!"无".equals(appellation)){
				desc1=appellation;
				if("智能匹配".equals(appellation)){
					desc1="$tname$";
				}
			}
			String img_type;
			if(upOrDown){
				img_type="1";
			}else{
				img_type="2";
			}
			HashMap<String,String> params=new HashMap<String,String>(); 
			params.put("info_title", et_title.getText().toString());
			params.put("info_type", infotype);
			params.put("info_content", et_content.getText().toString());
			params.put("create_user", mAccounts);
			params.put("tenant_id", TENANT_ID);
			params.put("des1", desc1);
			params.put("des2",et_company_name.getText().toString());
			params.put("orgIds","");
			params.put("img_type", img_type);
			List<File> files=new ArrayList<File>();
			for(int i=0;i<pictureurl.size();i++){
				String picturePath=pictureurl.get(i);
				File file=new File(picturePath);
				files.add(file);
			}
			String result=FileUtils.fileUpload(params, files);
			// The upload call returns the response text directly. Success is recognised only by
			// this marker text inside that string.
			if(result.contains("success:send txyInfo success")){
				ToastAlone.showToast(AddSchoolInformationActivity.this, "发布成功", Toast.LENGTH_SHORT);
				Intent data=new Intent();
				setResult(1, data);
				finish();
				progressDialog.dismiss();
				if (result.contains("credit")) {
					// Everything after the last occurrence of credit is taken as the amount,
					// skipping its six letters. A reply ending in credit5 yields 5, and an empty
					// or 0 amount shows nothing.
					String credit = result.substring(result.lastIndexOf("credit")+6);
					if (!"".equals(credit) && !"0".equals(credit)) {
						Message msg = new Message();
						msg.what = 0;
						msg.obj = credit;
						// The credit toast is posted through handler because this code runs on the
						// worker thread.
						handler.sendMessage(msg);
					}
				}
			}else{
				ToastAlone.showToast(AddSchoolInformationActivity.this, "发布失败", Toast.LENGTH_SHORT);
				progressDialog.dismiss();
			}
		}

		/**
		 * Builds the views and the picture adapter. It must run before initLisener, which attaches
		 * listeners to these fields.
		 */
		private void initView() {
			tv_add=(TextView) findViewById(R.id.tv_add);
			rg_appellation=(RadioGroup) findViewById(R.id.rg_appellation);
			rg_picture=(RadioGroup) findViewById(R.id.rg_picture);
			et_company_name=(EditText) findViewById(R.id.et_company_name);
			et_company_name.setText(PrefsUtils.readPrefs(this, "company_name"));
			bt_preview=(Button) findViewById(R.id.bt_preview);
			bt_preview.setVisibility(View.VISIBLE);
			tv_right_time = (TextView) findViewById(R.id.tv_right_time);
			// Shows the current time as the publish time when the screen opens. It is not
			// refreshed later.
			String date2Str = DateUtil.date2Str(new Date(), "yyyy-MM-dd HH:mm:ss");
			tv_right_time.setText(date2Str);
			tab_title_name =(TextView) findViewById(R.id.tv_title_name);
			tv_add=(TextView) findViewById(R.id.tv_add);
			lv_picture=(NoScrollGridView) findViewById(R.id.lv_picture);
			// The grid starts with a single add tile. configPicture skips index 0, so this tile
			// has to stay first.
			ArrayList<PictureBean> pictureList=new ArrayList<PictureBean>();
			PictureBean pictureBean=new PictureBean();
			pictureBean.setAdd(true);
			pictureList.add(pictureBean);
			
			pictureAdapter=new PictureAdapter(getApplicationContext());
			lv_picture.setAdapter(pictureAdapter);
			pictureAdapter.setList(pictureList);
			tv_add.setVisibility(View.GONE);
			tab_title_name.setText(R.string.school_add);
			rr_title_back = (RelativeLayout) findViewById(R.id.rr_title_back);
			et_title = (EditText) findViewById(R.id.et_title);
			et_content = (EditText) findViewById(R.id.et_content);
			bt_send = (Button) findViewById(R.id.bt_send);
		}
		private void initData() {
			
		}	

		/**
		 * Routes taps on the back area, send and preview, all of which are registered in
		 * initLisener.
		 */
		public void onClick(View p) {
			switch (p.getId()) {
			case R.id.rr_title_back:
				finish();
				break;
			case R.id.bt_send:
				if (!NetworkUtils.checkNet(AddSchoolInformationActivity.this)) {
					Toast.makeText(AddSchoolInformationActivity.this, R.string.nonet, Toast.LENGTH_SHORT).show();
				} else {
				// Send requires a network and a non-empty title and body. It then checks all three
				// lengths with checkNum before starting the upload.
				if (!TextUtils.isEmpty(et_title.getText()) && !TextUtils.isEmpty(et_content.getText())) {
					if (!checkNum(et_title.getText().toString(), 50)) {
						Toast.makeText(getApplicationContext(), "标题不能小于1大于50", Toast.LENGTH_SHORT).show();
						return;
					}
					if (!checkNum(et_content.getText().toString(), 3000)) {
						Toast.makeText(getApplicationContext(), "内容不能小于1大于3000", Toast.LENGTH_SHORT).show();
						return;
					}
					if (!checkNum(et_company_name.getText().toString(), 50)) {
						Toast.makeText(getApplicationContext(), "署名不能小于1大于50", Toast.LENGTH_SHORT).show();
						return;
					}
					StringBuffer pictureContent=new StringBuffer();
					for(PictureFileBean pictureFile:listPictureFileBean){
						pictureContent.append(pictureFile.content);
					}
					if(upOrDown){
						pictureContent.insert(0,"<p>"+et_content.getText().toString()+"</p>");
					}else{
						pictureContent.append("<p>"+et_content.getText().toString()+"</p>");
					}
					//上传图片
					configPicture();
				} else {
					Toast.makeText(getApplicationContext(), "标题或内容不能为空!", Toast.LENGTH_SHORT).show();
				}
			}
				break;
			case R.id.bt_preview://预览
				if (!NetworkUtils.checkNet(AddSchoolInformationActivity.this)) {
					Toast.makeText(AddSchoolInformationActivity.this, R.string.nonet, Toast.LENGTH_SHORT).show();
				} else {
					if (StringUtilsTxy.isNull(et_title.getText().toString())) {
						Toast.makeText(getApplicationContext(), "标题不能为空", Toast.LENGTH_SHORT).show();
						return;
					}
					if (StringUtilsTxy.isNull(et_content.getText().toString())) {
						Toast.makeText(getApplicationContext(), "内容不能为空", Toast.LENGTH_SHORT).show();
						return;
					}
					if (StringUtilsTxy.isNull(et_company_name.getText().toString())) {
						Toast.makeText(getApplicationContext(), "署名不能为空", Toast.LENGTH_SHORT).show();
						return;
					}
					if (!checkNum(et_title.getText().toString(), 50)) {
						Toast.makeText(getApplicationContext(), "标题不能小于1大于50", Toast.LENGTH_SHORT).show();
						return;
					}
					if (!checkNum(et_content.getText().toString(), 3000)) {
						Toast.makeText(getApplicationContext(), "内容不能小于1大于3000", Toast.LENGTH_SHORT).show();
						return;
					}
					if (!checkNum(et_company_name.getText().toString(), 50)) {
						Toast.makeText(getApplicationContext(), "署名不能小于1大于50", Toast.LENGTH_SHORT).show();
						return;
					}
					// The preview passes only 各位老师 through unchanged and maps 智能匹配 to $tname$. Any
					// other label, including 无, gives an empty desc1.
					String desc1 = "";
					if (!"无".equals(appellation)) {
						if ("智能匹配".equals(appellation)) {
							desc1 = "$tname$";
						}
						if ("各位老师".equals(appellation)) {
							desc1 = appellation;
						}
					}
					String context = et_content.getText().toString();
					Intent intent = new Intent(AddSchoolInformationActivity.this, PreviewInformationActivity.class);
					intent.putExtra("name", "校内通知预览");
					intent.putExtra("infotype", "1013");
					intent.putExtra("desc1", desc1);
					intent.putExtra("upOrDown", upOrDown);
					intent.putExtra("context", context);
					intent.putExtra("infotitle", et_title.getText().toString());
					intent.putExtra("desc2", et_company_name.getText().toString());
					intent.putExtra("listpicture", pictureAdapter.getList());
					// The preview's result comes back as request code 2003, where a non-null
					// intent finishes this screen.
					startActivityForResult(intent, 2003);
				}
				break;
			default:
				break;
			}
		}
		//对话框
		protected CustomProgressDialog progressDialog;
		protected File filePhoto;
		/**
		 * 检查字数是否合法
		 * 
		 * @param value
		 *            字符串
		 * @param max
		 *            最大字符数
		 * @return
		 */
		private boolean checkNum(String value, int max) {
			// Both bounds are exclusive. With max 50, lengths from 2 to 49 pass, while a
			// one-character title or a 50-character one fails.
			int min = 1;
			if (value.length() > min && value.length() < max) {
				return true;
			} else {
				return false;
			}
		}
		
		//图片操作
		private void configPicture(){
			// The dialog cannot be dismissed by touching outside it. uploadPicture closes it on
			// both success and failure.
			progressDialog=new CustomProgressDialog(this, R.style.progressDialog);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			new Thread(){
				public void run() {
					// Cleared first so a repeated send does not upload the copies from the
					// previous run.
					pictureurl.clear();
					// Starts at 1 to skip the add tile at index 0. Each picture is shrunk with
					// getSmallBitmap and saved as a new JPEG under Constants.temp_path, named
					// after the current time in milliseconds, and the path that saveBitmap returns
					// is collected.
					for (int i = 1; i < pictureAdapter.getList().size(); i++) {
						File file=new File(pictureAdapter.getList().get(i).getPicturePath());
						Bitmap smallBitmap = ImageUtils.getSmallBitmap(file.getAbsolutePath());
						String imagePath=Constants.temp_path+System.currentTimeMillis()+".jpg";
						String imageurl=ImageUtils.saveBitmap(imagePath,smallBitmap);
						pictureurl.add(imageurl);
					}
					uploadPicture();//发布图片通知
				}
			}.start();
		}
		/**
		 * Created as a field initializer on the main thread, so messages sent from the upload
		 * thread are handled there. Every message is treated as a credit amount in obj and shown
		 * with DvAppUtil.showToast_gold.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				DvAppUtil.showToast_gold(AddSchoolInformationActivity.this,(String)msg.obj);
			}
		};
	
	
}
