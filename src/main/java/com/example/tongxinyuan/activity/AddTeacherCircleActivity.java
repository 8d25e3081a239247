/*
 * Lets a teacher compose a circle post of text plus photos or a single video, and uploads it as
 * one multipart POST. The chosen media live in the application-wide list
 * ProjectApplication.tempSelectPictureBean. The picture picker, camera results and recorder
 * results all append to that list, and the grid adapter shows it with an "add" tile kept at index
 * 0. Pressing publish disables the button and shows a progress dialog. A video is then posted
 * directly, while photos are first compressed on a worker thread and posted from the main thread
 * through a Handler. The audience label is set in onRestart from Constants.tempSelectString and
 * read back in submitPicture, and finish and onDestroy both clear the shared list.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.dialog.CustomProgressDialog;
import com.example.tongxinyuan.emoji.EmojiParser;
import com.example.tongxinyuan.emoji.ParseEmojiMsgUtil;
import com.example.tongxinyuan.entry.SelectPictureBean;
import com.example.tongxinyuan.entry.StudentEntry;
import com.example.tongxinyuan.util.ImageUtils;
import com.example.tongxinyuan.util.PrefsUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.minovan.txy.activity.CameraActivity;
import com.minovan.txy.activity.ChatVedioPlayActivity;
import com.minovan.txy.activity.VedioRecordingActivity;
import com.minovan.txy.flake.DvAppUtil;
import com.minovan.txy.utils.VedioUntils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;

/**
 * 老师添加同学圈
 */
public class AddTeacherCircleActivity extends Activity implements
		View.OnClickListener {
	private RelativeLayout tab_backx;// 返回键
	private EditText et_content;// 介绍内容
	/**
	 * Row that opens AuthorityActivity; the chosen audience comes back through
	 * Constants.tempSelectString, which onRestart turns into the label in tv_select_type.
	 */
	private RelativeLayout rr_authority;
	/**
	 * Title-bar button relabelled 发表 in initView; it is disabled while a submission is in flight
	 * and only re-enabled by the failure paths of the upload callback.
	 */
	private Button bt_down;
	private ImageView iv_down;
	private TextView tv_title_name;// 标题
	/**
	 * The text of this label is both what the user sees and the only thing submitPicture compares
	 * to choose the flag and audience parameters, so its strings must match those comparisons
	 * exactly.
	 */
	private TextView tv_select_type;// 显示权限类型
	private GridView gv_picture;// 显示照片
	/**
	 * A new dialog is created on each publish and dismissed in both the success and failure
	 * callbacks of the upload.
	 */
	private CustomProgressDialog progressDialog;// 进度条显示
	private PictureAddAdapter pictureAddAdapter;// 照片适配器
	/**
	 * Starting list for the adapter before the shared selection list takes over; setLists also
	 * appends every add tile it builds to this list.
	 */
	private ArrayList<SelectPictureBean> pictureBeansList;// 存放照片的集合
	/**
	 * Set from the "photopath" extra of the camera result before the new picture bean is built.
	 */
	private File fileImage;// 拍照时返回的图片
	protected static final String TAG = "AddTeacherGrowActivity";// 日志标签
	/**
	 * Filled by the compression thread: entry k is the compressed copy of adapter item k+1,
	 * because item 0 is the add tile. It is cleared at the start of each compression run.
	 */
	ArrayList<String> pictureurl = new ArrayList<String>();// 存放压缩之后的图片中路径集合
	/**
	 * A non-empty list means a video was recorded. submit then uploads only element 0, setLists
	 * drops the add tile, and getView stops drawing the add image. onActivityResult replaces it
	 * with a new empty list on every result that is not from the camera.
	 */
	private ArrayList<SelectPictureBean> vedioList = new ArrayList<SelectPictureBean>();;

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there. Any
	 * message, and configPicture sends what=1, starts the picture upload, which reads views and
	 * adapter state that belong to the main thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			submitPicture("Picture");
		};
	};
	/**
	 * Shows the credit text carried in msg.obj as a gold toast; onSuccess posts to it after
	 * parsing the server response.
	 */
	Handler handler_toast = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DvAppUtil.showToast_gold(AddTeacherCircleActivity.this,
					(String) msg.obj);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered in the app-wide activity list before anything else; onDestroy removes it
		// again.
		ProjectApplication.activitys.add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_teacher_grow);
		// initData must run before initView, because initView hands pictureBeansList to setLists,
		// which adds to it and reads from it.
		initData();
		// initView must also run before initLisener, which attaches listeners to the views found
		// there.
		initView();
		initLisener();
		// After a process or configuration restart the shared selection list, which the grid shows
		// and the other screens add to, is refilled from the list saved in onSaveInstanceState.
		// That list already holds the "add" tile at index 0, so setLists does not insert a second
		// one.
		if (savedInstanceState != null) {
			ArrayList<SelectPictureBean> listPictureBean = (ArrayList<SelectPictureBean>) savedInstanceState
					.getSerializable("listPictureBean");
			ProjectApplication.tempSelectPictureBean.clear();
			ProjectApplication.tempSelectPictureBean.addAll(listPictureBean);
			pictureAddAdapter.setLists(ProjectApplication.tempSelectPictureBean);
		}

	}

	private void initLisener() {
		// Grid taps take one of three paths: the add tile opens the source chooser, a video tile
		// plays the clip, and a photo tile opens the preview.
		gv_picture.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The keyboard is hidden first so the bottom dialog or the next screen is not
				// covered by it.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
				SelectPictureBean pictureBean = (SelectPictureBean) pictureAddAdapter
						.getItem(position);
				if (pictureBean.isAdd()) {
					// 弹出popwindows
					if (vedioList == null) {
						vedioList = new ArrayList<SelectPictureBean>();
					}
					// The list counts the add tile, so a size of 21 means 20 media items. At that
					// point the chooser is not shown; with 20 entries (19 items) it still opens.
					if (pictureAddAdapter.getLists().size() > 20) {
						Toast.makeText(getApplicationContext(), "图片不能超过20张",
								Toast.LENGTH_SHORT).show();

					} else {
						showPopWindows();
					}
				} else {
					if (pictureBean.isVideo()) {
						// A video tile plays its file in ChatVedioPlayActivity; both the "type"
						// and "info" extras are set to "Circle".
						Intent intent = new Intent(
								AddTeacherCircleActivity.this,
								ChatVedioPlayActivity.class);
						intent.putExtra("vedioPath", pictureBean.getPathString());
						intent.putExtra("type", "Circle");
						intent.putExtra("info", "Circle");
						startActivity(intent);
					} else {
						// 预览照片
						Intent intent = new Intent(AddTeacherCircleActivity.this, Preview1Activity.class);
						// The whole shared list is passed along with the grid position. Positions
						// count the add tile at index 0, so the first photo arrives as position 1.
						intent.putExtra("temp",
								ProjectApplication.tempSelectPictureBean);
						intent.putExtra("position", position);
						startActivity(intent);
					}
				}
			}
		});
		// All three views route to this activity's onClick, which switches on the view id.
		rr_authority.setOnClickListener(this);
		bt_down.setOnClickListener(this);
		tab_backx.setOnClickListener(this);
	}

	/**
	 * 关闭时清空已选的照片
	 */
	@Override
	public void finish() {
		// Emptying the shared selection here means the next compose screen starts with nothing
		// selected. The success callback also leaves through this method, so a published selection
		// is cleared as well.
		ProjectApplication.tempSelectPictureBean.clear();
		super.finish();
	};

	/**
	 * 保存状态
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// A copy: the adapter's list may be the shared selection list, which onDestroy clears.
		ArrayList<SelectPictureBean> listPictureBean = new ArrayList<SelectPictureBean>(pictureAddAdapter
				.getLists());
		outState.putSerializable("listPictureBean", listPictureBean);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestart() {
		// Codes "1", "2" and "3" map to public, some classes and some parents. Any other value
		// leaves the label as it was, and submitPicture then matches whatever text the label
		// holds.
		if ("2".equals(Constants.tempSelectString)) {
			tv_select_type.setText("部分班级");
		} else if ("3".equals(Constants.tempSelectString)) {
			tv_select_type.setText("部分家长");
		} else if ("1".equals(Constants.tempSelectString)) {
			tv_select_type.setText("公开");
		}
		// Re-binds the grid to the shared list after returning from the picker or preview.
		// setLists inserts an add tile if the list has none at index 0, or removes it if a video
		// is present.
		pictureAddAdapter.setLists(ProjectApplication.tempSelectPictureBean);
		super.onRestart();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		et_content = (EditText) findViewById(R.id.et_content);
		tab_backx = (RelativeLayout) findViewById(R.id.tab_backx);
		bt_down = (Button) findViewById(R.id.bt_appellation);
		rr_authority = (RelativeLayout) findViewById(R.id.rr_authority);
		iv_down = (ImageView) findViewById(R.id.iv_down);
		// The down arrow of the shared title bar is not used on this screen.
		iv_down.setVisibility(View.GONE);
		bt_down.setText("发表");
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText("添加同学圈");
		tv_select_type = (TextView) findViewById(R.id.tv_select_type);
		gv_picture = (GridView) findViewById(R.id.gv_picture);
		pictureAddAdapter = new PictureAddAdapter();
		gv_picture.setAdapter(pictureAddAdapter);
		// Trace: pictureBeansList starts empty. setLists first appends its new add tile to
		// pictureBeansList, which here is the same list, so its size is 1 and index 0 is already
		// the add tile. No second tile is inserted, and the grid shows a single add tile.
		pictureAddAdapter.setLists(pictureBeansList);
	}

	/**
	 * 显示popwindows
	 */
	private void showPopWindows() {

		// The dialog is shown before its window is configured; its content is then replaced with
		// the add_picture layout, pinned to the bottom of the screen.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 在底部显示
		window.setGravity(Gravity.BOTTOM);
		View view = View.inflate(this, R.layout.add_picture, null);
		window.setContentView(view);
		View tv_select_picture = view.findViewById(R.id.tv_select_picture);
		View tv_cancle = view.findViewById(R.id.tv_cancle);
		View tv_photo = view.findViewById(R.id.tv_photo);
		View tv_video = view.findViewById(R.id.tv_video);
		// Recording is offered only while the list holds nothing but the add tile, so a video is
		// never combined with photos.
		if (pictureAddAdapter.getLists().size() > 1) {
			tv_video.setVisibility(View.GONE);
		}
		tv_select_picture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker is started without a request code. Its choices reach this screen only
				// through the shared list, which onRestart binds again.
				Intent intent = new Intent(getApplicationContext(),
						SelectPictureActivity.class);
				startActivity(intent);
				dlg.dismiss();
			}
		});
		tv_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddTeacherCircleActivity.this,
						CameraActivity.class);
				// Request code 3000 marks the camera; onActivityResult uses it to tell a photo
				// result from a recording.
				startActivityForResult(intent, 3000);
				dlg.dismiss();
			}
		});
		tv_video.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddTeacherCircleActivity.this,
						VedioRecordingActivity.class);
				// 6000 marks the recorder, although onActivityResult treats any code other than
				// 3000 as a video result.
				startActivityForResult(intent, 6000);
				dlg.dismiss();
			}
		});
		tv_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	/**
	 * 初始化data
	 */
	private void initData() {
		// Empty holder that initView passes to the adapter as its first list.
		pictureBeansList = new ArrayList<SelectPictureBean>();
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rr_authority:
			// Opens the audience chooser; its result is read from Constants.tempSelectString in
			// onRestart, not through onActivityResult.
			Intent intent = new Intent(this, AuthorityActivity.class);
			startActivity(intent);

			break;
		case R.id.tab_backx:
			// Goes through the overridden finish, so the shared selection is cleared.
			finish();
			break;
		case R.id.bt_appellation:
			// Only an exactly empty string is rejected; text made only of spaces passes, and no
			// media is required.
			if ("".equals(et_content.getText().toString())) {
				Toast.makeText(getApplicationContext(), "内容不能为空",
						Toast.LENGTH_SHORT).show();
			} else {
				// The progress dialog cannot be dismissed by touching outside it, and the button
				// is disabled so a second tap cannot start a parallel upload. The upload callbacks
				// undo both.
				progressDialog = new CustomProgressDialog(this,
						R.style.progressDialog);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				bt_down.setEnabled(false);
				submit();
			}
			break;
		}
	}

	/**
	 * 由拍照或者录像返回的值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A resultCode of -1 is Activity.RESULT_OK; a bean is built only if the file named by
		// "photopath" exists.
		if (requestCode == 3000) {
			if (resultCode == -1) {
				fileImage = new File(data.getStringExtra("photopath"));
				if (fileImage != null && fileImage.exists()) {
					// 构造pictureBean
					SelectPictureBean selectPictureBean = new SelectPictureBean();
					selectPictureBean.setPathString(fileImage.getAbsolutePath());
					selectPictureBean.setCheck(true);
					ProjectApplication.tempSelectPictureBean
							.add(selectPictureBean);
					pictureAddAdapter
							.setLists(ProjectApplication.tempSelectPictureBean);
				}
			}
		} else {
			// Reset on every non-camera result, including a cancelled recording, so a previously
			// recorded video is dropped from vedioList in that case.
			vedioList = new ArrayList<SelectPictureBean>();
			if (resultCode == -1) {
				// The "path" extra names the recorded file. The bean is flagged as a video and
				// added to both vedioList and the shared list. Example: shared list empty becomes
				// [video], and setLists then removes nothing because index 0 is not an add tile,
				// so the grid shows the video alone.
				String filePath = data.getStringExtra("path");
				File videoFile = new File(filePath);
				// 构造pictureBean
				SelectPictureBean selectPictureBean = new SelectPictureBean();
				selectPictureBean.setPathString(videoFile.getAbsolutePath());
				selectPictureBean.setCheck(true);
				selectPictureBean.setVideo(true);
				vedioList.add(selectPictureBean);
				ProjectApplication.tempSelectPictureBean.add(selectPictureBean);
				pictureAddAdapter
						.setLists(ProjectApplication.tempSelectPictureBean);
			}
		}

	}

	/**
	 * 销毁的时候移除集合中指定的acivty
	 */
	@Override
	protected void onDestroy() {
		// Removed from both app-wide registries so that later success handlers and other lookups
		// no longer reach this destroyed screen. The shared selection is cleared here as well as
		// in finish.
		super.onDestroy();
		ProjectApplication.tempGrowAcivty.remove(this);
		ProjectApplication.activitys.remove(this);
		ProjectApplication.tempSelectPictureBean.clear();
	}

	/**
	 * 照片适配器
	 */
	private class PictureAddAdapter extends BaseAdapter {

		/**
		 * The caller's list itself is kept, not a copy. setLists inserts and removes the add tile
		 * in that list, so the shared selection list changes along with what the grid shows.
		 */
		private ArrayList<SelectPictureBean> lists;
		/**
		 * A single holder field that is overwritten on each getView call; it is only meaningful
		 * inside the call that set it.
		 */
		private ViewHolder viewHolder;

		/**
		 * Binds a list and enforces the add tile rule. With a video present, an add tile at index
		 * 0 is removed; this branch reads element 0, so it expects a non-empty list. Otherwise a
		 * fresh add tile is placed at index 0 unless one is already there.
		 */
		public void setLists(ArrayList<SelectPictureBean> lists) {
			this.lists = lists;
			if (vedioList.size() > 0) {
				if (lists.get(0).isAdd()) {
					lists.remove(0);
				}
			} else {
				// The tile's path holds the drawable resource id as a decimal string, which
				// getView turns back into an id with Integer.parseInt.
				SelectPictureBean pictureBean = new SelectPictureBean();
				pictureBean.setAdd(true);
				pictureBean.setPathString(R.drawable.morentupian + "");
				// The new tile is appended to pictureBeansList on every non-video call, even when
				// it is not inserted into the bound list.
				pictureBeansList.add(pictureBean);
				if (lists.size() == 0) {
					lists.add(0, pictureBean);

				} else if (!lists.get(0).isAdd()) {
					// 没有加号图片时
					lists.add(0, pictureBean);
				}
			}

			// Redraws the grid for both the add tile change and the new list.
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// The count is zero until the first setLists call, so the grid can be attached before
			// any list exists.
			return lists == null ? 0 : lists.size();
		}

		/**
		 * Returns the live list. The upload code relies on index 0 being the add tile and indexes
		 * 1..n being media.
		 */
		public ArrayList<SelectPictureBean> getLists() {
			return lists;
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are inflated once and then reused, with their child lookups cached in the
			// holder stored as the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(),
						R.layout.item_picture1, null);
				viewHolder.iv_picture = (SimpleDraweeView) convertView
						.findViewById(R.id.iv_picture);
				viewHolder.cb_check = (CheckBox) convertView
						.findViewById(R.id.cb_check);
				viewHolder.play = (ImageView) convertView
						.findViewById(R.id.circle_videoplay);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// 显示内容
			if (lists.get(position).isAdd()) {
				// The add image is drawn only while no video is present; the resource id comes
				// back from the tile's path string.
				if (vedioList.size() == 0) {
					viewHolder.iv_picture.setImageResource(Integer
							.parseInt(lists.get(position).getPathString()));
				}

			} else {
				// A video tile gets a thumbnail and the play overlay only when its file still
				// exists.
				if (lists.get(position).isVideo()) {
					String path = lists.get(position).getPathString();
					File videopath = new File(path);
					if (videopath.exists()) {
						viewHolder.iv_picture
								.setImageDrawable(getDrawable(videopath
										.getPath()));
						viewHolder.play.setVisibility(View.VISIBLE);
					}
				} else {
					Uri uri = Uri.parse("file:///"
							+ lists.get(position).getPathString());
					viewHolder.iv_picture.setImageURI(uri);
					viewHolder.play.setVisibility(View.GONE);
				}

			}
			return convertView;
		}
	}

	/**
	 * 缓存适配器
	 */
	private class ViewHolder {
		public SimpleDraweeView iv_picture;
		public CheckBox cb_check;
		public ImageView play;
	}

	/**
	 * 视频的缩略图片
	 * 
	 * @param path
	 *            视频路径
	 */
	public Drawable getDrawable(String path) {
		// Builds the thumbnail bitmap from the video path with VedioUntils and wraps it in a
		// drawable. The drawable repeats in both directions and is dithered.
		Bitmap bit = VedioUntils.createVideoThumbnail(path);
		BitmapDrawable drawable = new BitmapDrawable(bit);
		drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		drawable.setDither(true);
		return drawable;
	}

	/**
	 * 图片压缩
	 */
	private void configPicture() {
		// Runs on a worker thread so that decoding and writing the photos does not block the UI;
		// the result is handed back through handler.
		new Thread() {
			public void run() {
				pictureurl.clear();
				// Starts at 1 to skip the add tile. Example: [add, a, b] gives pictureurl [copy of
				// a, copy of b], in the same order.
				for (int i = 1; i < pictureAddAdapter.getLists().size(); i++) {
					File file = new File(pictureAddAdapter.getLists().get(i)
							.getPathString());
					Bitmap bitmap = ImageUtils
							.getSmallBitmap(file.getAbsolutePath());
					// Each copy is named after the current time in milliseconds and placed under
					// Constants.temp_path.
					String imagePath = Constants.temp_path
							+ System.currentTimeMillis() + ".jpg";
					// The path returned by saveBitmap is stored, and the upload later opens that
					// path.
					String imageurl = ImageUtils.saveBitmap(imagePath, bitmap);
					pictureurl.add(imageurl);
				}
				// The upload is started only after every photo has been written.
				handler.sendEmptyMessage(1);
			};
		}.start();
	}

	/**
	 * 老师提交同学圈数据
	 */
	private void submit() {
		// 如果有视频只上传视频
		if (vedioList.size() > 0) {
			// When a video exists, only the video is sent and no photo compression is done.
			submitPicture("video");
		} else {
			configPicture();
		}
	}

	/**
	 * 提交图片，内容，权限
	 */
	private void submitPicture(final String type) {
		// A fresh client is built for each submission, with a 30 s (30000 ms) limit for both the
		// connection and the response.
		AsyncHttpClient client = new AsyncHttpClient();
		// 设置响应超时，单位毫秒
		client.setResponseTimeout(1000 * 30);
		// 设置连接超时，单位毫秒
		client.setTimeout(1000 * 30);
		RequestParams requestParams = new RequestParams();
		// If the label matches none of the three cases below, flag is sent as this label text and
		// no createuserorg, calssid or ofusernames fields are added.
		String falg = "公开";
		if ("公开".equals(tv_select_type.getText().toString())) {
			// Public: the organisation comes from the ORG_IDS preference, and class and parent
			// lists are sent empty.
			falg = "1";
			requestParams.put("createuserorg",
					PrefsUtils.readPrefs(AddTeacherCircleActivity.this,
							"ORG_IDS"));
			requestParams.put("calssid", "");// 默认范围时传空
			// 权限
			requestParams.put("ofusernames", "");// 默认范围和部分班级时传空
		} else if ("部分班级".equals(tv_select_type.getText().toString())) {
			falg = "2";
			requestParams.put("createuserorg",
					PrefsUtils.readPrefs(AddTeacherCircleActivity.this,
							"ORG_IDS"));
			// 权限
			requestParams.put("ofusernames", "");// 默认范围和部分班级时传空
			// The ORG_IDs of the chosen classes are joined with commas and the last comma is cut
			// off. Example: "A" and "B" give "A,B," and then "A,B". The cut expects at least one
			// chosen class.
			String org_ID = "";
			for (int i = 0; i < ProjectApplication.selectClass.size(); i++) {
				org_ID += ProjectApplication.selectClass.get(i).getORG_ID()
						+ ",";
			}
			org_ID = org_ID.substring(0, org_ID.length() - 1);
			requestParams.put("calssid", org_ID);
		} else if ("部分家长".equals(tv_select_type.getText().toString())) {
			requestParams.put("createuserorg",
					PrefsUtils.readPrefs(AddTeacherCircleActivity.this,
							"ORG_IDS"));
			requestParams.put("calssid", "");// 默认范围时传空
			// 权限
			Map<String, StudentEntry> mapParents = ProjectApplication.mapParents;
			Iterator<String> iterator = mapParents.keySet().iterator();
			String tempString = "";
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				StudentEntry studentEntry = mapParents.get(key);
				tempString += studentEntry.getSNUMBER() + "_"
						+ studentEntry.getORG_ID() + ",";
			}
			requestParams.put("ofusernames", tempString);
			falg = "3";
		}
		// 权限
		requestParams.put("flag", falg);
		// Semicolons are replaced by "@#@#@" before emoji handling. The text then goes through
		// convertToMsg, is parsed to unicode by EmojiParser, and goes through convertToMsg again.
		String msg = ParseEmojiMsgUtil.convertToMsg(et_content.getText()
				.toString().replaceAll(";", "@#@#@"),
				AddTeacherCircleActivity.this);
		EmojiParser mParser = EmojiParser
				.getInstance(AddTeacherCircleActivity.this);
		String unicode = mParser.parseEmoji(msg);
		// The content is sent as a byte stream part of the multipart body, built from the string's
		// bytes in the default charset.
		requestParams.put("gcontent", new ByteArrayInputStream(ParseEmojiMsgUtil
				.convertToMsg(unicode, AddTeacherCircleActivity.this).getBytes()));
		// 租户id
		requestParams.put("tenantid", PrefsUtils.readPrefs(
				getApplicationContext(), "TENANT_ID"));
		// 创建人
		requestParams.put("createuser",
				PrefsUtils.readPrefs(AddTeacherCircleActivity.this,
						"mAccounts"));
		if ("video".equals(type)) {
			// The original video file is sent as file1 with its own name as filename1; it is not
			// compressed. If it is missing, the stack trace is printed and the request goes on
			// without file1.
			File uploadFile = new File(vedioList.get(0).getPathString());
			try {
				requestParams.put("file1", uploadFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			requestParams.put("filename1", uploadFile.getName());
		} else {
			try {
				// 图片
				if (pictureAddAdapter.getLists().size() == 2) {
					requestParams.put("file1", new File(pictureurl.get(0)));
					requestParams
							.put("filename1",
									new File(pictureAddAdapter.getLists().get(1)
											.getPathString()).getName());

				}
				// Two photos: file1/filename1 and file2/filename2, taken from list indexes 1 and
				// 2.
				if (pictureAddAdapter.getLists().size() == 3) {
					requestParams.put("file1", new File(pictureurl.get(0)));
					requestParams
							.put("filename1",
									new File(pictureAddAdapter.getLists().get(1)
											.getPathString()).getName());

					requestParams.put("file2", new File(pictureurl.get(1)));
					requestParams
							.put("filename2",
									new File(pictureAddAdapter.getLists().get(2)
											.getPathString()).getName());

				}
				if (pictureAddAdapter.getLists().size() == 4) {
					requestParams.put("file1", new File(pictureurl.get(0)));
					requestParams
							.put("filename1",
									new File(pictureAddAdapter.getLists().get(1)
											.getPathString()).getName());

					requestParams.put("file2", new File(pictureurl.get(1)));
					requestParams
							.put("filename2",
									new File(pictureAddAdapter.getLists().get(2)
											.getPathString()).getName());

					requestParams.put("file3", new File(pictureurl.get(2)));
					requestParams
							.put("filename3",
									new File(pictureAddAdapter.getLists().get(3)
											.getPathString()).getName());

				}
				// Four photos: the same pairing continues up to file4/filename4 from list index 4.
				if (pictureAddAdapter.getLists().size() == 5) {
					requestParams.put("file1", new File(pictureurl.get(0)));
					requestParams
							.put("filename1",
									new File(pictureAddAdapter.getLists().get(1)
											.getPathString()).getName());

					requestParams.put("file2", new File(pictureurl.get(1)));
					requestParams
							.put("filename2",
									new File(pictureAddAdapter.getLists().get(2)
											.getPathString()).getName());

					requestParams.put("file3", new File(pictureurl.get(2)));
					requestParams
							.put("filename3",
									new File(pictureAddAdapter.getLists().get(3)
											.getPathString()).getName());

					requestParams.put("file4", new File(pictureurl.get(3)));
					requestParams
							.put("filename4",
									new File(pictureAddAdapter.getLists().get(4)
											.getPathString()).getName());

				}
				if (pictureAddAdapter.getLists().size() == 6) {
					requestParams.put("file1", new File(pictureurl.get(0)));
					requestParams
							.put("filename1",
									new File(pictureAddAdapter.getLists().get(1)
											.getPathString()).getName());

					requestParams.put("file2", new File(pictureurl.get(1)));
					requestParams
							.put("filename2",
									new File(pictureAddAdapter.getLists().get(2)
											.getPathString()).getName());

					requestParams.put("file3", new File(pictureurl.get(2)));
					requestParams
							.put("filename3",
									new File(pictureAddAdapter.getLists().get(3)
											.getPathString()).getName());

					requestParams.put("file4", new File(pictureurl.get(3)));
					requestParams
							.put("filename4",
									new File(pictureAddAdapter.getLists().get(4)
											.getPathString()).getName());

					requestParams.put("file5", new File(pictureurl.get(4)));
					requestParams
							.put("filename5",
									new File(pictureAddAdapter.getLists().get(5)
											.getPathString()).getName());

				}
				if (pictureAddAdapter.getLists().size() == 7) {
					requestParams.put("file1", new File(pictureurl.get(0)));
					requestParams
							.put("filename1",
									new File(pictureAddAdapter.getLists().get(1)
											.getPathString()).getName());

					requestParams.put("file2", new File(pictureurl.get(1)));
					requestParams
							.put("filename2",
									new File(pictureAddAdapter.getLists().get(2)
											.getPathString()).getName());

					requestParams.put("file3", new File(pictureurl.get(2)));
					requestParams
							.put("filename3",
									new File(pictureAddAdapter.getLists().get(3)
											.getPathString()).getName());

					requestParams.put("file4", new File(pictureurl.get(3)));
					requestParams
							.put("filename4",
									new File(pictureAddAdapter.getLists().get(4)
											.getPathString()).getName());

					requestParams.put("file5", new File(pictureurl.get(4)));
					requestParams
							.put("filename5",
									new File(pictureAddAdapter.getLists().get(5)
											.getPathString()).getName());

					requestParams.put("file6", new File(pictureurl.get(5)));
					requestParams
							.put("filename6",
									new File(pictureAddAdapter.getLists().get(6)
											.getPathString()).getName());

				}
				if (pictureAddAdapter.getLists().size() == 8) {
					requestParams.put("file1", new File(pictureurl.get(0)));
					requestParams
							.put("filename1",
									new File(pictureAddAdapter.getLists().get(1)
											.getPathString()).getName());

					requestParams.put("file2", new File(pictureurl.get(1)));
					requestParams
							.put("filename2",
									new File(pictureAddAdapter.getLists().get(2)
											.getPathString()).getName());

					requestParams.put("file3", new File(pictureurl.get(2)));
					requestParams
							.put("filename3",
									new File(pictureAddAdapter.getLists().get(3)
											.getPathString()).getName());

					requestParams.put("file4", new File(pictureurl.get(3)));
					requestParams
							.put("filename4",
									new File(pictureAddAdapter.getLists().get(4)
											.getPathString()).getName());

					requestParams.put("file5", new File(pictureurl.get(4)));
					requestParams
							.put("filename5",
									new File(pictureAddAdapter.getLists().get(5)
											.getPathString()).getName());

					requestParams.put("file6", new File(pictureurl.get(5)));
					requestParams
							.put("filename6",
									new File(pictureAddAdapter.getLists().get(6)
											.getPathString()).getName());

					requestParams.put("file7", new File(pictureurl.get(6)));
					requestParams
							.put("filename7",
									new File(pictureAddAdapter.getLists().get(7)
											.getPathString()).getName());

				}
				// Eight photos, fields file1 to file8.
				if (pictureAddAdapter.getLists().size() == 9) {
					requestParams.put("file1", new File(pictureurl.get(0)));
					requestParams
							.put("filename1",
									new File(pictureAddAdapter.getLists().get(1)
											.getPathString()).getName());

					requestParams.put("file2", new File(pictureurl.get(1)));
					requestParams
							.put("filename2",
									new File(pictureAddAdapter.getLists().get(2)
											.getPathString()).getName());

					requestParams.put("file3", new File(pictureurl.get(2)));
					requestParams
							.put("filename3",
									new File(pictureAddAdapter.getLists().get(3)
											.getPathString()).getName());

					requestParams.put("file4", new File(pictureurl.get(3)));
					requestParams
							.put("filename4",
									new File(pictureAddAdapter.getLists().get(4)
											.getPathString()).getName());

					requestParams.put("file5", new File(pictureurl.get(4)));
					requestParams
							.put("filename5",
									new File(pictureAddAdapter.getLists().get(5)
											.getPathString()).getName());

					requestParams.put("file6", new File(pictureurl.get(5)));
					requestParams
							.put("filename6",
									new File(pictureAddAdapter.getLists().get(6)
											.getPathString()).getName());

					requestParams.put("file7", new File(pictureurl.get(6)));
					requestParams
							.put("filename7",
									new File(pictureAddAdapter.getLists().get(7)
											.getPathString()).getName());

					requestParams.put("file8", new File(pictureurl.get(7)));
					requestParams
							.put("filename8",
									new File(pictureAddAdapter.getLists().get(8)
											.getPathString()).getName());

				}
				if (pictureAddAdapter.getLists().size() == 10) {
					requestParams.put("file1", new File(pictureurl.get(0)));
					requestParams
							.put("filename1",
									new File(pictureAddAdapter.getLists().get(1)
											.getPathString()).getName());

					requestParams.put("file2", new File(pictureurl.get(1)));
					requestParams
							.put("filename2",
									new File(pictureAddAdapter.getLists().get(2)
											.getPathString()).getName());

					requestParams.put("file3", new File(pictureurl.get(2)));
					requestParams
							.put("filename3",
									new File(pictureAddAdapter.getLists().get(3)
											.getPathString()).getName());

					requestParams.put("file4", new File(pictureurl.get(3)));
					requestParams
							.put("filename4",
									new File(pictureAddAdapter.getLists().get(4)
											.getPathString()).getName());

					requestParams.put("file5", new File(pictureurl.get(4)));
					requestParams
							.put("filename5",
									new File(pictureAddAdapter.getLists().get(5)
											.getPathString()).getName());

					requestParams.put("file6", new File(pictureurl.get(5)));
					requestParams
							.put("filename6",
									new File(pictureAddAdapter.getLists().get(6)
											.getPathString()).getName());

					requestParams.put("file7", new File(pictureurl.get(6)));
					requestParams
							.put("filename7",
									new File(pictureAddAdapter.getLists().get(7)
											.getPathString()).getName());

					requestParams.put("file8", new File(pictureurl.get(7)));
					requestParams
							.put("filename8",
									new File(pictureAddAdapter.getLists().get(8)
											.getPathString()).getName());

					requestParams.put("file9", new File(pictureurl.get(8)));
					requestParams
							.put("filename9",
									new File(pictureAddAdapter.getLists().get(9)
											.getPathString()).getName());

				}
				// Ten photos. From here field names carry two-digit suffixes, starting with
				// file10/filename10 from list index 10.
				if (pictureAddAdapter.getLists().size() == 11) {
					requestParams.put("file1", new File(pictureurl.get(0)));
					requestParams
							.put("filename1",
									new File(pictureAddAdapter.getLists().get(1)
											.getPathString()).getName());

					requestParams.put("file2", new File(pictureurl.get(1)));
					requestParams
							.put("filename2",
									new File(pictureAddAdapter.getLists().get(2)
											.getPathString()).getName());

					requestParams.put("file3", new File(pictureurl.get(2)));
					requestParams
							.put("filename3",
									new File(pictureAddAdapter.getLists().get(3)
											.getPathString()).getName());

					requestParams.put("file4", new File(pictureurl.get(3)));
					requestParams
							.put("filename4",
									new File(pictureAddAdapter.getLists().get(4)
											.getPathString()).getName());

					requestParams.put("file5", new File(pictureurl.get(4)));
					requestParams
							.put("filename5",
									new File(pictureAddAdapter.getLists().get(5)
											.getPathString()).getName());

					requestParams.put("file6", new File(pictureurl.get(5)));
					requestParams
							.put("filename6",
									new File(pictureAddAdapter.getLists().get(6)
											.getPathString()).getName());

					requestParams.put("file7", new File(pictureurl.get(6)));
					requestParams
							.put("filename7",
									new File(pictureAddAdapter.getLists().get(7)
											.getPathString()).getName());

					requestParams.put("file8", new File(pictureurl.get(7)));
					requestParams
							.put("filename8",
									new File(pictureAddAdapter.getLists().get(8)
											.getPathString()).getName());

					requestParams.put("file9", new File(pictureurl.get(8)));
					requestParams
							.put("filename9",
									new File(pictureAddAdapter.getLists().get(9)
											.getPathString()).getName());

					requestParams.put("file10", new File(pictureurl.get(9)));
					requestParams
							.put("filename10",
									new File(pictureAddAdapter.getLists()
											.get(10).getPathString()).getName());

				}
				if (pictureAddAdapter.getLists().size() == 12) {
					requestParams.put("file1", new File(pictureurl.get(0)));
					requestParams
							.put("filename1",
									new File(pictureAddAdapter.getLists().get(1)
											.getPathString()).getName());

					requestParams.put("file2", new File(pictureurl.get(1)));
					requestParams
							.put("filename2",
									new File(pictureAddAdapter.getLists().get(2)
											.getPathString()).getName());

					requestParams.put("file3", new File(pictureurl.get(2)));
					requestParams
							.put("filename3",
									new File(pictureAddAdapter.getLists().get(3)
											.getPathString()).getName());

					requestParams.put("file4", new File(pictureurl.get(3)));
					requestParams
							.put("filename4",
									new File(pictureAddAdapter.getLists().get(4)
											.getPathString()).getName());

					requestParams.put("file5", new File(pictureurl.get(4)));
					requestParams
							.put("filename5",
									new File(pictureAddAdapter.getLists().get(5)
											.getPathString()).getName());

					requestParams.put("file6", new File(pictureurl.get(5)));
					requestParams
							.put("filename6",
									new File(pictureAddAdapter.getLists().get(6)
											.getPathString()).getName());

					requestParams.put("file7", new File(pictureurl.get(6)));
					requestParams
							.put("filename7",
									new File(pictureAddAdapter.getLists().get(7)
											.getPathString()).getName());

					requestParams.put("file8", new File(pictureurl.get(7)));
					requestParams
							.put("filename8",
									new File(pictureAddAdapter.getLists().get(8)
											.getPathString()).getName());

					requestParams.put("file9", new File(pictureurl.get(8)));
					requestParams
							.put("filename9",
									new File(pictureAddAdapter.getLists().get(9)
											.getPathString()).getName());

					requestParams.put("file10", new File(pictureurl.get(9)));
					requestParams
							.put("filename10",
									new File(pictureAddAdapter.getLists()
											.get(10).getPathString()).getName());

					requestParams.put("file11", new File(pictureurl.get(10)));
					requestParams
							.put("filename11",
									new File(pictureAddAdapter.getLists()
											.get(11).getPathString()).getName());

				}
				if (pictureAddAdapter.getLists().size() == 13) {
					requestParams.put("file1", new File(pictureurl.get(0)));
					requestParams
							.put("filename1",
									new File(pictureAddAdapter.getLists().get(1)
											.getPathString()).getName());

					requestParams.put("file2", new File(pictureurl.get(1)));
					requestParams
							.put("filename2",
									new File(pictureAddAdapter.getLists().get(2)
											.getPathString()).getName());

					requestParams.put("file3", new File(pictureurl.get(2)));
					requestParams
							.put("filename3",
									new File(pictureAddAdapter.getLists().get(3)
											.getPathString()).getName());

					requestParams.put("file4", new File(pictureurl.get(3)));
					requestParams
							.put("filename4",
									new File(pictureAddAdapter.getLists().get(4)
											.getPathString()).getName());

					requestParams.put("file5", new File(pictureurl.get(4)));
					requestParams
							.put("filename5",
									new File(pictureAddAdapter.getLists().get(5)
											.getPathString()).getName());

					requestParams.put("file6", new File(pictureurl.get(5)));
					requestParams
							.put("filename6",
									new File(pictureAddAdapter.getLists().get(6)
											.getPathString()).getName());

					requestParams.put("file7", new File(pictureurl.get(6)));
					requestParams
							.put("filename7",
									new File(pictureAddAdapter.getLists().get(7)
											.getPathString()).getName());

					requestParams.put("file8", new File(pictureurl.get(7)));
					requestParams
							.put("filename8",
									new File(pictureAddAdapter.getLists().get(8)
											.getPathString()).getName());

					requestParams.put("file9", new File(pictureurl.get(8)));
					requestParams
							.put("filename9",
									new File(pictureAddAdapter.getLists().get(9)
											.getPathString()).getName());

					requestParams.put("file10", new File(pictureurl.get(9)));
					requestParams
							.put("filename10",
									new File(pictureAddAdapter.getLists()
											.get(10).getPathString()).getName());

					requestParams.put("file11", new File(pictureurl.get(10)));
					requestParams
							.put("filename11",
									new File(pictureAddAdapter.getLists()
											.get(11).getPathString()).getName());

					requestParams.put("file12", new File(pictureurl.get(11)));
					requestParams
							.put("filename12",
									new File(pictureAddAdapter.getLists()
											.get(12).getPathString()).getName());

				}
				if (pictureAddAdapter.getLists().size() == 14) {
					requestParams.put("file1", new File(pictureurl.get(0)));
					requestParams
							.put("filename1",
									new File(pictureAddAdapter.getLists().get(1)
											.getPathString()).getName());

					requestParams.put("file2", new File(pictureurl.get(1)));
					requestParams
							.put("filename2",
									new File(pictureAddAdapter.getLists().get(2)
											.getPathString()).getName());

					requestParams.put("file3", new File(pictureurl.get(2)));
					requestParams
							.put("filename3",
									new File(pictureAddAdapter.getLists().get(3)
											.getPathString()).getName());

					requestParams.put("file4", new File(pictureurl.get(3)));
					requestParams
							.put("filename4",
									new File(pictureAddAdapter.getLists().get(4)
											.getPathString()).getName());

					requestParams.put("file5", new File(pictureurl.get(4)));
					requestParams
							.put("filename5",
									new File(pictureAddAdapter.getLists().get(5)
											.getPathString()).getName());

					requestParams.put("file6", new File(pictureurl.get(5)));
					requestParams
							.put("filename6",
									new File(pictureAddAdapter.getLists().get(6)
											.getPathString()).getName());

					requestParams.put("file7", new File(pictureurl.get(6)));
					requestParams
							.put("filename7",
									new File(pictureAddAdapter.getLists().get(7)
											.getPathString()).getName());

					requestParams.put("file8", new File(pictureurl.get(7)));
					requestParams
							.put("filename8",
									new File(pictureAddAdapter.getLists().get(8)
											.getPathString()).getName());

					requestParams.put("file9", new File(pictureurl.get(8)));
					requestParams
							.put("filename9",
									new File(pictureAddAdapter.getLists().get(9)
											.getPathString()).getName());

					requestParams.put("file10", new File(pictureurl.get(9)));
					requestParams
							.put("filename10",
									new File(pictureAddAdapter.getLists()
											.get(10).getPathString()).getName());

					requestParams.put("file11", new File(pictureurl.get(10)));
					requestParams
							.put("filename11",
									new File(pictureAddAdapter.getLists()
											.get(11).getPathString()).getName());

					requestParams.put("file12", new File(pictureurl.get(11)));
					requestParams
							.put("filename12",
									new File(pictureAddAdapter.getLists()
											.get(12).getPathString()).getName());

					requestParams.put("file13", new File(pictureurl.get(12)));
					requestParams
							.put("filename13",
									new File(pictureAddAdapter.getLists()
											.get(13).getPathString()).getName());

				}
				if (pictureAddAdapter.getLists().size() == 15) {
					requestParams.put("file1", new File(pictureurl.get(0)));
					requestParams
							.put("filename1",
									new File(pictureAddAdapter.getLists().get(1)
											.getPathString()).getName());

					requestParams.put("file2", new File(pictureurl.get(1)));
					requestParams
							.put("filename2",
									new File(pictureAddAdapter.getLists().get(2)
											.getPathString()).getName());

					requestParams.put("file3", new File(pictureurl.get(2)));
					requestParams
							.put("filename3",
									new File(pictureAddAdapter.getLists().get(3)
											.getPathString()).getName());

					requestParams.put("file4", new File(pictureurl.get(3)));
					requestParams
							.put("filename4",
									new File(pictureAddAdapter.getLists().get(4)
											.getPathString()).getName());

					requestParams.put("file5", new File(pictureurl.get(4)));
					requestParams
							.put("filename5",
									new File(pictureAddAdapter.getLists().get(5)
											.getPathString()).getName());

					requestParams.put("file6", new File(pictureurl.get(5)));
					requestParams
							.put("filename6",
									new File(pictureAddAdapter.getLists().get(6)
											.getPathString()).getName());

					requestParams.put("file7", new File(pictureurl.get(6)));
					requestParams
							.put("filename7",
									new File(pictureAddAdapter.getLists().get(7)
											.getPathString()).getName());

					requestParams.put("file8", new File(pictureurl.get(7)));
					requestParams
							.put("filename8",
									new File(pictureAddAdapter.getLists().get(8)
											.getPathString()).getName());

					requestParams.put("file9", new File(pictureurl.get(8)));
					requestParams
							.put("filename9",
									new File(pictureAddAdapter.getLists().get(9)
											.getPathString()).getName());

					requestParams.put("file10", new File(pictureurl.get(9)));
					requestParams
							.put("filename10",
									new File(pictureAddAdapter.getLists()
											.get(10).getPathString()).getName());

					requestParams.put("file11", new File(pictureurl.get(10)));
					requestParams
							.put("filename11",
									new File(pictureAddAdapter.getLists()
											.get(11).getPathString()).getName());

					requestParams.put("file12", new File(pictureurl.get(11)));
					requestParams
							.put("filename12",
									new File(pictureAddAdapter.getLists()
											.get(12).getPathString()).getName());

					requestParams.put("file13", new File(pictureurl.get(12)));
					requestParams
							.put("filename13",
									new File(pictureAddAdapter.getLists()
											.get(13).getPathString()).getName());

					requestParams.put("file14", new File(pictureurl.get(13)));
					requestParams
							.put("filename14",
									new File(pictureAddAdapter.getLists()
											.get(14).getPathString()).getName());

				}
				if (pictureAddAdapter.getLists().size() == 16) {
					requestParams.put("file1", new File(pictureurl.get(0)));
					requestParams
							.put("filename1",
									new File(pictureAddAdapter.getLists().get(1)
											.getPathString()).getName());

					requestParams.put("file2", new File(pictureurl.get(1)));
					requestParams
							.put("filename2",
									new File(pictureAddAdapter.getLists().get(2)
											.getPathString()).getName());

					requestParams.put("file3", new File(pictureurl.get(2)));
					requestParams
							.put("filename3",
									new File(pictureAddAdapter.getLists().get(3)
											.getPathString()).getName());

					requestParams.put("file4", new File(pictureurl.get(3)));
					requestParams
							.put("filename4",
									new File(pictureAddAdapter.getLists().get(4)
											.getPathString()).getName());

					requestParams.put("file5", new File(pictureurl.get(4)));
					requestParams
							.put("filename5",
									new File(pictureAddAdapter.getLists().get(5)
											.getPathString()).getName());

					requestParams.put("file6", new File(pictureurl.get(5)));
					requestParams
							.put("filename6",
									new File(pictureAddAdapter.getLists().get(6)
											.getPathString()).getName());

					requestParams.put("file7", new File(pictureurl.get(6)));
					requestParams
							.put("filename7",
									new File(pictureAddAdapter.getLists().get(7)
											.getPathString()).getName());

					requestParams.put("file8", new File(pictureurl.get(7)));
					requestParams
							.put("filename8",
									new File(pictureAddAdapter.getLists().get(8)
											.getPathString()).getName());

					requestParams.put("file9", new File(pictureurl.get(8)));
					requestParams
							.put("filename9",
									new File(pictureAddAdapter.getLists().get(9)
											.getPathString()).getName());

					requestParams.put("file10", new File(pictureurl.get(9)));
					requestParams
							.put("filename10",
									new File(pictureAddAdapter.getLists()
											.get(10).getPathString()).getName());

					requestParams.put("file11", new File(pictureurl.get(10)));
					requestParams
							.put("filename11",
									new File(pictureAddAdapter.getLists()
											.get(11).getPathString()).getName());

					requestParams.put("file12", new File(pictureurl.get(11)));
					requestParams
							.put("filename12",
									new File(pictureAddAdapter.getLists()
											.get(12).getPathString()).getName());

					requestParams.put("file13", new File(pictureurl.get(12)));
					requestParams
							.put("filename13",
									new File(pictureAddAdapter.getLists()
											.get(13).getPathString()).getName());

					requestParams.put("file14", new File(pictureurl.get(13)));
					requestParams
							.put("filename14",
									new File(pictureAddAdapter.getLists()
											.get(14).getPathString()).getName());

					requestParams.put("file15", new File(pictureurl.get(14)));
					requestParams
							.put("filename15",
									new File(pictureAddAdapter.getLists()
											.get(15).getPathString()).getName());
				}
				// Sixteen photos, fields up to file16 from list index 16.
				if (pictureAddAdapter.getLists().size() == 17) {
					requestParams.put("file1", new File(pictureurl.get(0)));
					requestParams
							.put("filename1",
									new File(pictureAddAdapter.getLists().get(1)
											.getPathString()).getName());

					requestParams.put("file2", new File(pictureurl.get(1)));
					requestParams
							.put("filename2",
									new File(pictureAddAdapter.getLists().get(2)
											.getPathString()).getName());

					requestParams.put("file3", new File(pictureurl.get(2)));
					requestParams
							.put("filename3",
									new File(pictureAddAdapter.getLists().get(3)
											.getPathString()).getName());

					requestParams.put("file4", new File(pictureurl.get(3)));
					requestParams
							.put("filename4",
									new File(pictureAddAdapter.getLists().get(4)
											.getPathString()).getName());

					requestParams.put("file5", new File(pictureurl.get(4)));
					requestParams
							.put("filename5",
									new File(pictureAddAdapter.getLists().get(5)
											.getPathString()).getName());

					requestParams.put("file6", new File(pictureurl.get(5)));
					requestParams
							.put("filename6",
									new File(pictureAddAdapter.getLists().get(6)
											.getPathString()).getName());

					requestParams.put("file7", new File(pictureurl.get(6)));
					requestParams
							.put("filename7",
									new File(pictureAddAdapter.getLists().get(7)
											.getPathString()).getName());

					requestParams.put("file8", new File(pictureurl.get(7)));
					requestParams
							.put("filename8",
									new File(pictureAddAdapter.getLists().get(8)
											.getPathString()).getName());

					requestParams.put("file9", new File(pictureurl.get(8)));
					requestParams
							.put("filename9",
									new File(pictureAddAdapter.getLists().get(9)
											.getPathString()).getName());

					requestParams.put("file10", new File(pictureurl.get(9)));
					requestParams
							.put("filename10",
									new File(pictureAddAdapter.getLists()
											.get(10).getPathString()).getName());

					requestParams.put("file11", new File(pictureurl.get(10)));
					requestParams
							.put("filename11",
									new File(pictureAddAdapter.getLists()
											.get(11).getPathString()).getName());

					requestParams.put("file12", new File(pictureurl.get(11)));
					requestParams
							.put("filename12",
									new File(pictureAddAdapter.getLists()
											.get(12).getPathString()).getName());

					requestParams.put("file13", new File(pictureurl.get(12)));
					requestParams
							.put("filename13",
									new File(pictureAddAdapter.getLists()
											.get(13).getPathString()).getName());

					requestParams.put("file14", new File(pictureurl.get(13)));
					requestParams
							.put("filename14",
									new File(pictureAddAdapter.getLists()
											.get(14).getPathString()).getName());

					requestParams.put("file15", new File(pictureurl.get(14)));
					requestParams
							.put("filename15",
									new File(pictureAddAdapter.getLists()
											.get(15).getPathString()).getName());

					requestParams.put("file16", new File(pictureurl.get(15)));
					requestParams
							.put("filename16",
									new File(pictureAddAdapter.getLists()
											.get(16).getPathString()).getName());
				}
				if (pictureAddAdapter.getLists().size() == 18) {
					requestParams.put("file1", new File(pictureurl.get(0)));
					requestParams
							.put("filename1",
									new File(pictureAddAdapter.getLists().get(1)
											.getPathString()).getName());

					requestParams.put("file2", new File(pictureurl.get(1)));
					requestParams
							.put("filename2",
									new File(pictureAddAdapter.getLists().get(2)
											.getPathString()).getName());

					requestParams.put("file3", new File(pictureurl.get(2)));
					requestParams
							.put("filename3",
									new File(pictureAddAdapter.getLists().get(3)
											.getPathString()).getName());

					requestParams.put("file4", new File(pictureurl.get(3)));
					requestParams
							.put("filename4",
									new File(pictureAddAdapter.getLists().get(4)
											.getPathString()).getName());

					requestParams.put("file5", new File(pictureurl.get(4)));
					requestParams
							.put("filename5",
									new File(pictureAddAdapter.getLists().get(5)
											.getPathString()).getName());

					requestParams.put("file6", new File(pictureurl.get(5)));
					requestParams
							.put("filename6",
									new File(pictureAddAdapter.getLists().get(6)
											.getPathString()).getName());

					requestParams.put("file7", new File(pictureurl.get(6)));
					requestParams
							.put("filename7",
									new File(pictureAddAdapter.getLists().get(7)
											.getPathString()).getName());

					requestParams.put("file8", new File(pictureurl.get(7)));
					requestParams
							.put("filename8",
									new File(pictureAddAdapter.getLists().get(8)
											.getPathString()).getName());

					requestParams.put("file9", new File(pictureurl.get(8)));
					requestParams
							.put("filename9",
									new File(pictureAddAdapter.getLists().get(9)
											.getPathString()).getName());

					requestParams.put("file10", new File(pictureurl.get(9)));
					requestParams
							.put("filename10",
									new File(pictureAddAdapter.getLists()
											.get(10).getPathString()).getName());

					requestParams.put("file11", new File(pictureurl.get(10)));
					requestParams
							.put("filename11",
									new File(pictureAddAdapter.getLists()
											.get(11).getPathString()).getName());

					requestParams.put("file12", new File(pictureurl.get(11)));
					requestParams
							.put("filename12",
									new File(pictureAddAdapter.getLists()
											.get(12).getPathString()).getName());

					requestParams.put("file13", new File(pictureurl.get(12)));
					requestParams
							.put("filename13",
									new File(pictureAddAdapter.getLists()
											.get(13).getPathString()).getName());

					requestParams.put("file14", new File(pictureurl.get(13)));
					requestParams
							.put("filename14",
									new File(pictureAddAdapter.getLists()
											.get(14).getPathString()).getName());

					requestParams.put("file15", new File(pictureurl.get(14)));
					requestParams
							.put("filename15",
									new File(pictureAddAdapter.getLists()
											.get(15).getPathString()).getName());

					requestParams.put("file16", new File(pictureurl.get(15)));
					requestParams
							.put("filename16",
									new File(pictureAddAdapter.getLists()
											.get(16).getPathString()).getName());

					requestParams.put("file17", new File(pictureurl.get(16)));
					requestParams
							.put("filename17",
									new File(pictureAddAdapter.getLists()
											.get(17).getPathString()).getName());
				}
				if (pictureAddAdapter.getLists().size() == 19) {
					requestParams.put("file1", new File(pictureurl.get(0)));
					requestParams
							.put("filename1",
									new File(pictureAddAdapter.getLists().get(1)
											.getPathString()).getName());

					requestParams.put("file2", new File(pictureurl.get(1)));
					requestParams
							.put("filename2",
									new File(pictureAddAdapter.getLists().get(2)
											.getPathString()).getName());

					requestParams.put("file3", new File(pictureurl.get(2)));
					requestParams
							.put("filename3",
									new File(pictureAddAdapter.getLists().get(3)
											.getPathString()).getName());

					requestParams.put("file4", new File(pictureurl.get(3)));
					requestParams
							.put("filename4",
									new File(pictureAddAdapter.getLists().get(4)
											.getPathString()).getName());

					requestParams.put("file5", new File(pictureurl.get(4)));
					requestParams
							.put("filename5",
									new File(pictureAddAdapter.getLists().get(5)
											.getPathString()).getName());

					requestParams.put("file6", new File(pictureurl.get(5)));
					requestParams
							.put("filename6",
									new File(pictureAddAdapter.getLists().get(6)
											.getPathString()).getName());

					requestParams.put("file7", new File(pictureurl.get(6)));
					requestParams
							.put("filename7",
									new File(pictureAddAdapter.getLists().get(7)
											.getPathString()).getName());

					requestParams.put("file8", new File(pictureurl.get(7)));
					requestParams
							.put("filename8",
									new File(pictureAddAdapter.getLists().get(8)
											.getPathString()).getName());

					requestParams.put("file9", new File(pictureurl.get(8)));
					requestParams
							.put("filename9",
									new File(pictureAddAdapter.getLists().get(9)
											.getPathString()).getName());

					requestParams.put("file10", new File(pictureurl.get(9)));
					requestParams
							.put("filename10",
									new File(pictureAddAdapter.getLists()
											.get(10).getPathString()).getName());

					requestParams.put("file11", new File(pictureurl.get(10)));
					requestParams
							.put("filename11",
									new File(pictureAddAdapter.getLists()
											.get(11).getPathString()).getName());

					requestParams.put("file12", new File(pictureurl.get(11)));
					requestParams
							.put("filename12",
									new File(pictureAddAdapter.getLists()
											.get(12).getPathString()).getName());

					requestParams.put("file13", new File(pictureurl.get(12)));
					requestParams
							.put("filename13",
									new File(pictureAddAdapter.getLists()
											.get(13).getPathString()).getName());

					requestParams.put("file14", new File(pictureurl.get(13)));
					requestParams
							.put("filename14",
									new File(pictureAddAdapter.getLists()
											.get(14).getPathString()).getName());

					requestParams.put("file15", new File(pictureurl.get(14)));
					requestParams
							.put("filename15",
									new File(pictureAddAdapter.getLists()
											.get(15).getPathString()).getName());

					requestParams.put("file16", new File(pictureurl.get(15)));
					requestParams
							.put("filename16",
									new File(pictureAddAdapter.getLists()
											.get(16).getPathString()).getName());

					requestParams.put("file17", new File(pictureurl.get(16)));
					requestParams
							.put("filename17",
									new File(pictureAddAdapter.getLists()
											.get(17).getPathString()).getName());

					requestParams.put("file18", new File(pictureurl.get(17)));
					requestParams
							.put("filename18",
									new File(pictureAddAdapter.getLists()
											.get(18).getPathString()).getName());
				}
				if (pictureAddAdapter.getLists().size() == 20) {
					requestParams.put("file1", new File(pictureurl.get(0)));
					requestParams
							.put("filename1",
									new File(pictureAddAdapter.getLists().get(1)
											.getPathString()).getName());

					requestParams.put("file2", new File(pictureurl.get(1)));
					requestParams
							.put("filename2",
									new File(pictureAddAdapter.getLists().get(2)
											.getPathString()).getName());

					requestParams.put("file3", new File(pictureurl.get(2)));
					requestParams
							.put("filename3",
									new File(pictureAddAdapter.getLists().get(3)
											.getPathString()).getName());

					requestParams.put("file4", new File(pictureurl.get(3)));
					requestParams
							.put("filename4",
									new File(pictureAddAdapter.getLists().get(4)
											.getPathString()).getName());

					requestParams.put("file5", new File(pictureurl.get(4)));
					requestParams
							.put("filename5",
									new File(pictureAddAdapter.getLists().get(5)
											.getPathString()).getName());

					requestParams.put("file6", new File(pictureurl.get(5)));
					requestParams
							.put("filename6",
									new File(pictureAddAdapter.getLists().get(6)
											.getPathString()).getName());

					requestParams.put("file7", new File(pictureurl.get(6)));
					requestParams
							.put("filename7",
									new File(pictureAddAdapter.getLists().get(7)
											.getPathString()).getName());

					requestParams.put("file8", new File(pictureurl.get(7)));
					requestParams
							.put("filename8",
									new File(pictureAddAdapter.getLists().get(8)
											.getPathString()).getName());

					requestParams.put("file9", new File(pictureurl.get(8)));
					requestParams
							.put("filename9",
									new File(pictureAddAdapter.getLists().get(9)
											.getPathString()).getName());

					requestParams.put("file10", new File(pictureurl.get(9)));
					requestParams
							.put("filename10",
									new File(pictureAddAdapter.getLists()
											.get(10).getPathString()).getName());

					requestParams.put("file11", new File(pictureurl.get(10)));
					requestParams
							.put("filename11",
									new File(pictureAddAdapter.getLists()
											.get(11).getPathString()).getName());

					requestParams.put("file12", new File(pictureurl.get(11)));
					requestParams
							.put("filename12",
									new File(pictureAddAdapter.getLists()
											.get(12).getPathString()).getName());

					requestParams.put("file13", new File(pictureurl.get(12)));
					requestParams
							.put("filename13",
									new File(pictureAddAdapter.getLists()
											.get(13).getPathString()).getName());

					requestParams.put("file14", new File(pictureurl.get(13)));
					requestParams
							.put("filename14",
									new File(pictureAddAdapter.getLists()
											.get(14).getPathString()).getName());

					requestParams.put("file15", new File(pictureurl.get(14)));
					requestParams
							.put("filename15",
									new File(pictureAddAdapter.getLists()
											.get(15).getPathString()).getName());

					requestParams.put("file16", new File(pictureurl.get(15)));
					requestParams
							.put("filename16",
									new File(pictureAddAdapter.getLists()
											.get(16).getPathString()).getName());

					requestParams.put("file17", new File(pictureurl.get(16)));
					requestParams
							.put("filename17",
									new File(pictureAddAdapter.getLists()
											.get(17).getPathString()).getName());

					requestParams.put("file18", new File(pictureurl.get(17)));
					requestParams
							.put("filename18",
									new File(pictureAddAdapter.getLists()
											.get(18).getPathString()).getName());

					requestParams.put("file19", new File(pictureurl.get(18)));
					requestParams
							.put("filename19",
									new File(pictureAddAdapter.getLists()
											.get(19).getPathString()).getName());
				}
				// The largest size handled: 21 entries, the add tile plus 20 photos, which matches
				// the point at which the add tile stops opening the chooser.
				if (pictureAddAdapter.getLists().size() == 21) {
					requestParams.put("file1", new File(pictureurl.get(0)));
					requestParams
							.put("filename1",
									new File(pictureAddAdapter.getLists().get(1)
											.getPathString()).getName());

					requestParams.put("file2", new File(pictureurl.get(1)));
					requestParams
							.put("filename2",
									new File(pictureAddAdapter.getLists().get(2)
											.getPathString()).getName());

					requestParams.put("file3", new File(pictureurl.get(2)));
					requestParams
							.put("filename3",
									new File(pictureAddAdapter.getLists().get(3)
											.getPathString()).getName());

					requestParams.put("file4", new File(pictureurl.get(3)));
					requestParams
							.put("filename4",
									new File(pictureAddAdapter.getLists().get(4)
											.getPathString()).getName());

					requestParams.put("file5", new File(pictureurl.get(4)));
					requestParams
							.put("filename5",
									new File(pictureAddAdapter.getLists().get(5)
											.getPathString()).getName());

					requestParams.put("file6", new File(pictureurl.get(5)));
					requestParams
							.put("filename6",
									new File(pictureAddAdapter.getLists().get(6)
											.getPathString()).getName());

					requestParams.put("file7", new File(pictureurl.get(6)));
					requestParams
							.put("filename7",
									new File(pictureAddAdapter.getLists().get(7)
											.getPathString()).getName());

					requestParams.put("file8", new File(pictureurl.get(7)));
					requestParams
							.put("filename8",
									new File(pictureAddAdapter.getLists().get(8)
											.getPathString()).getName());

					requestParams.put("file9", new File(pictureurl.get(8)));
					requestParams
							.put("filename9",
									new File(pictureAddAdapter.getLists().get(9)
											.getPathString()).getName());

					requestParams.put("file10", new File(pictureurl.get(9)));
					requestParams
							.put("filename10",
									new File(pictureAddAdapter.getLists()
											.get(10).getPathString()).getName());

					requestParams.put("file11", new File(pictureurl.get(10)));
					requestParams
							.put("filename11",
									new File(pictureAddAdapter.getLists()
											.get(11).getPathString()).getName());

					requestParams.put("file12", new File(pictureurl.get(11)));
					requestParams
							.put("filename12",
									new File(pictureAddAdapter.getLists()
											.get(12).getPathString()).getName());

					requestParams.put("file13", new File(pictureurl.get(12)));
					requestParams
							.put("filename13",
									new File(pictureAddAdapter.getLists()
											.get(13).getPathString()).getName());

					requestParams.put("file14", new File(pictureurl.get(13)));
					requestParams
							.put("filename14",
									new File(pictureAddAdapter.getLists()
											.get(14).getPathString()).getName());

					requestParams.put("file15", new File(pictureurl.get(14)));
					requestParams
							.put("filename15",
									new File(pictureAddAdapter.getLists()
											.get(15).getPathString()).getName());

					requestParams.put("file16", new File(pictureurl.get(15)));
					requestParams
							.put("filename16",
									new File(pictureAddAdapter.getLists()
											.get(16).getPathString()).getName());

					requestParams.put("file17", new File(pictureurl.get(16)));
					requestParams
							.put("filename17",
									new File(pictureAddAdapter.getLists()
											.get(17).getPathString()).getName());

					requestParams.put("file18", new File(pictureurl.get(17)));
					requestParams
							.put("filename18",
									new File(pictureAddAdapter.getLists()
											.get(18).getPathString()).getName());

					requestParams.put("file19", new File(pictureurl.get(18)));
					requestParams
							.put("filename19",
									new File(pictureAddAdapter.getLists()
											.get(19).getPathString()).getName());

					requestParams.put("file20", new File(pictureurl.get(19)));
					requestParams
							.put("filename20",
									new File(pictureAddAdapter.getLists()
											.get(20).getPathString()).getName());
				}
			} catch (Exception e) {
				// An exception stops the remaining puts of this block, but the request below is
				// still posted with the fields added so far.
				e.printStackTrace();
			}
		}

		// Both callers, onClick and handler, run on the main thread, so these callbacks are
		// delivered there and can touch the views.
		client.post(Constants.uploadGrow, requestParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// The post counts as successful when the body contains "success" anywhere
						// in it.
						if (new String(responseBody).contains("success")) {
							// The result code is set before finishing so that the caller receives
							// it; finish also clears the shared selection.
							setResult(1);
							AddTeacherCircleActivity.this.finish();
							Toast.makeText(getApplicationContext(), "添加成功",
									Toast.LENGTH_SHORT).show();
							// 添加动态成功后finish掉一些activity
							for (int i = 0; i < ProjectApplication.tempGrowAcivty
									.size(); i++) {
								// Every screen in tempGrowAcivty is closed after a successful
								// post.
								ProjectApplication.tempGrowAcivty.get(i)
										.finish();
							}
							if (new String(responseBody).contains("credit")) {
								// The credit value is the text after the last "credit". Example:
								// "...success...credit5" gives "5"; a body ending in "credit"
								// gives "", which is not shown.
								String credit = new String(responseBody)
										.substring(new String(responseBody)
												.lastIndexOf("credit") + 6);

								// Empty and "0" credits are skipped; any other value is shown
								// through handler_toast.
								if (!"".equals(credit) && !"0".equals(credit)) {
									Message msg = new Message();
									msg.what = 0;
									msg.obj = credit;
									handler_toast.sendMessage(msg);
								}
							}
						} else {
							Toast.makeText(getApplicationContext(), "添加失败",
									Toast.LENGTH_SHORT).show();
							// The button is re-enabled so the user can try again; the text and
							// media are kept.
							bt_down.setEnabled(true);
						}

						// Runs in both branches, so the dialog never stays up after a response.
						progressDialog.dismiss();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						// Called on network errors and timeouts; as with a rejected post, the
						// button comes back and the dialog closes.
						Toast.makeText(getApplicationContext(), "上传失败",
								Toast.LENGTH_SHORT).show();
						bt_down.setEnabled(true);
						progressDialog.dismiss();
					}
				});
	}

}
