package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.entry.AllUserBean;
import com.example.tongxinyuan.entry.AllUserBeanList;
import com.example.tongxinyuan.entry.FileResultBean;
import com.example.tongxinyuan.entry.OfficialDetailBean;
import com.example.tongxinyuan.entry.OfficialDetailBeanList;
import com.example.tongxinyuan.entry.ToDoBean;
import com.example.tongxinyuan.net.JsonAsynTaskXml;
import com.example.tongxinyuan.net.WebServiceListenerXml;
import com.example.tongxinyuan.util.AlertDialogTimeUtil;
import com.example.tongxinyuan.util.ImageUtils;
import com.example.tongxinyuan.util.NetworkUtils;
import com.example.tongxinyuan.util.PrefsUtils;
import com.example.tongxinyuan.util.TimeCompare;
import com.example.tongxinyuan.view.PaintView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks and implements clallBack, through which AlertDialogTimeUtil reports a
 * picked index together with a type tag.
 */
public class ToDoOfficialActivity extends Activity implements View.OnClickListener,AlertDialogTimeUtil.CallBackLisener {
	private Paint mPaint;
	private EmbossMaskFilter mEmboss;
	private BlurMaskFilter mBlur;
	/**
	 * The same list object is handed to the PaintView in initView; submit sends only its first
	 * bitmap as the handwritten opinion, and an empty list sends no handwriting.
	 */
	private List<Bitmap> mBitmaps = new ArrayList<Bitmap>();
	private TextView tv_title;
	private RelativeLayout rr_back;
	private ToDoBean toDoBean;
	private Button bt_change;
	private EditText et_start;
	private EditText et_end;
	private Button bt_submit;
	private PaintView pv;
	private RelativeLayout rr_senpiren;
	private RelativeLayout ll_pifu;
	private Button bt_cancle;
	private TextView et_title;
	private TextView et_senpiren;
	private TextView et_yuanyin;
	private EditText et_pisi;
	private EditText et_type;
	private EditText et_mudidi;
	private EditText et_dianhua;
	private EditText et_feiyong;
	private EditText et_jiekuan;
	private EditText et_jine;
	private RelativeLayout rr_jine;
	private RelativeLayout rr_liuceng;
	private TextView rbiv2;
	private TextView et_pisiyijian;
	/**
	 * Filled only by a teacher-list reply whose returnCode is "000"; without network or on another
	 * code it stays null, which the approver tap checks before building the picker. indexSenpiren
	 * indexes into this list.
	 */
	protected List<AllUserBean> listAllUser;
	/**
	 * Set from any non-null detail reply, even when its return code is not "000"; the process-flow
	 * tap reads its task result from here.
	 */
	protected OfficialDetailBeanList officialDetailBeanList;
	private TextView tv_num;
	private LinearLayout ll_attachment;
	/**
	 * Positions match the ids given to the attachment rows, so a row's view id is its index in
	 * this list.
	 */
	protected ArrayList<FileResultBean> selectFileResult;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in the application-wide activity list on creation and removed in onDestroy,
		// so the two calls must stay paired.
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.activity_to_do_official);
		initData();
		initView();
		initLisener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
	}
	/**
	 * onClick dispatches on the view id, so any view added here needs a matching case there.
	 */
	private void initLisener() {
		rr_back.setOnClickListener(this);
		bt_submit.setOnClickListener(this);
		et_pisi.setOnClickListener(this);
		et_senpiren.setOnClickListener(this);
		bt_change.setOnClickListener(this);
		et_start.setOnClickListener(this);
		et_end.setOnClickListener(this);
		et_jiekuan.setOnClickListener(this);
		rr_liuceng.setOnClickListener(this);
		et_type.setOnClickListener(this);
		bt_cancle.setOnClickListener(this);
	}
	private void initView() {
		findViewById(R.id.tv_add).setVisibility(View.GONE);
		tv_num = (TextView) findViewById(R.id.tv_num);
		ll_attachment = (LinearLayout) findViewById(R.id.ll_attachment);
		tv_title = (TextView) findViewById(R.id.tv_title_name);
		tv_title.setText("差旅待办");
		rr_back = (RelativeLayout) findViewById(R.id.rr_title_back);
		bt_change = (Button) findViewById(R.id.bt_change);
		et_start = (EditText) findViewById(R.id.et_start);
		et_end = (EditText) findViewById(R.id.et_end);
		ll_pifu = (RelativeLayout) findViewById(R.id.ll_pifu);
		rr_jine = (RelativeLayout) findViewById(R.id.rr_jine);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_cancle = (Button) findViewById(R.id.bt_cancle);
		pv = (PaintView) findViewById(R.id.pv);
		pv.setPaint(mPaint);
		pv.setBitmapMap(mBitmaps);

		rr_senpiren = (RelativeLayout) findViewById(R.id.rr_senpiren);
		et_title = (TextView) findViewById(R.id.et_title);
		et_senpiren = (TextView) findViewById(R.id.et_senpiren);
		et_yuanyin = (TextView) findViewById(R.id.et_yuanyin);
		et_pisi = (EditText) findViewById(R.id.et_pifuyijian);

		et_type = (EditText) findViewById(R.id.et_type);
		et_mudidi = (EditText) findViewById(R.id.et_mudidi);
		et_dianhua = (EditText) findViewById(R.id.et_dianhua);
		et_feiyong = (EditText) findViewById(R.id.et_feiyong);
		et_jiekuan = (EditText) findViewById(R.id.et_jiekuan);
		et_jine = (EditText) findViewById(R.id.et_jine);
		rr_liuceng = (RelativeLayout) findViewById(R.id.rr_liuceng);
		et_pisiyijian = (TextView) findViewById(R.id.et_pisiyijian);
		rbiv2 = (TextView) findViewById(R.id.rbiv2);

		String taskkey = toDoBean.getTASKKEY();
		String upperCase = taskkey.toUpperCase();
		
		// The text/handwriting toggle shows only when the saved "ISHANDWRITING" preference is "1";
		// INVISIBLE keeps its layout space.
		if("1".equals(PrefsUtils.readPrefs(this, "ISHANDWRITING"))){
			bt_change.setVisibility(View.VISIBLE);
		}else{
			bt_change.setVisibility(View.INVISIBLE);
		}
		// Approval mode: shows the decision row, hides withdraw and the approver row (shown again
		// only after picking agree), and disables the trip fields so they are display-only.
		if(upperCase.contains("APP")){
			ll_pifu.setVisibility(View.VISIBLE);
			bt_cancle.setVisibility(View.GONE);
			rr_senpiren.setVisibility(View.GONE);
			et_title.setEnabled(false);
			et_senpiren.setFocusable(false);
			et_start.setEnabled(false);
			et_end.setEnabled(false);
			et_yuanyin.setEnabled(false);
			et_feiyong.setEnabled(false);
			et_jiekuan.setEnabled(false);
			et_dianhua.setEnabled(false);
			et_type.setEnabled(false);
			et_mudidi.setEnabled(false);
			et_jine.setEnabled(false);	
		}
		// The two checks are independent, so a key containing both words ends up with this block's
		// settings for every view both blocks touch. Start and end are made non-focusable so they
		// are filled only through the date pickers opened in onClick.
		if(upperCase.contains("MODIFY")){
			rr_senpiren.setVisibility(View.VISIBLE);
			rbiv2.setVisibility(View.GONE);
			ll_pifu.setVisibility(View.GONE);
			bt_cancle.setVisibility(View.VISIBLE);
			
			et_pisiyijian.setVisibility(View.GONE);
			pv.setVisibility(View.GONE);
			
			et_title.setFocusable(true);
			et_senpiren.setFocusable(true);
			et_start.setFocusable(false);
			et_end.setFocusable(false);
			et_yuanyin.setFocusable(true);
			et_pisiyijian.setFocusable(true);

		}
	}

	private void initData() {
		// 获取画笔对象,并设置各属性 
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		// Round joins and caps with an 8-pixel stroke give the pen used for handwritten opinions.
		mPaint.setStrokeWidth(8);
		mEmboss = new EmbossMaskFilter(new float[] { 1, 1, 1 }, 0.4f, 6, 3.5f);
		mBlur = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
		// The detail request below takes its procId from this bean.
		toDoBean = (ToDoBean) getIntent().getSerializableExtra("toDoBean");
		// Without network neither request is sent, so listAllUser and officialDetailBeanList stay
		// null and the form stays empty.
		if(NetworkUtils.checkNet(this)){
			// Each request has its own listener: the detail reply goes to lisener and the teacher
			// list to personLisener.
			JsonAsynTaskXml jsonAsynTaskXml = new JsonAsynTaskXml(lisener, this, true,false);
			jsonAsynTaskXml.setArg0("TxyBusinesstrip");
			jsonAsynTaskXml.setArg1("selectWfBusinesstripDetailService");
			HashMap<String, String> mHashMap = new HashMap<String,String>();
			mHashMap.put("tenantId", PrefsUtils.readPrefs(this, "TENANT_ID"));
			mHashMap.put("procId", toDoBean.getPROCID());
			jsonAsynTaskXml.setParams(mHashMap);
			jsonAsynTaskXml.execute();
			JsonAsynTaskXml jsonAsynTaskXml1 = new JsonAsynTaskXml(personLisener, this, true,false);
			jsonAsynTaskXml1.setArg0("TxyCommon");
			jsonAsynTaskXml1.setArg1("listAllTeaOfSchoolService");
			HashMap<String, String> mHashMap1 = new HashMap<String,String>();
			mHashMap1.put("tenantId",PrefsUtils.readPrefs(this, "TENANT_ID"));
			mHashMap1.put("schoolId",PrefsUtils.readPrefs(this, "SCHOOLID"));
			jsonAsynTaskXml1.setParams(mHashMap1);
			jsonAsynTaskXml1.execute();
		}

	}

	/**
	 * Parses the teacher list with Gson and keeps it only when returnCode is "000"; a null result
	 * leaves listAllUser unchanged.
	 */
	WebServiceListenerXml personLisener = new WebServiceListenerXml() {
		@Override
		public void onComplete(String result) {
			if (result != null) {
				Gson gson = new Gson();
				AllUserBeanList allUserBeanList = gson.fromJson(result, AllUserBeanList.class);
				if ("000".equals(allUserBeanList.getReturnCode())) {
					 listAllUser = allUserBeanList.getListAllUser();
				}
			}
		}
	};
	WebServiceListenerXml lisener = new WebServiceListenerXml() {
		// Holds the parsed detail rows; only the first row is shown in the form.
		private ArrayList<OfficialDetailBean> selectWfBusinesstripDetail;

		@Override
		public void onComplete(String result) {
			if (result != null) {
				Gson gson = new Gson();
				// Assigned before the return-code check, so the process-flow tap can open even
				// after a non-"000" reply.
				officialDetailBeanList = gson.fromJson(result, OfficialDetailBeanList.class);
				if("000".equals(officialDetailBeanList.getReturnCode())){
					selectWfBusinesstripDetail = officialDetailBeanList.getSelectWfBusinesstripDetail();
					selectFileResult = officialDetailBeanList.getSelectFileResult();
					// The form and attachments are filled only when at least one detail row
					// exists.
					if (selectWfBusinesstripDetail.size() != 0) {
						et_title.setText(selectWfBusinesstripDetail.get(0).getTITLE());
						et_start.setText(selectWfBusinesstripDetail.get(0).getSTARTDATE());
						et_end.setText(selectWfBusinesstripDetail.get(0).getENDDATE());
						et_yuanyin.setText(selectWfBusinesstripDetail.get(0).getREASON());
						et_type.setText(selectWfBusinesstripDetail.get(0).getTYPE());
						et_mudidi.setText(selectWfBusinesstripDetail.get(0).getDESTINATION());
						et_dianhua.setText(selectWfBusinesstripDetail.get(0).getCONTACT());
						et_feiyong.setText(selectWfBusinesstripDetail.get(0).getREMARK());
						// ISLOAN "1" shows and fills the amount row; any other value writes the
						// "no" text and leaves the row as the layout set it.
						if("1".equals(selectWfBusinesstripDetail.get(0).getISLOAN())){
							et_jiekuan.setText("是");
							rr_jine.setVisibility(View.VISIBLE);
							et_jine.setText(selectWfBusinesstripDetail.get(0).getAMOUNT());
						}else{
							et_jiekuan.setText("否");
						}
						if(selectFileResult != null && selectFileResult.size() != 0){
							tv_num.setText("附件:共"+selectFileResult.size()+"个");
							ll_attachment.setVisibility(View.VISIBLE);
							// Each row is inflated from item_attachment and given id i, so
							// clickListener can map it back to selectFileResult.get(i).
							for (int i = 0; i < selectFileResult.size(); i++) {
								View inflate = View.inflate(getApplicationContext(), R.layout.item_attachment, null);
								TextView tv_name = (TextView) inflate.findViewById(R.id.tv_name);
								ImageView iv_icon = (ImageView) inflate.findViewById(R.id.iv_icon);
								tv_name.setText(selectFileResult.get(i).getFILE_NAME());
								inflate.setOnClickListener(clickListener);
								inflate.setId(i);
								// The extension is the text after the last "."; with no dot,
								// lastIndexOf gives -1 and the whole name is used. E.g.
								// "plan.docx" gives "docx", which maps to the Word type, so the
								// row gets the doc icon and MIMETYPE "application/msword".
								String filemime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
										selectFileResult.get(i).getFILE_NAME().substring(selectFileResult.get(i).getFILE_NAME().lastIndexOf(".") + 1));
								// Each family of MIME types is collapsed to one stored MIMETYPE,
								// which travels with the bean to AttachmentActivity. Unmatched or
								// null lookups get the txt icon and an empty MIMETYPE, and the
								// literal-first equals keeps a null lookup from throwing.
								if("application/msword".equals(filemime) || "application/vnd.openxmlformats-officedocument.wordprocessingml.document".equals(filemime)){//word
									iv_icon.setImageResource(R.drawable.doc);
									selectFileResult.get(i).setMIMETYPE("application/msword");
								}else if("application/vnd.ms-excel".equals(filemime) || "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet".equals(filemime)){
									iv_icon.setImageResource(R.drawable.xls);
									selectFileResult.get(i).setMIMETYPE("application/vnd.ms-excel");
								}else if("application/zip".equals(filemime) || "application/rar".equals(filemime)){
									iv_icon.setImageResource(R.drawable.rar);
									selectFileResult.get(i).setMIMETYPE("application/zip");
								}else if("text/plain".equals(filemime)){
									iv_icon.setImageResource(R.drawable.txt);
									selectFileResult.get(i).setMIMETYPE("text/plain");
								}else if("image/png".equals(filemime) || "image/jpeg".equals(filemime)){
									iv_icon.setImageResource(R.drawable.jpg);
									selectFileResult.get(i).setMIMETYPE("image/png");
								}else if("application/pdf".equals(filemime)){
									iv_icon.setImageResource(R.drawable.pdf);
									selectFileResult.get(i).setMIMETYPE("application/pdf");
								}else if("application/vnd.ms-powerpoint".equals(filemime)){
									iv_icon.setImageResource(R.drawable.ppt);
									selectFileResult.get(i).setMIMETYPE("application/vnd.ms-powerpoint");
								}else if("application/x-shockwave-flash".equals(filemime)){
									iv_icon.setImageResource(R.drawable.wav);
									selectFileResult.get(i).setMIMETYPE("application/x-shockwave-flash");
								}else{
									iv_icon.setImageResource(R.drawable.txt);
									selectFileResult.get(i).setMIMETYPE("");
								}
								ll_attachment.addView(inflate);
							}
						}
					}
				}

			}
		}
	};
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ToDoOfficialActivity.this,AttachmentActivity.class);
			// The view id set in the attachment loop is the list index, so the tapped row opens
			// its own bean.
			intent.putExtra("fileResultBean", selectFileResult.get(v.getId()));
			startActivity(intent );
		}
	};
	@Override
	public void onClick(View v) {
		// Dispatches on the ids of the widgets registered in initLisener.
		switch (v.getId()) {
		case R.id.rr_title_back:
			// 返回
			finish();
			break;
		case R.id.bt_submit:
			// 提交
			if(NetworkUtils.checkNet(this)){
				String taskkey = toDoBean.getTASKKEY();
				String upperCase = taskkey.toUpperCase();
				// Approval path: a decision must be picked first. "不同意" submits at once; otherwise
				// an empty approver brings up a confirm dialog warning that the flow will end, and
				// confirming submits with an empty leadership.
				if(upperCase.contains("APP")){
					if(TextUtils.isEmpty(et_pisi.getText())){
						showToast("是否通过不能为空");
					}else{
						if("不同意".equals(et_pisi.getText().toString())){
							submit();
						}else{
							if(TextUtils.isEmpty(et_senpiren.getText().toString())){
								AlertDialog.Builder builder = new AlertDialog.Builder(ToDoOfficialActivity.this);
								builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										submit();
									}
								});
								builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
								builder.setMessage("你未选择下一步审批人,流程将结束");
								builder.setTitle("提示");
								builder.create().show();
							}else{
								submit();
							}
						}
					}
				}
				// The edit path requires an approver before resending with approved code "2".
				if(upperCase.contains("MODIFY")){
					if(TextUtils.isEmpty(et_senpiren.getText().toString())){
						showToast("审批人不能为空");
					}else{
						RSubmit("2");
					}

				}
			}else{
				showToast("没有网络");
			}
			break;
		case R.id.bt_change:
			// Toggles between the typed opinion and the handwriting pad; the button text names the
			// mode it will switch to next.
			if(et_pisiyijian.getVisibility() == View.VISIBLE){
				et_pisiyijian.setVisibility(View.GONE);
				pv.setVisibility(View.VISIBLE);
				bt_change.setText("切换文本");
			}else{
				bt_change.setText("切换手写");
				et_pisiyijian.setVisibility(View.VISIBLE);
				pv.setVisibility(View.GONE);
			}
			break;
		case R.id.et_senpiren:
			if(listAllUser == null) break;
			ArrayList<String> temp = new ArrayList<String>();
			// Nothing opens until the teacher list request has completed; the picker reports the
			// chosen position back through clallBack.
			for (int i = 0; i < listAllUser.size(); i++) {
				temp.add(listAllUser.get(i).getNAME());
			}
			// clallBack stores any picked index whose type tag is not "type" as indexSenpiren.
			AlertDialogTimeUtil.setTextViewChooseSingle(et_senpiren, this, temp, "请选择申批人", this,"");
			break;
		case R.id.et_type:
			// No callback is passed for the transport picker, so only the text field changes.
			String strs[] = { "飞机", "汽车", "轮渡", "火车(普通)", "火车(动车)", "火车(高铁)" };
			AlertDialogTimeUtil.setTextViewChooseSingle(et_type, this, strs, "请选择类型");
			break;
		case R.id.et_start:
			AlertDialogTimeUtil.setTextViewChooseDataTime(et_start, true, this);
			break;
		case R.id.et_end:
			AlertDialogTimeUtil.setTextViewChooseDataTime(et_end, true, this);
			break;
		case R.id.et_jiekuan:
			String strs1[] = {"是","否"};
			// callBackLisener shows or hides the amount row after the yes/no pick.
			AlertDialogTimeUtil.setTextViewChooseSingle1(et_jiekuan, this, strs1, "请选择类型",callBackLisener);
			break;
		case R.id.rr_liuceng:
			if(officialDetailBeanList == null) break;
			Intent intent = new Intent(this, ProcessActivity.class);
			// officialDetailBeanList is only set once the detail request returns; until that
			// reply has arrived the tap does nothing.
			intent.putExtra("selectWfTaskResult", officialDetailBeanList.getSelectWfTaskResult());
			startActivity(intent);
			break;
		case R.id.bt_cancle:
			cancle();
			break;
		case R.id.et_pifuyijian:
			// After the agree/disagree pick, callBackAgreeLisener shows the approver row only for
			// agree.
			AlertDialogTimeUtil.setTextViewChooseSingle1(et_pisi, this, new String[]{"同意","不同意"}, "是否同意", callBackAgreeLisener);
			break;
		}
	}
	/**
	 * Withdrawing reuses the resend request with approved code "3", which also skips the
	 * end-before-start date check in RSubmit.
	 */
	private void cancle(){
		RSubmit("3");
	}
	AlertDialogTimeUtil.CallBackAgreeLisener callBackAgreeLisener = new AlertDialogTimeUtil.CallBackAgreeLisener() {
		
		@Override
		public void clallAgreeBack(String index) {
			// Decides from the field's text rather than from the index argument.
			if("同意".equals(et_pisi.getText().toString())){
				rr_senpiren.setVisibility(View.VISIBLE);
			}else{
				rr_senpiren.setVisibility(View.GONE);
			}
		}
	};
	AlertDialogTimeUtil.CallBackAgreeLisener callBackLisener = new AlertDialogTimeUtil.CallBackAgreeLisener() {
		
		@Override
		public void clallAgreeBack(String index) {
			if("是".equals(et_jiekuan.getText().toString())){
				rr_jine.setVisibility(View.VISIBLE);
			}else{
				rr_jine.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * -1 means nothing picked yet; submit and RSubmit then send an empty leadership.
	 */
	int indexType = -1;
	int indexSenpiren = -1;

	@Override
	public String clallBack(int index, String type) {
		if ("type".equals(type)) {
			indexType = index;
		} else {
			indexSenpiren = index;
		}
		return null;
	}
	private void submit(){
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(lisenerSubmit, this, true,false);
		jsonAsynTask.setArg0("TxyBusinesstrip");
		jsonAsynTask.setArg1("approvalWfBusinesstripService");
		HashMap<String, String> hashMap = new HashMap<String,String>();
		// Semicolons in the typed opinion are replaced before sending, e.g. "ok;go" becomes
		// "ok@#@#@go".
		hashMap.put("opinion", et_pisiyijian.getText().toString().replaceAll(";", "@#@#@"));
		hashMap.put("username", PrefsUtils.readPrefs(this,"name"));
		hashMap.put("procId", toDoBean.getPROCID());
		hashMap.put("operatorId", PrefsUtils.readPrefs(this, "mAccounts"));
		hashMap.put("resource", "android");
		// Any text other than "同意" sends approved "0".
		if("同意".equals(et_pisi.getText().toString())){
			hashMap.put("approved", "1");
		}else{
			hashMap.put("approved", "0");
		}
		if(-1 == indexSenpiren){
			hashMap.put("leadership", "");
		}else{
			// indexSenpiren is a position in listAllUser, so the list must be the one the approver
			// picker was built from.
			hashMap.put("leadership", listAllUser.get(indexSenpiren).getOPERATOR_ID());
		}
		// Only the first bitmap of the shared list is encoded to a string by ImageUtils; with none
		// drawn, img_opinion is sent empty.
		if (mBitmaps.size() != 0) {
			String bitmaptoString = ImageUtils.bitmaptoString(mBitmaps.get(0));
			hashMap.put("img_opinion", bitmaptoString);
			}else{
			hashMap.put("img_opinion", "");
			}
		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();
	}
	WebServiceListenerXml lisenerSubmit = new WebServiceListenerXml() {
		@Override
		public void onComplete(String result) {
			// A null result does nothing: no toast, and the activity stays open.
			if(result != null){
				try {
					JSONObject jsonObject = new JSONObject(result);
					String returnCode = jsonObject.getString("returnCode");
					// Success needs returnCode "000" and COLNUM "1" in the first
					// insertWfTaskResult entry; otherwise a failure toast shows. A missing key or
					// an empty array throws JSONException, which lands in the catch.
					if ("000".equals(returnCode)) {
					}else {
						showToast("审批失败");
						return;
					}
					JSONArray jsonArray = jsonObject.getJSONArray("insertWfTaskResult");

					JSONObject jsonObject2 = (JSONObject) jsonArray.get(0);
					String COLNUM = jsonObject2.getString("COLNUM");
					if ("1".equals(COLNUM)) {
						showToast("审批成功");
						Intent intent = new Intent();
						// Broadcasts the "gettodonumber" action and returns RESULT_OK with the
						// same intent before closing.
						intent.setAction("android.intent.action.gettodonumber");
						sendBroadcast(intent);
						setResult(RESULT_OK, intent);
						finish();
					}else{
						showToast("审批失败");
						return;
					}
				} catch (JSONException e) {
					showToast("审批失败");
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * Returns true and shows the given toast when the content is null or empty, so callers return
	 * early on true.
	 */
	public boolean checkNull(String content,String toast){
		boolean is = false;
		if(TextUtils.isEmpty(content)){
			Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
			is = true;
		}
		return is;
	}
	private void RSubmit(String string){
		// The checks run in this order and stop at the first empty field, so each tap shows at
		// most one toast.
		if(checkNull(et_title.getText().toString(), "标题不能为空"))return;
		if(checkNull(et_type.getText().toString(), "类型不能为空"))return;
		if(checkNull(et_mudidi.getText().toString(), "目的地不能为空"))return;
		if(checkNull(et_dianhua.getText().toString(), "电话不能为空"))return;
		if(checkNull(et_start.getText().toString(), "开始不能为空"))return;
		if(checkNull(et_senpiren.getText().toString(), "开始不能为空"))return;
		if(checkNull(et_end.getText().toString(), "结束时间不能为空"))return;
		if(checkNull(et_feiyong.getText().toString(), "估算费用不能为空"))return;
		if(checkNull(et_yuanyin.getText().toString(), "原因不能为空"))return;
		// For anything but the withdraw code "3", the end time is compared with the start time,
		// and a true result from compareTime aborts. Both strings go through StringToDate, so they
		// must be in the format it parses.
		if(!"3".equals(string)){
			if(TimeCompare.compareTime(TimeCompare.StringToDate(et_end.getText().toString()).getTime(), 
					TimeCompare.StringToDate(et_start.getText().toString()).getTime(), "不能小于开始时间", this))return;
		}
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(lisenerRSubmit, this, true,false);
		jsonAsynTask.setArg0("TxyBusinesstrip");
		jsonAsynTask.setArg1("resendWfBusinesstripService");
		HashMap<String, String> hashMap = new HashMap<String,String>();
		hashMap.put("operatorId", PrefsUtils.readPrefs(this, "mAccounts"));
		hashMap.put("starttime", et_start.getText().toString());
		hashMap.put("endtime", et_end.getText().toString());
		hashMap.put("reason", et_yuanyin.getText().toString());
		hashMap.put("tenantId", PrefsUtils.readPrefs(this, "TENANT_ID"));
		hashMap.put("resource", "android");
		if(-1 == indexSenpiren){
			hashMap.put("leadership", "");
		}else{
			hashMap.put("leadership", listAllUser.get(indexSenpiren).getOPERATOR_ID());
		}
		hashMap.put("procId", toDoBean.getPROCID());
		hashMap.put("approved", string);
		
		hashMap.put("type", et_type.getText().toString());
		hashMap.put("title", et_title.getText().toString());
		hashMap.put("destination", et_mudidi.getText().toString());
		hashMap.put("contact", et_dianhua.getText().toString());
		// With "是" the loan flag is "1" and remark carries et_jine; otherwise the flag is "0" and
		// remark is empty. amount is always taken from et_feiyong.
		if("是".equals(et_jiekuan.getText().toString())){
			hashMap.put("isloan", "1");
			hashMap.put("remark", et_jine.getText().toString());
		}else{
			hashMap.put("isloan", "0");
			hashMap.put("remark","");
		}
		hashMap.put("amount", et_feiyong.getText().toString());
		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();
	}
	WebServiceListenerXml lisenerRSubmit = new WebServiceListenerXml() {
		@Override
		public void onComplete(String result) {
			if(result != null){
				try {
					JSONObject jsonObject = new JSONObject(result);
					String returnCode = jsonObject.getString("returnCode");
					// Success needs "000" and COLNUM "1" in the first updateWfProcRelation entry.
					// A non-"000" code returns with no toast, and other failures show the
					// edit-failed toast.
					if ("000".equals(returnCode)) {
						
					}else {
						return;
					}
					JSONArray jsonArray = jsonObject.getJSONArray("updateWfProcRelation");

					JSONObject jsonObject2 = (JSONObject) jsonArray.get(0);
					String COLNUM = jsonObject2.getString("COLNUM");
					if ("1".equals(COLNUM)) {
						showToast("修改成功");
						Intent intent = new Intent();
						// Sends the same broadcast and RESULT_OK as the approval reply, so the
						// caller refreshes either way.
						intent.setAction("android.intent.action.gettodonumber");
						sendBroadcast(intent);
						setResult(RESULT_OK, intent);
						finish();
					}else{
						showToast("修改失败");
						return;
					}
				} catch (JSONException e) {
					showToast("修改失败");
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * Short toast used by the validation, approval and resend paths.
	 */
	public void showToast(String toast) {
		Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
	}
}
