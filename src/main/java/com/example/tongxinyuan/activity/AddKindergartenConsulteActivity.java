/*
 * Lets the user compose a kindergarten news item and either preview it or publish it, together
 * with up to nine pictures. The picture grid's adapter list always keeps an "add" placeholder bean
 * ahead of the real pictures. The gallery (2000), camera (2001) and picture preview (2002) results
 * rebuild that list, and the item preview result (2003) closes this screen. Sending validates the
 * form, then compresses every picture after the placeholder on a worker thread. The same thread
 * then posts the form fields and files through FileUtils.fileUpload and, on success, returns
 * result 1.
 */
package com.example.tongxinyuan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.dialog.CustomProgressDialog;
import com.example.tongxinyuan.util.DateUtil;
import com.example.tongxinyuan.util.FileUtils;
import com.example.tongxinyuan.util.HtmlRegexpUtil;
import com.example.tongxinyuan.util.ImageUtils;
import com.example.tongxinyuan.util.NetworkUtils;
import com.example.tongxinyuan.util.PrefsUtils;
import com.example.tongxinyuan.util.StringUtilsTxy;
import com.example.tongxinyuan.view.NoScrollGridView;
import com.minovan.txy.activity.CameraActivity;
import com.minovan.txy.activity.PicturePreviewActivity;
import com.minovan.txy.activity.PreviewInformationActivity;
import com.minovan.txy.activity.TongzhiSelectPictureActivity;
import com.minovan.txy.adapter.PictureAdapter;
import com.minovan.txy.bean.PictureBean;
import com.minovan.txy.flake.DvAppUtil;
import com.minovan.txy.utils.ToastAlone;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the click listener for the back, send and preview views wired in initLisener.
 */
public class AddKindergartenConsulteActivity extends Activity implements OnClickListener {
	protected static final String TAG = "AddKindergartenConsulteActivitys";
	private EditText et_hr;
	private RadioGroup rg_appellation;
	private RadioGroup rg_picture;
	private EditText et_company_name;
	private Button bt_preview;
	private TextView tv_add;
	private NoScrollGridView lv_picture;
	private TextView tv_title_name;
	private RelativeLayout rr_title_back;
	private RadioGroup radioGroup;
	private EditText et_title;
	private EditText et_content;
	private Button bt_send;
	private TextView tv_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The instance is registered in the shared ProjectApplication.activitys list here and
		// removed in onDestroy, so the list holds it only while it is alive.
		ProjectApplication.activitys.add(this);
		super.onCreate(savedInstanceState);
		// TENANT_ID and mAccounts are read once here and later sent as tenant_id and create_user
		// in uploadpicture1.
		TENANT_ID = PrefsUtils.readPrefs(getApplicationContext(), "TENANT_ID");
		mAccounts = PrefsUtils.readPrefs(AddKindergartenConsulteActivity.this, "mAccounts");
		setContentView(R.layout.activity_add_kindergarten_consulte);
		check = new ArrayList<PictureBean>();
		pictureurl = new ArrayList<String>();
		initView();
		initLisener();
		// This restore must follow initView, because the adapter is created there; the saved list
		// then replaces the single-placeholder list built in initView.
		if (savedInstanceState != null) {
			ArrayList<PictureBean> listPictureBean= (ArrayList<PictureBean>) savedInstanceState.getSerializable("listPictureBean");
			pictureAdapter.setList(listPictureBean);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The whole adapter list, placeholder included, is saved so that onCreate can restore the
		// grid after the activity is recreated.
		ArrayList<PictureBean> listPictureBean = pictureAdapter.getList();
		outState.putSerializable("listPictureBean",listPictureBean);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
	}

	private void initLisener() {
		rr_title_back.setOnClickListener(this);
		bt_send.setOnClickListener(this);
		bt_preview.setOnClickListener(this);
		// upOrDown only changes the img_type sent on upload: rb_down makes it true, which sends
		// "1", and rb_up makes it false, which sends "2".
		rg_picture.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				if (R.id.rb_up == radioButtonId) {
					upOrDown = false;
				} else if (R.id.rb_down == radioButtonId) {
					upOrDown = true;
				}
			}
		});
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				// The category label of the checked button is kept in text; uploadpicture1 and the
				// preview map the three known labels to codes 1010, 1011 and 1012.
				RadioButton rb = (RadioButton) AddKindergartenConsulteActivity.this.findViewById(radioButtonId);
				text = rb.getText().toString();
			}
		});
		rg_appellation.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				// The checked label becomes appellation; "无" sends no greeting and "智能匹配" is sent
				// as the "$name$" token.
				RadioButton rb = (RadioButton) AddKindergartenConsulteActivity.this.findViewById(radioButtonId);
				appellation = rb.getText().toString();
			}
		});
		lv_picture.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PictureBean pictureBean = (PictureBean) pictureAdapter.getItem(position);
				// Tapping the placeholder opens the source dialog, while tapping a real picture
				// opens the full list at that position in the previewer.
				if (pictureBean.isAdd()) {
					// The limit here is <=10, but the dialog's own checks use <10. With ten
					// adapter items the dialog still opens, and each choice then shows the limit
					// toast.
					if (pictureAdapter.getCount() <=10) {
						alertDialog();
					} else {
						ToastAlone.showToast(AddKindergartenConsulteActivity.this, "不能超过9张图片", Toast.LENGTH_SHORT);
					}
				} else {
					Intent intent = new Intent(AddKindergartenConsulteActivity.this, PicturePreviewActivity.class);
					ArrayList<PictureBean> lists = pictureAdapter.getList();
					intent.putExtra("lists", lists);
					intent.putExtra("position", position);
					// The previewer's "temp" list comes back under request 2002 and replaces every
					// non-placeholder picture.
					startActivityForResult(intent,2002);
				}
			}

		});
	}

	/**
	 * Builds a bottom-anchored sheet that offers the gallery, the camera or cancel; every choice
	 * dismisses the dialog.
	 */
	private void alertDialog() {
		final android.app.AlertDialog dlg = new android.app.AlertDialog.Builder(this).create();
		// The window is customised only after show(): its content is swapped for the
		// dialog_add_icon layout and its gravity set to the bottom.
		dlg.show();
		Window window = dlg.getWindow();
		window.setGravity(Gravity.BOTTOM);
		View view = View.inflate(AddKindergartenConsulteActivity.this, R.layout.dialog_add_icon, null);
		window.setContentView(view);
		View tv_select_picture = view.findViewById(R.id.tv_select_picture);
		View tv_cancle = view.findViewById(R.id.tv_cancle);
		View tv_photo = view.findViewById(R.id.tv_photo);
		tv_select_picture.setOnClickListener(new OnClickListener() {

			@Override
			@SuppressLint("InlinedApi")
			public void onClick(View v) {
				// The gallery branch checks the network first and then the count, and it passes
				// the current list so that the selector can return the full new selection.
				if (NetworkUtils.checkNet(AddKindergartenConsulteActivity.this)) {
					if (pictureAdapter.getCount() <10) {
						Intent intent = new Intent(AddKindergartenConsulteActivity.this, TongzhiSelectPictureActivity.class);
						intent.putExtra("piclist",pictureAdapter.getList());
						intent.putExtra("activatynum","22");
						startActivityForResult(intent,2000);
					} else {
						ToastAlone.showToast(AddKindergartenConsulteActivity.this, "不能超过9张图片", Toast.LENGTH_SHORT);
					}
				} else {
					Toast.makeText(getApplicationContext(), R.string.no, Toast.LENGTH_SHORT).show();
				}
				dlg.dismiss();
			}

		});
		tv_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The camera branch checks the count first; without a network it just dismisses
				// the dialog with no message.
				if (pictureAdapter.getCount() <10) {
					if (NetworkUtils.checkNet(AddKindergartenConsulteActivity.this)) {
						Intent intent = new Intent(AddKindergartenConsulteActivity.this, CameraActivity.class);
						startActivityForResult(intent,2001);
					}
				} else {
					ToastAlone.showToast(AddKindergartenConsulteActivity.this, "不能超过9张图片", Toast.LENGTH_SHORT);
				}
				dlg.dismiss();
			}
		});
		tv_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	/**
	 * Holds the last selection returned by the gallery under "checklist".
	 */
	private ArrayList<PictureBean> check;

	private PictureAdapter pictureAdapter;

	/**
	 * Every branch except 2003 needs a non-null data intent; a cancelled child with no data leaves
	 * the list unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 2000:
				if (null != data) {
					if (pictureAdapter.getCount() <10) {
						// The returned checklist is treated as the complete selection: all current
						// pictures are removed, leaving only the placeholder at the front, and the
						// checklist is appended after it.
						check = (ArrayList<PictureBean>) data.getSerializableExtra("checklist");
						ArrayList<PictureBean> picture = pictureAdapter.getList();
						Iterator<PictureBean> select = picture.iterator();
						while(select.hasNext()) {
							PictureBean pictureBean = select .next();
							if (!pictureBean.isAdd()) {
								select.remove();
							}
						}
						picture.addAll(check);
						pictureAdapter.setList(picture);
					} else {
						Toast.makeText(getApplicationContext(),"不能超过9张图片",Toast.LENGTH_SHORT).show();
					}
				}
				break;
			// A camera shot is appended as a checked bean only if the returned path names an
			// existing file.
			case 2001:if (pictureAdapter.getCount() <10) {
				if (null != data) {
					String path = data.getStringExtra("photopath");
					filePhoto = new File(path);
					if (null != filePhoto && filePhoto.exists()) {
						ArrayList<PictureBean> pictureLists = pictureAdapter.getList();
						PictureBean pictureBean = new PictureBean();
						pictureBean.setPicturePath(filePhoto.getAbsolutePath());
						pictureBean.setCheck(true);
						pictureLists.add(pictureBean);
						pictureAdapter.setList(pictureLists);
					}
				}
			} else {
				Toast.makeText(getApplicationContext(),"不能超过9张图片",Toast.LENGTH_SHORT).show();
			}
				break;
			case 2002:
				if (null != data) {
					ArrayList<PictureBean> select = new ArrayList<PictureBean>();
					ArrayList<PictureBean> temp1 = (ArrayList<PictureBean>) data.getSerializableExtra("temp");
					// This edits the adapter's own list in place, so notifyDataSetChanged is
					// needed instead of setList.
					Iterator<PictureBean> iterator = pictureAdapter.getList().iterator();
					while(iterator.hasNext()) {
						PictureBean pictureBean = iterator.next();
						if (!pictureBean.isAdd()) {
							iterator.remove();
						}
					}
					pictureAdapter.getList().addAll(temp1);
					pictureAdapter.notifyDataSetChanged();
				}
				break;
			// Any data from the item preview returns result 1 and closes this screen as well.
			case 2003:if(null != data) {
				Intent intent = new Intent();
				setResult(1, intent);
				finish();
			}
				break;
		}
	}
	/**
	 * Binds the views, fills the signature from the saved company_name, shows the current time as
	 * yyyy-MM-dd HH:mm:ss and seeds the grid.
	 */
	private void initView() {
		et_hr = (EditText) findViewById(R.id.et_hr);
		rg_appellation = (RadioGroup) findViewById(R.id.rg_appellation);
		rg_picture = (RadioGroup) findViewById(R.id.rg_picture);
		et_company_name = (EditText) findViewById(R.id.et_company_name);
		bt_preview = (Button) findViewById(R.id.bt_preview);
		tv_add = (TextView) findViewById(R.id.tv_add);
		lv_picture = (NoScrollGridView) findViewById(R.id.lv_picture);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		rr_title_back = (RelativeLayout) findViewById(R.id.rr_title_back);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		et_title = (EditText) findViewById(R.id.et_title);
		et_content = (EditText) findViewById(R.id.et_content);
		bt_send = (Button) findViewById(R.id.bt_send);
		et_company_name.setText(PrefsUtils.readPrefs(AddKindergartenConsulteActivity.this, "company_name"));
		bt_preview.setVisibility(View.VISIBLE);
		// The placeholder bean is the first list element, and configPicture relies on that by
		// starting its loop at index 1.
		ArrayList<PictureBean> pictureList = new ArrayList<PictureBean>();
		PictureBean pictureBean = new PictureBean();
		pictureBean.setAdd(true);
		pictureList.add(pictureBean);
		pictureAdapter = new PictureAdapter(getApplicationContext());
		lv_picture.setAdapter(pictureAdapter);
		pictureAdapter.setList(pictureList);
		tv_time = (TextView) findViewById(R.id.tv_right_time);
		tv_time.setText(DateUtil.date2Str(new Date(), "yyyy-MM-dd HH:mm:ss"));
		tv_add.setVisibility(View.GONE);
		tv_title_name.setText(R.string.addkindergarten);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rr_title_back:
				finish();
				break;
			case R.id.bt_send:
				// An empty title makes send do nothing and show no message. Otherwise the checks
				// run in order: network, title length, content and link, then signature length,
				// before configPicture is called.
				if (TextUtils.isEmpty(et_title.getText())) {
				} else {
					if (NetworkUtils.checkNet(this)) {
						if (checkNum(et_title.getText().toString(), 50)) {
							boolean bls = validateContentAndLink(et_content.getText().toString(), et_hr.getText().toString());
							if (bls) {
								if (checkNum(et_company_name.getText().toString(), 50)) {
									configPicture();
								} else {
									Toast.makeText(getApplicationContext(), "署名不能小于1大于50", Toast.LENGTH_SHORT).show();
								}
							}
						} else {
							Toast.makeText(getApplicationContext(), "标题不能小于1大于50", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(this, R.string.nonet, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			// Preview performs stricter checks than send: the title and signature must both be
			// non-empty, and the content must pass checkNum(…, 3000) even when a link is given.
			case R.id.bt_preview:
				if (NetworkUtils.checkNet(this)) {
					if (StringUtilsTxy.isNull(et_title.getText().toString())) {
						Toast.makeText(getApplicationContext(), "标题不能为空", Toast.LENGTH_SHORT).show();
					} else if (checkNum(et_title.getText().toString(), 50)) {
						boolean bl = validateContentAndLink(et_content.getText().toString(), et_hr.getText().toString());
						if (bl) {
							if (!StringUtilsTxy.isNull(et_company_name.getText().toString())) {
								if (checkNum(et_title.getText().toString(), 50)) {
									if (checkNum(et_content.getText().toString(), 3000)) {
										if (checkNum(et_company_name.getText().toString(), 50)) {
											// An unknown category label leaves infotype as the
											// empty string.
											String infotype = "";
											if (text.equals("普通资讯")) {
												infotype = "1010";
											}
											if (text.equals("健康食谱")) {
												infotype = "1011";
											}
											if (text.equals("卫生保健")) {
												infotype = "1012";
											}
											// In the preview, only "智能匹配" and the default greeting
											// set desc1; any other label except "无" leaves it
											// empty.
											String desc1 = "";
											if (!"无".equals(appellation)) {
												if ("智能匹配".equals(appellation)) {
													desc1 = "$name$";
												}
												if ("各位家长,老师".equals(appellation)) {
													desc1 = appellation;
												}
											}
											// A non-blank link is added to the content as an
											// anchor with an HTML-encoded href and no text, the
											// same way uploadpicture1 builds it.
											String context = et_content.getText().toString();
											if (!"".equals(et_hr.getText().toString().trim())) {
												context = context + "<p><a href=\"" + TextUtils.htmlEncode(et_hr.getText().toString()) + "\">"
														+ "</a></p>";
											}
											Intent intent = new Intent(this, PreviewInformationActivity.class);
											intent.putExtra("name", "园所资讯预览");
											intent.putExtra("infotype", infotype);
											intent.putExtra("desc1", desc1);
											intent.putExtra("upOrDown", upOrDown);
											intent.putExtra("context", context);
											intent.putExtra("infotitle", et_title.getText().toString());
											intent.putExtra("desc2", et_company_name.getText().toString());
											intent.putExtra("listpicture", pictureAdapter.getList());
											startActivityForResult(intent,2003);
										} else {
											Toast.makeText(getApplicationContext(), "署名不能小于1大于50",
													Toast.LENGTH_SHORT).show();
										}
									} else {
										Toast.makeText(getApplicationContext(), "内容不能小于1大于3000",
												Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(getApplicationContext(), "标题不能小于1大于50", Toast.LENGTH_SHORT)
											.show();
								}
							} else {
								Toast.makeText(getApplicationContext(), "署名不能为空", Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						Toast.makeText(getApplicationContext(), "标题不能小于1大于50", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, R.string.nonet, Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}
	/**
	 * Defaults for the category, greeting and picture placement apply until the user changes a
	 * radio group.
	 */
	private String text = "普通资讯";
	private String appellation = "各位家长,老师";
	/**
	 * Defaults to false, so img_type "2" is sent unless rb_down is checked.
	 */
	private boolean upOrDown;
	private String TENANT_ID;
	// 压缩后保存在本地、待上传的图片路径合集
	protected ArrayList<String> pictureurl;
	protected File filePhoto;
	protected CustomProgressDialog progressDialog;
	private String mAccounts;

	/**
	 * Returns true only when the content and link combination is acceptable; each rejection shows
	 * its own toast.
	 */
	private boolean validateContentAndLink(String content, String http) {
		boolean valid = false;
		int linkIndex = -1;
		// If both fields are empty, the result is rejected.
		if ("".equals(content) && "".equals(http)) {

			Toast.makeText(getApplicationContext(), "标题不能为空或链接不能为空", Toast.LENGTH_SHORT).show();
		} else if (!"".equals(content) && "".equals(http)) {
			if (!"".equals(content)) {
				if (checkNum(content, 3000)) {
					valid = true;
				} else {
					Toast.makeText(getApplicationContext(), "内容不能小于1大于3000", Toast.LENGTH_SHORT).show();
				}
			} else {
				valid = true;
			}

		} else if (http.length() < 8) {
			ToastAlone.showToast(this, "链接格式不正确", Toast.LENGTH_SHORT);
		} else {
			String str = http;
			if (!"".equals(http) && http.length() > 8) {

				http = HtmlRegexpUtil.trim(http, "").toLowerCase().replaceFirst("^https://", "http://").substring(0, 7);
				if (!http.startsWith("http://")) {
					Toast.makeText(getApplicationContext(), "链接格式不正确", Toast.LENGTH_SHORT).show();
					return valid;
				}
				// The search uses the original string str, not the shortened http.
				linkIndex = checkHttp(str);
			}
			if ("".equals(content) && !"".equals(str) && !"http://".equals(http)) {
				Toast.makeText(getApplicationContext(), "链接格式不正确", Toast.LENGTH_SHORT).show();
			} else if (-1 != linkIndex) {
				Toast.makeText(getApplicationContext(), "只能输入一个链接", Toast.LENGTH_SHORT).show();
			} else {
				valid = true;
			}
		}
		return valid;
	}

	// 查找开头之后是否还有第二个 "http://"，没有则返回 -1
	private int checkHttp(String http) {
		String str = "http://";
		int index = http.indexOf(str, 4);
		return index;
	}

	/**
	 * Both bounds are strict. With max 50, lengths 2 to 49 pass, so a single character or exactly
	 * 50 characters fails.
	 */
	private boolean checkNum(String str, int max) {
		return str.length() > 1 && str.length() < max;
	}
	private void configPicture() {
		progressDialog = new CustomProgressDialog(this,
				R.style.progressDialog);
		// Outside touches cannot close the progress dialog; uploadpicture1 dismisses it at the end
		// on both the success and failure paths.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		new Thread() {
			@Override
			public void run() {
				pictureurl.clear();
				// Index 0 is skipped because it holds the add placeholder, so only real pictures
				// are compressed.
				for (int i =1; i < pictureAdapter.getList().size(); i++) {
					File file = new File(pictureAdapter.getList().get(i).getPicturePath());
					Bitmap smallBitmap = ImageUtils.getSmallBitmap(file.getAbsolutePath());
					// Each compressed copy goes into Constants.temp_path under a name made from
					// the current millisecond time.
					String imagePath = Constants.temp_path + System.currentTimeMillis() +".jpg";
					String imageurl = ImageUtils.saveBitmap(imagePath,smallBitmap);
					// pictureurl is cleared at the start of each send, so a second send uploads
					// only the new paths.
					pictureurl.add(imageurl);
				}
				// The upload runs on this same worker thread after every picture has been
				// compressed.
				uploadpicture1();
			}
		}.start();
	}

	/**
	 * Builds the form map from the fields, attaches the compressed files and sends them in one
	 * FileUtils.fileUpload call, then reports the outcome.
	 */
	private void uploadpicture1() {
		String infotype = "";
		if (text.equals("普通资讯")) {
			infotype = "1010";
		}
		if (text.equals("健康食谱")) {
			infotype = "1011";
		}
		if (text.equals("卫生保健")) {
			infotype = "1012";
		}
		String desc1 = "";

		// Unlike the preview, any greeting other than "无" is sent as its own label, with "智能匹配"
		// replaced by "$name$".
		if (!"无".equals(appellation)) {
			desc1 = appellation;
			if ("智能匹配".equals(appellation)) {
				desc1 = "$name$";
			}
		}
		String img_type;
		if (upOrDown) {
			img_type = "1";
		} else {
			img_type = "2";
		}
		String content = et_content.getText().toString();

		if (!"".equals(et_hr.getText().toString().trim())) {

			content = content + "<p><a href=\"" + TextUtils.htmlEncode(et_hr.getText().toString()) + "\">" + "</a></p>";
		}
		Map<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("info_title", et_title.getText().toString());
		hashMap.put("info_type", infotype);
		hashMap.put("info_content", content);
		hashMap.put("create_user", mAccounts);
		hashMap.put("tenant_id", TENANT_ID);
		hashMap.put("des1", desc1);
		hashMap.put("des2", et_company_name.getText().toString());
		// orgIds is always sent empty.
		hashMap.put("orgIds", "");
		hashMap.put("img_type", img_type);
		List<File> files = new ArrayList<File>();
		for (int i = 0; i < pictureurl.size(); i++) {
			String picturePath = pictureurl.get(i);
			File file = new File(picturePath);
			files.add(file);
		}
		String fileUpload = FileUtils.fileUpload(hashMap, files);
		// Success is recognised only by this substring appearing in the server reply; any other
		// reply counts as a failure.
		if ((new String(fileUpload)).contains("success:send txyInfo success")) {
			ToastAlone.showToast(this, "发布成功", Toast.LENGTH_SHORT);
			Intent data = new Intent();
			setResult(1, data);
			finish();
			if (fileUpload.contains("credit")) {
				// The credit is everything after the last "credit" in the reply. For example,
				// "...credit15" yields "15", while an empty value or "0" shows nothing.
				String credit = fileUpload.substring(fileUpload.lastIndexOf("credit") + 6);
				if (!"".equals(credit) && !"0".equals(credit)) {
					Message msg = new Message();
					msg.what = 0;
					msg.obj = credit;
					// Sending through handler puts the gold toast on the main thread, because this
					// method runs on the worker thread.
					handler.sendMessage(msg);
				}
			}
		} else {
			ToastAlone.showToast(this, "发布失败", Toast.LENGTH_SHORT);
		}
		progressDialog.dismiss();
	}
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and shows the
	 * credit string passed in msg.obj.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DvAppUtil.showToast_gold(AddKindergartenConsulteActivity.this, (String) msg.obj);
		}
	};

}
