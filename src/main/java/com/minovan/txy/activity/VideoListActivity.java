/*
 * Shows a school's camera feeds and a class photo album on one screen with tabs. On creation it
 * reads prefs and intent extras, sets up the camera SDK and binds the views. It then asks the
 * TxyCommon service for the school's cameras, and each camera becomes an offline or live tile in
 * ll_video, with live details fetched on a background task. The album tab loads albums into a
 * grid, and tapping an album pages its photos into a pull-to-refresh list, three rows per request.
 * The tenantId, mAccounts, orgId and type fields filled in initData are read by every request, so
 * initData has to run before any fetch.
 */
package com.minovan.txy.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.adapter.AlbumAdapter;
import com.example.tongxinyuan.adapter.PhotoAdapter2;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.entry.ChildEntry;
import com.example.tongxinyuan.net.JsonAsynTaskXml;
import com.example.tongxinyuan.net.WebServiceListenerXml;
import com.example.tongxinyuan.sqlite.DBManager;
import com.example.tongxinyuan.util.DateUtil;
import com.example.tongxinyuan.util.FileUtils;
import com.example.tongxinyuan.util.LogUtils;
import com.example.tongxinyuan.util.PrefsUtils;
import com.example.tongxinyuan.view.AbOnListViewListener;
import com.example.tongxinyuan.view.AbPullListView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.bean.resp.CameraInfo;
import com.videogo.realplay.RealPlayerHelper;
import com.videogo.realplay.RealPlayerManager;
import com.videogo.ui.realplay.RealAllVideoActivity;
import com.videogo.universalimageloader.core.DisplayImageOptions;
import com.videogo.universalimageloader.core.ImageLoader;
import com.videogo.util.ConnectionDetector;
import com.minovan.txy.bean.SchoolCameraBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoListActivity extends Activity implements View.OnClickListener {
	private TextView no_data;
	private LinearLayout tv_vedio_info;
	/**
	 * Album rows parsed by getAlbum, one map per album holding ORG_ID, ALBUM_ID, ALBUM_NAME,
	 * IMG_PATH and COUNT; it is cleared and refilled on each successful album response.
	 */
	List<HashMap<String, String>> lists = new ArrayList<HashMap<String, String>>();
	/**
	 * Content for photoAdapter2: each element is a map with a single entry whose key is a date and
	 * whose value is one chunk of that date's photos. A refresh clears it and load-more appends to
	 * it.
	 */
	List<HashMap<String, List<HashMap<String, String >>>> list_hm_list_hm = new ArrayList<HashMap<String,List<HashMap<String,String>>>>();
	private RelativeLayout rr_title_back;
	private LinearLayout ll_video;
	private Button btn_video; //宝宝视频按钮
	private Button btn_album;//宝宝相册按钮
	private GridView gv_album; //相册gridview
	private LinearLayout ll_babyvideo; //宝宝视频布局
	
	private String SCHOOLID;
	private String ORG_IDS;
	private String type; //判断是老师还是家长，家长传的值为1012
	private PhotoAdapter2 photoAdapter2;
	private AlbumAdapter albumAdapter;
	private String mAccounts;
	private String orgId;
	private String tenantId;
	/**
	 * Row offset of the next photo page; it is reset to 0 on album pick or refresh and raised by 3
	 * on each load-more, matching the page size of 3 sent in limitStr.
	 */
	private int count;//分页参数
	private AbPullListView lv_photo_video; //上拉列表
	/**
	 * Set to true once a camera response carries a non-empty access token and not reset
	 * afterwards; it decides whether cameras get live tiles or offline tiles.
	 */
	private boolean isAccessKey = false;

	private ImageLoader mImageLoader;
	private RealPlayerHelper mRealPlayerHelper;
	private EzvizAPI mEzvizAPI;
	private DisplayImageOptions options;

	/**
	 * 0 for the video tab, 1 for the album grid, 2 for a single album's photo list.
	 */
	private int currPage = 0; //当前item;
	private String album_id = ""; //相册id
	/**
	 * Counter cap used in getImgAndVideo when splitting a page of photos into chunks.
	 */
	private final int limit = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in the application's shared activity list; onDestroy removes it so the list
		// does not keep finished screens.
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.activity_video_list);
		// Order matters: initData fills type, orgId, tenantId and the SDK handles that initView
		// and getVideoList read, and initLisener needs the views found in initView.
		initData();
		initView();
		initLisener();
		getVideoList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
	}

	/**
	 * 获取视频
	 */
	private void getVideoList() {
		// The school id is the first 8 characters of orgId when orgId is long enough, so a
		// 12-character orgId gives its first 8; otherwise the SCHOOLID saved in prefs is used.
		String schoolId = "";
		if (orgId!=null&&orgId.length()>=8) {
			schoolId = orgId.substring(0, 8);
		}else {
			schoolId = PrefsUtils.readPrefs(this, "SCHOOLID");
		}
		JsonAsynTaskXml jsonAsynTaskXml = new JsonAsynTaskXml(new WebServiceListenerXml() {

			@Override
			public void onComplete(String result) {
				// Local list that shadows the lists field; it holds this response's cameras and
				// drives the empty-message check at the end even when parsing stops partway.
				List<SchoolCameraBean> lists = new ArrayList<SchoolCameraBean>();
				if (result!=null) {
					try {
						JSONObject rootJson = new JSONObject(result);
						String returnCode = rootJson.getString("returnCode");
						// Only returnCode "000" is parsed; any other code leaves the list empty,
						// so the no-video message shows.
						if ("000".equals(returnCode)) {
							JSONArray listSchoolCamerasArray = rootJson.getJSONArray("listSchoolCameras");
							for (int i = 0; i < listSchoolCamerasArray.length(); i++) {
								String deviceId = listSchoolCamerasArray.getJSONObject(i).getString("DEVICE_ID");
								String deviceIype = listSchoolCamerasArray.getJSONObject(i).getString("DEVICE_TYPE");
								String description = listSchoolCamerasArray.getJSONObject(i).getString("DESCRIPTION");
								String tenantId = listSchoolCamerasArray.getJSONObject(i).getString("TENANT_ID");
								String schoolId = listSchoolCamerasArray.getJSONObject(i).getString("SCHOOL_ID");
								String devName = listSchoolCamerasArray.getJSONObject(i).getString("DEV_NAME");
								String address = listSchoolCamerasArray.getJSONObject(i).getString("ADDRESS");
								String valCode = listSchoolCamerasArray.getJSONObject(i).getString("VAL_CODE");
								String AM_START_TIME = listSchoolCamerasArray.getJSONObject(i).getString("AM_START_TIME");
								String AM_END_TIME = listSchoolCamerasArray.getJSONObject(i).getString("AM_END_TIME");
								String PM_START_TIME = listSchoolCamerasArray.getJSONObject(i).getString("PM_START_TIME");
								String PM_END_TIME = listSchoolCamerasArray.getJSONObject(i).getString("PM_END_TIME");
								SchoolCameraBean schoolCameraBean = new SchoolCameraBean();
								schoolCameraBean.setAM_START_TIME(AM_START_TIME);
								schoolCameraBean.setAM_END_TIME(AM_END_TIME);
								schoolCameraBean.setPM_START_TIME(PM_START_TIME);
								schoolCameraBean.setPM_END_TIME(PM_END_TIME);
								schoolCameraBean.setDEVICE_ID(deviceId);
								schoolCameraBean.setDEVICE_TYPE(deviceIype);
								schoolCameraBean.setDESCRIPTION(description);
								schoolCameraBean.setTENANT_ID(tenantId);
								schoolCameraBean.setSCHOOL_ID(schoolId);
								schoolCameraBean.setDEV_NAME(devName);
								schoolCameraBean.setADDRESS(address);
								schoolCameraBean.setVAL_CODE(valCode);
								lists.add(schoolCameraBean);
							}
							try {
								// The token sits in a nested JSON string:
								// tokenDetail[0].TOKEN_JSON is parsed again and read at
								// result.data.accessToken. A missing piece throws into the catch
								// below and leaves isAccessKey as it was.
								JSONArray tokenjsonArray = rootJson.getJSONArray("tokenDetail");
								if (tokenjsonArray.length() > 0) {
									JSONObject tokenJsonObject = new JSONObject(tokenjsonArray.getJSONObject(0).getString("TOKEN_JSON"));
									if(tokenJsonObject != null) {
										JSONObject jsonResult = tokenJsonObject.getJSONObject("result");
										if(jsonResult != null) {
											JSONObject jsonData = jsonResult.getJSONObject("data");
											if(jsonData != null) {
												String accessToken = jsonData.getString("accessToken");
												if(accessToken!=null&&!"".equals(accessToken)){
													isAccessKey = true;
													// Replaces the token set in initData, so the later
													// SDK calls in the camera task use it.
													EzvizAPI.getInstance().setAccessToken(accessToken);
												}												 
											}
										}
									}
								}

							}catch (Exception e){
								e.printStackTrace();
							}


							// Without a token no camera can be queried, so each camera gets an
							// offline tile showing only its name and its morning and afternoon
							// opening hours.
							if(!isAccessKey) {

								for (int i = 0; i < lists.size(); i++) {

									SchoolCameraBean schoolCameraBean = lists.get(i);
									View view = View.inflate(VideoListActivity.this, R.layout.item_small_camera, null);
									view.findViewById(R.id.item_play_btn).setVisibility(View.GONE);
									view.findViewById(R.id.iv_offline).setVisibility(View.VISIBLE);
									TextView tv_dev_name = (TextView) view.findViewById(R.id.tv_dev_name);
									TextView tv_callback = (TextView) view.findViewById(R.id.tv_callback);
									tv_callback.setText("开放时间:" + schoolCameraBean.getAM_START_TIME() + "-" + schoolCameraBean.getAM_END_TIME() + " "
											+ schoolCameraBean.getPM_START_TIME() + "-" + schoolCameraBean.getPM_END_TIME());
									tv_dev_name.setText(schoolCameraBean.getDEV_NAME());
									ll_video.addView(view);
								}
							} else {


								/**
								 * 获取摄像头信息
								 */
								GetCamersInfoListTask getCamersInfoListTask = new GetCamersInfoListTask();
								// Camera lookups are network calls, so they run on an AsyncTask
								// that adds the tiles to ll_video when it finishes.
								getCamersInfoListTask.execute(lists);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Empty when the request failed, returned a non-"000" code, or the school has no
				// cameras.
				if(lists.size() == 0) {
					tv_vedio_info.setVisibility(View.VISIBLE);
					no_data.setText("暂无视频资料");
				}else {
					tv_vedio_info.setVisibility(View.GONE);

				}


			}
		}, this, true,false);
		// For any type other than 1010, the CUID of the first row from queryChildDesc1 is sent as
		// student_cuid; otherwise, or when there is no row, it stays empty.
		String cuid = "";
		if (!"1010".equals(type)) {
			DBManager dbInstance = DBManager.getDbInstance(this, "child");
			List<ChildEntry> childEntry = dbInstance.queryChildDesc1();
			if (childEntry.size() != 0) {
				cuid = childEntry.get(0).getCUID();
			}
		}
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("tenantId", tenantId);
		hashMap.put("schoolId", schoolId);
		hashMap.put("username", mAccounts);
		hashMap.put("student_cuid", cuid);
		jsonAsynTaskXml.setArg0("TxyCommon");
		jsonAsynTaskXml.setArg1("listSchoolCamerasService");
		jsonAsynTaskXml.setParams(hashMap);
		jsonAsynTaskXml.execute();
	}
	
	/**
	 * 获取相册信息
	 */
	private void getAlbum() {
		// Hides the video pane before the request; the caller shows the grid.
		ll_babyvideo.setVisibility(View.GONE);
		JsonAsynTaskXml jsonAsynTaskXml = new JsonAsynTaskXml(new WebServiceListenerXml() {
			@Override
			public void onComplete(String result) {
				if(result!= null){
					try {
						JSONObject rootJson = new JSONObject(result);
						String returnCode = rootJson.getString("returnCode");
						if ("000".equals(returnCode)) {
							// The shared lists field is cleared only on success, so a failed
							// request leaves the previous albums in the grid.
							lists.clear();
							JSONArray listAlbum = rootJson.getJSONArray("listAlbum");
							for (int i = 0; i < listAlbum.length(); i++) {
								JSONObject album = (JSONObject)listAlbum.get(i);
								HashMap<String , String> hm = new HashMap<String, String>();
								hm.put("ORG_ID", album.getString("ORG_ID"));
								hm.put("ALBUM_ID", album.getString("ALBUM_ID"));
								hm.put("ALBUM_NAME", album.getString("ALBUM_NAME"));
								hm.put("IMG_PATH", album.getString("IMG_PATH"));
								hm.put("COUNT", album.getString("COUNT"));
								lists.add(hm);
							}
							gv_album.setAdapter(albumAdapter);
							albumAdapter.setLists(lists);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The check reads the adapter rather than the response, so after a failed request
				// the message depends on what was already shown.
				if (albumAdapter.getCount() == 0) {
					tv_vedio_info.setVisibility(View.VISIBLE);
					no_data.setText("暂无相册");
				}else {
					tv_vedio_info.setVisibility(View.GONE);
				}
			}
		}, this, true,false);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("tenantId", tenantId);
		hashMap.put("schoolIds", SCHOOLID);
		hashMap.put("orgIds", ORG_IDS);
		hashMap.put("type", type);
		hashMap.put("username", mAccounts);
		jsonAsynTaskXml.setArg0("TxySpace");
		jsonAsynTaskXml.setArg1("listAlbumService");
		jsonAsynTaskXml.setParams(hashMap);
		jsonAsynTaskXml.execute();
	}



	/**
	 * 获取相册中的照片和视频，按日期分组
	 */
		private void getImgAndVideo(int startNum,boolean flag,final boolean isUp,String albumId) {
			ll_babyvideo.setVisibility(View.GONE);
			JsonAsynTaskXml jsonAsynTaskXml = new JsonAsynTaskXml(new WebServiceListenerXml() {
				@Override
				public void onComplete(String result) {
					if(result!= null){
						try {
							JSONObject rootJson = new JSONObject(result);
							String returnCode = rootJson.getString("returnCode");
							// Clearing happens before the returnCode check, so a refresh that gets
							// a non-"000" code empties the list and shows the no-photo message.
							if(isUp){
								list_hm_list_hm.clear();
							}
							if ("000".equals(returnCode)) {
								JSONArray listPhotoes = rootJson.getJSONArray("listPhotoes");
								List<String> strs1 = new ArrayList<String>();
								String oldDate = "";
								String str = "";
								List<String> list = new ArrayList<String>();
								// Chunking pass: each photo is appended as JSON text to str. A
								// date change, or the counter reaching limit, pushes str into list
								// and starts a new chunk with the current photo.
								int flag = 0;
								LogUtils.i("TAG", listPhotoes.toString());
								for (int i = 0; i < listPhotoes.length(); i++) {
									JSONObject photo = (JSONObject)listPhotoes.get(i);
									String date = photo.getString("CREATE_TIME");
									String createDate = date.split(" ")[0];
									if("".equals(oldDate)){
										oldDate = createDate;
									}
									// a new date closes the previous date's group before this photo joins the next one
									if(flag==limit||!oldDate.equals(createDate)){
										list.add(str);
										str = "";
										flag = 0;
									}else{
										flag++;
									}
									str += photo.toString()+",";
									if(!oldDate.equals(createDate)){
										oldDate = createDate;
									}
								}
								// Pushes the last open chunk; str is empty only when the page had
								// no photos.
								if(!"".equals(str)){
									list.add(str);
								}
								String oldDate1 = "";
								for (int j = 0; j < list.size(); j++) {
									// Rebuilds a JSON array from a chunk by dropping the trailing
									// comma and wrapping the text in brackets, so "{a},{b},"
									// becomes "[{a},{b}]".
									JSONArray array = new JSONArray("["+list.get(j).substring(0, list.get(j).lastIndexOf(","))+"]");
					 				LinkedHashMap<String, List<HashMap<String, String>>> hm_list_hm  = new LinkedHashMap<String, List<HashMap<String,String>>>();
									List<HashMap<String , String>> list_hm = new ArrayList<HashMap<String, String>>();
									for (int k = 0; k < array.length(); k++) {
										JSONObject photo = array.getJSONObject(k);
										HashMap<String , String> hm = new HashMap<String, String>();
										hm.put("TYPE", photo.getString("TYPE"));
										hm.put("MTYPE", photo.getString("MTYPE"));
										hm.put("CREATE_USER", photo.getString("CREATE_USER"));
										hm.put("FILE_NAME", photo.getString("FILE_NAME"));
										hm.put("URL1", photo.getString("URL1"));
										hm.put("URL2", photo.getString("URL2"));
										String date = photo.getString("CREATE_TIME");
										String date1 = date.split(" ")[0];
										// Only the text before the first space of CREATE_TIME is
										// kept, so a timestamp that has a time of day keeps just
										// its date part.
										hm.put("CREATE_TIME", date1);
										list_hm.add(hm);
									}
									// The first chunk of each date in this response is keyed with
									// the 年月日 suffix, and later chunks of the same date use the
									// bare date. oldDate1 starts empty for each response, and
									// get(0) always finds a photo because every pushed chunk holds
									// at least one.
									if(oldDate1.equals(list_hm.get(0).get("CREATE_TIME"))){
										
										hm_list_hm.put(list_hm.get(0).get("CREATE_TIME"), list_hm);
										
									}else{
										
										hm_list_hm.put(list_hm.get(0).get("CREATE_TIME")+"年月日", list_hm);
										oldDate1 = list_hm.get(0).get("CREATE_TIME");
									}
									list_hm_list_hm.add(hm_list_hm);
								}
								// The adapter gets the whole accumulated list each time, including
								// earlier pages after a load-more.
								photoAdapter2.setLists(list_hm_list_hm);
								lv_photo_video.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Runs after both success and failure, so the pull list does not stay in its
					// loading state.
					lv_photo_video.stopLoadMore();
					lv_photo_video.stopRefresh();
					if (list_hm_list_hm.isEmpty()) {
						tv_vedio_info.setVisibility(View.VISIBLE);
						no_data.setText("暂无照片");
					}else {
						tv_vedio_info.setVisibility(View.GONE);
					}
				}
			}, this, true,false);
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("tenantId", tenantId);
			hashMap.put("albumId", albumId);
		    // Both branches send a 3-row window starting at startNum, so startNum 6 gives "limit
		    // 6, 3".
		    if (startNum == 0) {
		    	hashMap.put("limitStr", "limit 0, 3");
			}else {
				hashMap.put("limitStr", "limit "+startNum+", 3");
			}
			jsonAsynTaskXml.setArg0("TxySpace");
			jsonAsynTaskXml.setArg1("listPhotoesService");
			jsonAsynTaskXml.setParams(hashMap);
			jsonAsynTaskXml.execute();
		}


	/**
	 * 获取摄像头的信息
	 */
	private class GetCamersInfoListTask extends AsyncTask<List<SchoolCameraBean>, Void, List<SchoolCameraBean>>{

		/**
		 * Looks up each camera's SDK details off the UI thread; returning null when the activity
		 * is finishing or offline makes onPostExecute add nothing.
		 */
		@Override
		protected List<SchoolCameraBean> doInBackground(
				List<SchoolCameraBean>... params) {
			if(isFinishing() 
					|| !ConnectionDetector.isNetworkAvailable(VideoListActivity.this)){
				return null;
			}
			for (int i = 0; i < params[0].size(); i++) {
				// A failed lookup is logged and skipped, so one bad device does not stop the
				// remaining cameras.
				try {
					SchoolCameraBean schoolCameraBean = params[0].get(i);
					CameraInfo cameraInfo = mEzvizAPI.getCameraInfo(1, schoolCameraBean.getDEVICE_ID());
					schoolCameraBean.setCameraInfo(cameraInfo);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			// Returns the same list it was given, with camera info attached where the lookup
			// succeeded.
			return params[0];
		}

		@Override
		protected void onPostExecute(List<SchoolCameraBean> result) {
			super.onPostExecute(result);
			// The activity may have finished while the lookups ran, and in that case no views are
			// added.
			if (isFinishing() || result == null) {
				return;
			}

			for (int i = 0; i < result.size(); i++) {
				final SchoolCameraBean schoolCameraBean = result.get(i);
				final CameraInfo cameraInfo = schoolCameraBean.getCameraInfo();

				boolean start;
				boolean end;
				// start and end hold the DateUtil.comparisonDate results for the morning and
				// afternoon windows. For type 1012, when both are false, status is set to 0, which
				// sends the camera to the offline tile below.
				start = DateUtil.comparisonDate(schoolCameraBean.getAM_START_TIME(), schoolCameraBean.getAM_END_TIME());
				end = DateUtil.comparisonDate(schoolCameraBean.getPM_START_TIME(), schoolCameraBean.getPM_END_TIME());
				if (cameraInfo != null) {
					// 家长只能在开放时间内观看
					if ("1012".equals(type)) {
						if (start||end) {
							boolean b = start||end;
							LogUtils.e("wwwwwwwww",String.valueOf(b));
						}else {
							cameraInfo.setStatus(0);
						}
					}
				}

				// A live tile is built only when info was fetched and its status is non-zero;
				// otherwise the else branch builds an offline tile like the one used in the
				// no-token case.
				if(cameraInfo != null && (0 != cameraInfo.getStatus())){
				View view = View.inflate(VideoListActivity.this,R.layout.item_small_camera, null);
				final ProgressBar pb_progess = (ProgressBar) view.findViewById(R.id.pb_progess);
				final SurfaceView realplay_sv = (SurfaceView) view.findViewById(R.id.realplay_sv);
				final ImageButton item_play_btn = (ImageButton) view.findViewById(R.id.item_play_btn);
				final TextView tv_dev_name = (TextView) view.findViewById(R.id.tv_dev_name);
				 final RelativeLayout item_icon_area = (RelativeLayout) view.findViewById(R.id.item_icon_area);
				final TextView tv_callback = (TextView) view.findViewById(R.id.tv_callback);
				final ImageView iv_all_pin = (ImageView) view.findViewById(R.id.iv_all_pin);
				
				final ImageView item_icon = (ImageView) view.findViewById(R.id.item_icon);
				
				// The cached snapshot is shown at once, and the thread below fetches a fresh one
				// and shows it again.
				String snapshotPath = EzvizAPI.getInstance().getSnapshotPath(cameraInfo.getCameraId());
				
		 		mImageLoader.displayImage("file://" + snapshotPath, item_icon, options);
				
				// getCameraSnapshot is a blocking SDK call, so it runs on a plain thread and only
				// the image update is posted back with runOnUiThread; on a BaseException the
				// cached image stays.
				new Thread(){

					@Override
					public void run() {
						String snapshotPath;
						try {
							// 截取摄像头的截图
							snapshotPath = EzvizAPI.getInstance().getCameraSnapshot(
									cameraInfo.getCameraId());
							// the image view is set on the UI thread
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mImageLoader.displayImage("file://" + snapshotPath, item_icon, options);
								}
							});
						} catch (BaseException e) {
							e.printStackTrace();
						}
					}
				}.start();
				
				
				tv_callback.setText("开放时间:"+schoolCameraBean.getAM_START_TIME()+"-"+schoolCameraBean.getAM_END_TIME()
						+" "+schoolCameraBean.getPM_START_TIME()+"-"+schoolCameraBean.getPM_END_TIME());
				tv_dev_name.setText(schoolCameraBean.getDEV_NAME());
				
				// Opens RealAllVideoActivity with this camera's info; the button becomes visible
				// only after playback reports message 102.
				iv_all_pin.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(VideoListActivity.this, RealAllVideoActivity.class);
						intent.putExtra("camerainfo", schoolCameraBean.getCameraInfo());
						startActivity(intent);
					}
				});
				
				realplay_sv.getHolder().addCallback(new SurfaceHolder.Callback() {
					
					@Override
					public void surfaceDestroyed(SurfaceHolder holder) {
						// The manager that the play tap stored in the surface's tag is stopped
						// here, so playback does not continue on a destroyed surface, and the play
						// button and snapshot are shown again.
						RealPlayerManager mRealPlayMgr =(RealPlayerManager) realplay_sv.getTag();
						mRealPlayerHelper.stopRealPlayTask(mRealPlayMgr);
							item_play_btn.setVisibility(View.VISIBLE);
							item_icon.setVisibility(View.VISIBLE);
					}
					
					@Override
					public void surfaceCreated(SurfaceHolder holder) {
						
					}
					
					@Override
					public void surfaceChanged(SurfaceHolder holder, int format, int width,
							int height) {
						
					}
				});
				
				// Draws the surface above the window, and the translucent format lets the tile
				// show through before video frames arrive.
				realplay_sv.setZOrderOnTop(true);
				realplay_sv.getHolder().setFormat(PixelFormat.TRANSLUCENT);
				item_play_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// A new player manager is made on each play tap and kept in the surface
						// tag, so surfaceDestroyed and the stop tap can find it.
						RealPlayerManager mRealPlayMgr = new RealPlayerManager(VideoListActivity.this);
						
						mRealPlayMgr.setHandler(new Handler() {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								// Only message 102 is handled; until it arrives the progress bar
								// stays visible and the full-screen button stays hidden.
								switch (msg.what) {
								// 开始播放
								case 102:
									pb_progess.setVisibility(View.GONE);
									item_icon.setVisibility(View.GONE);
									iv_all_pin.setVisibility(View.VISIBLE);
									break;
								}
							}
						});
						pb_progess.setVisibility(View.VISIBLE);
						realplay_sv.setTag(mRealPlayMgr);
						mRealPlayMgr.setPlaySurface(realplay_sv.getHolder());
						mRealPlayerHelper.startRealPlayTask(mRealPlayMgr, cameraInfo.getCameraId());
						item_play_btn.setVisibility(View.GONE);
						// setPlay records the playing state on the bean, and the stop tap sets it
						// back to false.
						schoolCameraBean.setPlay(true);
						item_icon_area.setBackgroundColor(getResources().getColor(R.color.black));
						realplay_sv.setVisibility(View.VISIBLE);
						tv_dev_name.setVisibility(View.GONE);
									
					}
				});
				realplay_sv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// Tapping the video stops it and returns the tile to its snapshot state,
						// undoing each view change made by the play tap.
						schoolCameraBean.setPlay(false);
						item_play_btn.setVisibility(View.VISIBLE);
						RealPlayerManager mRealPlayMgr =(RealPlayerManager) realplay_sv.getTag();
						mRealPlayerHelper.stopRealPlayTask(mRealPlayMgr);
						item_icon_area.setBackgroundColor(getResources().getColor(android.R.color.transparent));
						realplay_sv.setVisibility(View.GONE);
						pb_progess.setVisibility(View.GONE);
						item_icon.setVisibility(View.VISIBLE);
						tv_dev_name.setVisibility(View.VISIBLE);
						iv_all_pin.setVisibility(View.GONE);
					}
				});
				
				ll_video.addView(view);
				}else{
					View view = View.inflate(VideoListActivity.this,R.layout.item_small_camera, null);
					view.findViewById(R.id.item_play_btn).setVisibility(View.GONE);
					view.findViewById(R.id.iv_offline).setVisibility(View.VISIBLE);
					TextView tv_callback = (TextView) view.findViewById(R.id.tv_callback);
					tv_callback.setText("开放时间:"+schoolCameraBean.getAM_START_TIME()+"-"+schoolCameraBean.getAM_END_TIME()
							+" "+schoolCameraBean.getPM_START_TIME()+"-"+schoolCameraBean.getPM_END_TIME());
					TextView tv_dev_name = (TextView) view.findViewById(R.id.tv_dev_name);
					tv_dev_name.setText(schoolCameraBean.getDEV_NAME());
					ll_video.addView(view);
				}

			}
			
		}
		
	}

	

	@Override
	protected void onStop() {
		// onStop only delegates; playback is stopped through surfaceDestroyed and the stop tap.
		super.onStop();
	}

	private void initLisener() {
		rr_title_back.setOnClickListener(this);
		btn_album.setOnClickListener(this);
		btn_video.setOnClickListener(this);

		gv_album.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Adapter items are the album maps built in getAlbum, so ALBUM_ID is read straight
				// off the tapped row.
				HashMap<String, String> hm = (HashMap<String, String>)parent.getAdapter().getItem(position);
				album_id = hm.get("ALBUM_ID");
				count = 0;
				// Starts at offset 0 with isUp true, so photos from a previously opened album are
				// cleared.
				getImgAndVideo(0, false, true, album_id);
				lv_photo_video.setVisibility(View.VISIBLE);
				gv_album.setVisibility(View.GONE);
				currPage = 2;
			}
		});
    
        
		lv_photo_video.setAbOnListViewListener(new AbOnListViewListener() {

			@Override
			public void onRefresh() {
				count = 0;
				getImgAndVideo(0, false, true,album_id);
			}

			@Override
			public void onLoadMore() {
				// Advances by the page size of 3, so the second load-more asks for the window
				// starting at row 6.
				count = count+3;
				getImgAndVideo(count, false, false,album_id);
			}
		});
	}

	private void initView() {
		no_data = (TextView) findViewById(R.id.no_data);

		// 相册和视频的上拉列表
		lv_photo_video = (AbPullListView) findViewById(R.id.lv_photo_video);
		// The pull header and the load-more footer both use the same circular drawable, and both
		// pull directions are enabled below.
		lv_photo_video.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		lv_photo_video.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		lv_photo_video.setPullLoadEnable(true);
		lv_photo_video.setPullRefreshEnable(true);
		photoAdapter2 = new PhotoAdapter2(this);
		lv_photo_video.setAdapter(photoAdapter2);

		// 宝宝视频的布局
		btn_video = (Button) findViewById(R.id.btn_video);
		btn_album = (Button) findViewById(R.id.btn_album);
		gv_album = (GridView) findViewById(R.id.gv_album);
		ll_babyvideo = (LinearLayout) findViewById(R.id.ll_babyvideo);
		
		
		mImageLoader =  ImageLoader.getInstance();

		
		// Snapshots are cached in memory and on disk, and EXIF orientation is taken into account
		// when decoding.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
		
		rr_title_back = (RelativeLayout) findViewById(R.id.rr_title_back);
		TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText("看宝宝");
		RelativeLayout rr_student_info;
		findViewById(R.id.tv_add).setVisibility(View.GONE);
		tv_vedio_info = (LinearLayout) findViewById(R.id.li_video_list_info);
		ll_video = (LinearLayout) findViewById(R.id.ll_video);
		
		
		
		// Any exception in the parent header block is logged and skipped, so the rest of the
		// screen still sets up.
		try {
		// 家长的信息
		if ("1012".equals(type)) {
			rr_student_info = (RelativeLayout)findViewById(R.id.rr_student_info);
			rr_student_info.setVisibility(View.VISIBLE);
			TextView tv_name = (TextView) findViewById(R.id.tv_name);
			TextView tv_school = (TextView) findViewById(R.id.tv_school);
			TextView tv_class = (TextView) findViewById(R.id.tv_class);
			
			DBManager dbManager = DBManager.getDbInstance(VideoListActivity.this, "CHILD");
			ChildEntry childInfo = dbManager.queryChildInfo(orgId);
			tv_name.setText(childInfo.getSNAME());
			
			tv_class.setText("所在班级:"+childInfo.getCHILDORGNAME());
			SimpleDraweeView iv_icon = (SimpleDraweeView)findViewById(R.id.iv_icon);
			// The student photo URL is Constants.studentPicDownLoad, then tenantId, a slash, the
			// student number and ".jpg".
			Uri uri = Uri.parse(Constants.studentPicDownLoad + tenantId+ "/" + childInfo.getSNUMBER() + ".jpg");  
		    iv_icon.setImageURI(uri);
		    
		    // School names come from a cached JSON array stored under the account name plus
		    // "selectSchoolInfo". The entry whose SCHOOL_ID equals the first 8 characters of orgId
		    // gives the name, with the last match winning, and the name stays empty when nothing
		    // matches.
		    JSONArray rootArray = new JSONArray(FileUtils.readStringObject1(this, mAccounts+"selectSchoolInfo"));
		    String schoolName = "";
		    for (int i = 0; i < rootArray.length(); i++) {
				String schoolid = rootArray.getJSONObject(i).getString("SCHOOL_ID");
				if (schoolid.equals(orgId.substring(0, 8))) {
					schoolName = rootArray.getJSONObject(i).getString("SCHOOL_NAME");
				}
			}
		    
			tv_school.setText("学校:"+schoolName);
							
		}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void initData() {
		// The album adapter is created here, before any tab click can call getAlbum.
		albumAdapter = new AlbumAdapter(this);

		ORG_IDS = PrefsUtils.readPrefs(this, "ORG_IDS");//班级ID String
		// Drops one trailing comma from the class id list, so "a,b," becomes "a,b" before it is
		// sent as orgIds.
		if(ORG_IDS.endsWith(",")){
			ORG_IDS = ORG_IDS.substring(0, ORG_IDS.length()-1);
		}
		SCHOOLID = PrefsUtils.readPrefs(this, "SCHOOLID");//学校ID String
		type = getIntent().getStringExtra("type");
		mAccounts = getIntent().getStringExtra("mAccounts");
		orgId = getIntent().getStringExtra("orgId");
		tenantId = getIntent().getStringExtra("TENANT_ID");
		//自定义APPKEY 
		EzvizAPI.init(getApplication(), Constants.APP_KEY);
		EzvizAPI.getInstance().setServerUrl(Constants.API_URL,Constants.WEB_URL);
		// This token is replaced in getVideoList when the camera response carries one.
		EzvizAPI.getInstance().setAccessToken("YOUR_ACCESS_TOKEN");

		mEzvizAPI = EzvizAPI.getInstance();
		// Shared player helper that the tiles use to start and stop real-play tasks.
		mRealPlayerHelper = RealPlayerHelper.getInstance(getApplication());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rr_title_back:
			this.finish();
			break;
		// The video tab shows the camera pane and hides the album grid and photo list; it does not
		// reload the camera tiles.
		case R.id.btn_video:
			ll_babyvideo.setVisibility(View.VISIBLE);
			gv_album.setVisibility(View.GONE);
			lv_photo_video.setVisibility(View.GONE);
			currPage = 0;
			break;
		// The album tab fetches the album list again on each tap.
		case R.id.btn_album:
			getAlbum();
			gv_album.setVisibility(View.VISIBLE);
			lv_photo_video.setVisibility(View.GONE);
			ll_babyvideo.setVisibility(View.GONE);
			currPage = 1;
			break;
		}

	}

	/**
	 * Sets a ListView's height to the sum of its rows. Each row is built and measured with
	 * unspecified size, then the dividers between rows are added, so three rows of 100 px with a 2
	 * px divider give 300 + 2×2 = 304. The adapter must be an EditFoodActivity.ClassAdapter, or
	 * the cast throws.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) 
	{ 
		// 获取ListView对应的Adapter 
		EditFoodActivity.ClassAdapter listAdapter = (EditFoodActivity.ClassAdapter) listView.getAdapter(); 
		if (listAdapter == null) { 
			return; 
		} 
		int totalHeight = 0; 
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()返回数据项的数目 
			View listItem = listAdapter.getView(i, null, listView); 
			listItem.measure(0, 0);
			// 计算子项View 的宽高 
			totalHeight += listItem.getMeasuredHeight(); 
			// 统计所有子项的总高度 
		} 
		ViewGroup.LayoutParams params = listView.getLayoutParams(); 
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)); 
	    listView.setLayoutParams(params); 
	} 




}
