package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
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
import com.example.tongxinyuan.entry.LeaveDetailBean;
import com.example.tongxinyuan.entry.LeaveDetailBeanList;
import com.example.tongxinyuan.entry.SelectCode;
import com.example.tongxinyuan.entry.SelectCodeList;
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

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待办 请假
 * 
 */
public class ToDoForLeaveActivity extends Activity implements
		View.OnClickListener,AlertDialogTimeUtil.CallBackLisener {

	private ToDoBean toDoBean;
	/**
	 * Receives the leave type code list. selectCode stays null until a reply with returnCode "000"
	 * arrives, and the et_type picker does nothing until then.
	 */
	WebServiceListenerXml typeLisener = new WebServiceListenerXml() {

		@Override
		public void onComplete(String result) {
			if (result != null) {
				Gson gson = new Gson();
				SelectCodeList selectCodeList = gson.fromJson(result,
						SelectCodeList.class);
				if ("000".equals(selectCodeList.getReturnCode())) {
					selectCode = selectCodeList.getSelectCode();
				}

			}
		}
	};
	/**
	 * Receives the school staff list used by the approver picker. Names are later shown in list
	 * order, so a picked index maps straight back to a position in listAllUser for the operator
	 * id.
	 */
	WebServiceListenerXml personLisener = new WebServiceListenerXml() {

		@Override
		public void onComplete(String result) {
			if (result != null) {
				Gson gson = new Gson();
				AllUserBeanList allUserBeanList = gson.fromJson(result,
						AllUserBeanList.class);
				if (allUserBeanList != null
						&& "000".equals(allUserBeanList.getReturnCode())) {
					listAllUser = allUserBeanList.getListAllUser();
				}

			}
		}
	};
	/**
	 * Receives the leave detail and fills the form from the first detail row only, then builds one
	 * attachment row per file result; an empty detail list leaves the form untouched.
	 */
	WebServiceListenerXml lisener = new WebServiceListenerXml() {

		@Override
		public void onComplete(String result) {
			if (result != null) {
				Gson gson = new Gson();
				// Kept as a field, not a local, because the process button later reads its task
				// results from this object.
				leaveDetailBeanList = gson.fromJson(result,
						LeaveDetailBeanList.class);
				if (leaveDetailBeanList != null
						&& "000".equals(leaveDetailBeanList.getReturnCode())) {
					selectWfVacationDetail = leaveDetailBeanList
							.getSelectWfVacationDetail();
					selectFileResult = leaveDetailBeanList
							.getSelectFileResult();
					if (selectWfVacationDetail.size() != 0) {
						et_title.setText(selectWfVacationDetail.get(0)
								.getTITLE());
						et_bumen.setText(selectWfVacationDetail.get(0)
								.getDEPARTMENT());
						et_type.setText(selectWfVacationDetail.get(0)
								.getTYPENAME());
						et_yuanyin.setText(selectWfVacationDetail.get(0)
								.getREASON());
						et_start.setText(selectWfVacationDetail.get(0)
								.getSTARTDATE());
						et_end.setText(selectWfVacationDetail.get(0)
								.getENDDATE());
						et_siyou.setText(selectWfVacationDetail.get(0)
								.getMATTER());
						et_senqingren.setText(selectWfVacationDetail.get(0)
								.getAPPLICANT());
						// The end date must match this pattern; if it fails to parse, the
						// exception is only logged and the submit button stays usable.
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						try {
							Date date = sdf.parse(selectWfVacationDetail.get(0)
									.getENDDATE());
							// A leave whose end time is already past greys out the submit button
							// and makes it unclickable.
							if (date.before(new Date())) {
								bt_submit.setBackgroundResource(R.color.gray_text);
								bt_submit.setClickable(false);
							}
						} catch (ParseException e) {

							e.printStackTrace();
						}

						// 查看是否存在附件
						if (selectFileResult != null
								&& selectFileResult.size() != 0) {
							// The counter and the attachment area are shown only when at least one
							// file came back; otherwise the area keeps its layout visibility.
							tv_num.setText("附件:共"
									+ selectFileResult.size() + "个");
							ll_attachment.setVisibility(View.VISIBLE);
							for (int i = 0; i < selectFileResult.size(); i++) {
								View inflate = View.inflate(
										getApplicationContext(),
										R.layout.item_attachment, null);
								TextView tv_name = (TextView) inflate
										.findViewById(R.id.tv_name);
								ImageView iv_icon = (ImageView) inflate
										.findViewById(R.id.iv_icon);
								tv_name.setText(selectFileResult.get(i)
										.getFILE_NAME());
								inflate.setOnClickListener(clickListener);
								// The view id is the row's index into selectFileResult, which
								// clickListener uses to find the file to open.
								inflate.setId(i);
								// The extension is the text after the last dot, e.g. "plan.docx"
								// gives "docx"; with no dot, lastIndexOf gives -1, so the +1 makes
								// the whole name the extension.
								String substring = selectFileResult.get(i)
										.getFILE_NAME()
										.substring(
												selectFileResult.get(i)
														.getFILE_NAME()
														.lastIndexOf(".") + 1);
								// Known types are collapsed to one MIME value per icon, e.g. a
								// docx lookup is stored as "application/msword" and jpeg as
								// "image/png". Anything unmatched, including a null lookup for an
								// unknown extension, gets the txt icon and an empty MIME type.
								String filemime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(substring);
								if ("application/msword".equals(filemime)||"application/vnd.openxmlformats-officedocument.wordprocessingml.document".equals(filemime)) {
									iv_icon.setImageResource(R.drawable.doc);
									selectFileResult.get(i).setMIMETYPE(
											"application/msword");
								} else if ("application/vnd.ms-excel"
										.equals(filemime)||"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet".equals(filemime)) {
									iv_icon.setImageResource(R.drawable.xls);
									selectFileResult
											.get(i)
											.setMIMETYPE(
													"application/vnd.ms-excel");
								} else if ("application/zip".equals(filemime)
										|| "application/rar".equals(filemime)) {
									iv_icon.setImageResource(R.drawable.rar);
									selectFileResult.get(i).setMIMETYPE(
											"application/zip");
								}
								else if ("text/plain".equals(filemime)) {
									iv_icon.setImageResource(R.drawable.txt);
									selectFileResult.get(i).setMIMETYPE(
											"text/plain");
								}else if ("image/png".equals(filemime)
										|| "image/jpeg".equals(filemime)) {
									iv_icon.setImageResource(R.drawable.jpg);
									selectFileResult.get(i).setMIMETYPE(
											"image/png");
								}else if ("application/pdf".equals(filemime)) {
									iv_icon.setImageResource(R.drawable.pdf);
									selectFileResult.get(i).setMIMETYPE(
											"application/pdf");
								}else if ("application/vnd.ms-powerpoint".equals(filemime)) {
									iv_icon.setImageResource(R.drawable.ppt);
									selectFileResult.get(i).setMIMETYPE(
											"application/vnd.ms-powerpoint");
								}else if ("application/x-shockwave-flash".equals(filemime)) {
									iv_icon.setImageResource(R.drawable.wav);
									selectFileResult.get(i).setMIMETYPE(
											"application/x-shockwave-flash");
								}else {
									iv_icon.setImageResource(R.drawable.txt);
									selectFileResult.get(i).setMIMETYPE(
											"");
								}
								ll_attachment.addView(inflate);
							}
						}
					}

				}

			}
		}
	};
	private LinearLayout ll_attachment;
	private TextView tv_num;
	/**
	 * Opens AttachmentActivity with the FileResultBean whose index was stored as the clicked row's
	 * view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ToDoForLeaveActivity.this,
					AttachmentActivity.class);
			intent.putExtra("fileResultBean",
					(Serializable) selectFileResult.get(v.getId()));
			startActivity(intent);

		}
	};
	protected ArrayList<LeaveDetailBean> selectWfVacationDetail;

	private ArrayList<FileResultBean> selectFileResult;
	private RelativeLayout ll_pifu;
	/**
	 * Called after the agree/disagree choice. The next-approver row is shown only for "同意", so any
	 * other choice hides it.
	 */
	AlertDialogTimeUtil.CallBackAgreeLisener callBackAgreeLisener = new AlertDialogTimeUtil.CallBackAgreeLisener() {
		
		@Override
		public void clallAgreeBack(String index) {
			if("同意".equals(et_pisi.getText().toString())){
				rr_senpiren.setVisibility(View.VISIBLE);
			}else{
				rr_senpiren.setVisibility(View.GONE);
			}
			
		}
	};
	/**
	 * Handles the resend and cancel reply. Success needs returnCode "000" and COLNUM "1" in the
	 * first resendWfVacation element. Any other returnCode shows nothing, and a JSON parse error
	 * shows the failure toast.
	 */
	WebServiceListenerXml lisenerRSubmit = new WebServiceListenerXml() {

		@Override
		public void onComplete(String result) {
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if ("000".equals(jsonObject.getString("returnCode"))) {
						JSONArray array2 = jsonObject
								.getJSONArray("resendWfVacation");
						JSONObject jb = (JSONObject) array2.get(0);
						if ("1".equals(jb.getString("COLNUM"))) {
							showToast("修改成功");
							// The same intent is both broadcast with the to-do count action and
							// returned as the result, so the caller and any receivers can refresh
							// before this screen finishes.
							Intent intent = new Intent();
							intent.setAction("android.intent.action.gettodonumber");
							sendBroadcast(intent);
							setResult(RESULT_OK, intent);
							finish();
						} else {
							showToast("修改失败");
						}
					}
				} catch (JSONException e) {
					showToast("修改失败");
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * Handles the approval reply with the same success rule as lisenerRSubmit, reading
	 * approvalWfVacation instead.
	 */
	WebServiceListenerXml lisenerSubmit = new WebServiceListenerXml() {

		@Override
		public void onComplete(String result) {
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if ("000".equals(jsonObject.getString("returnCode"))) {
						JSONArray array2 = jsonObject
								.getJSONArray("approvalWfVacation");
						JSONObject jb = (JSONObject) array2.get(0);
						if ("1".equals(jb.getString("COLNUM"))) {
							showToast("审批成功");
							Intent intent = new Intent();
							intent.setAction("android.intent.action.gettodonumber");
							sendBroadcast(intent);
							setResult(RESULT_OK, intent);
							finish();
						} else {
							showToast("审批失败");
						}
					}
				} catch (JSONException e) {
					showToast("审批失败");
					e.printStackTrace();
				}
			}
		}
	};
	private EditText et_start;
	private EditText et_end;
	private EditText et_siyou;
	private EditText et_senqingren;
	private EditText et_pisiyijian;
	private EditText et_senpiren;
	private EditText et_pisi;
	private EditText et_yuanyin;
	private EditText et_type;
	private EditText et_bumen;
	private EditText et_title;
	private TextView rbiv2;
	private Button bt_submit;
	private Button bt_cancle;
	private TextView tv_title;
	private RelativeLayout rr_back;
	private RelativeLayout rr_liuceng;
	private RelativeLayout rr_senpiren;
	protected List<SelectCode> selectCode;
	protected List<AllUserBean> listAllUser;
	protected LeaveDetailBeanList leaveDetailBeanList;
	private PaintView pv;
	private Paint mPaint;
	private BlurMaskFilter mBlur;
	private EmbossMaskFilter mEmboss;
	/**
	 * Shared with the PaintView in initView; submit sends the first bitmap in it as the
	 * handwritten opinion.
	 */
	private List<Bitmap> mBitmaps = new ArrayList<Bitmap>();
	private Button bt_change;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in the application's activity list for this screen's whole life and removed
		// again in onDestroy.
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.activity_to_do_for_leave);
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
		rr_back.setOnClickListener(this);
		bt_submit.setOnClickListener(this);
		// et_pisi holds the et_pifuyijian view, so its clicks land in that case of onClick.
		et_pisi.setOnClickListener(this);
		et_senpiren.setOnClickListener(this);
		et_start.setOnClickListener(this);
		et_type.setOnClickListener(this);
		et_end.setOnClickListener(this);
		bt_cancle.setOnClickListener(this);
		rr_liuceng.setOnClickListener(this);
		bt_change.setOnClickListener(this);
		
	}

	private void initView() {
		tv_num = (TextView) findViewById(R.id.tv_num);
		ll_attachment = (LinearLayout) findViewById(R.id.ll_attachment);
		TextView tv_add = (TextView) findViewById(R.id.tv_add);
		tv_add.setVisibility(View.GONE);
		tv_title = (TextView) findViewById(R.id.tv_title_name);
		tv_title.setText("请假待办");
		rr_back = (RelativeLayout) findViewById(R.id.rr_title_back);
		et_senqingren = (EditText) findViewById(R.id.et_senqingren);
		rbiv2 = (TextView) findViewById(R.id.rbiv2);
		et_title = (EditText) findViewById(R.id.et_title);
		et_yuanyin = (EditText) findViewById(R.id.et_yuanyin);
		et_bumen = (EditText) findViewById(R.id.et_bumen);
		et_type = (EditText) findViewById(R.id.et_type);
		et_start = (EditText) findViewById(R.id.et_start);
		et_end = (EditText) findViewById(R.id.et_end);
		et_pisi = (EditText) findViewById(R.id.et_pifuyijian);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_cancle = (Button) findViewById(R.id.bt_cancle);
		et_senpiren = (EditText) findViewById(R.id.et_senpiren);
		et_pisiyijian = (EditText) findViewById(R.id.et_pisiyijian);
		ll_pifu = (RelativeLayout) findViewById(R.id.ll_pifu);
		et_siyou = (EditText) findViewById(R.id.et_siyou);
		rr_liuceng = (RelativeLayout) findViewById(R.id.rr_liuceng);
		rr_senpiren = (RelativeLayout) findViewById(R.id.rr_senpiren);
		bt_change = (Button) findViewById(R.id.bt_change);
		
		// The handwriting toggle appears only when the stored ISHANDWRITING pref is "1"; otherwise
		// it is INVISIBLE and still takes layout space.
		String str = PrefsUtils.readPrefs(this, "ISHANDWRITING");
		if ("1".equals(str)) {
			bt_change.setVisibility(View.VISIBLE);
		} else{
			bt_change.setVisibility(View.INVISIBLE);
		}
		
		
		pv = (PaintView) findViewById(R.id.pv);
		pv.setPaint(mPaint);
		pv.setBitmapMap(mBitmaps);
		// The task key decides the mode and is upper-cased so matching ignores case. Both checks
		// below run independently, so a key containing both words gets the approval setup first
		// and then the MODIFY changes on top.
		String upperCase = toDoBean.getTASKKEY();
		upperCase = upperCase.toUpperCase();
		// Approval mode locks every leave field and shows the opinion block; the approver row
		// stays hidden until "同意" is picked.
		if (upperCase.contains("APP")) {
			et_senqingren.setEnabled(false);
			ll_pifu.setVisibility(View.VISIBLE);
			bt_cancle.setVisibility(View.GONE);
			rr_senpiren.setVisibility(View.GONE);
			et_title.setEnabled(false);
			et_senpiren.setFocusable(false);
			et_start.setEnabled(false);
			et_end.setEnabled(false);
			et_yuanyin.setEnabled(false);
			et_bumen.setEnabled(false);
			et_type.setEnabled(false);
			et_siyou.setEnabled(false);

		}
		// Resend mode hides the approval block, the text opinion and the handwriting pad, and
		// shows cancel and the approver row. Start, end and department stay unfocusable, so start
		// and end are only set through the date pickers.
		if (upperCase.contains("MODIFY")) {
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
			et_bumen.setFocusable(false);
		}
	}

	private void initData() {

		// 带笔刷的画笔
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(0xFF000000);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(8);
		mEmboss = new EmbossMaskFilter(new float[] { 1, 1, 1 }, 0.4f, 6, 3.5f);
		mBlur = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
		// Read before any request is built, because procId comes from it.
		toDoBean = (ToDoBean) getIntent().getSerializableExtra("toDoBean");
		// The three requests run independently and their replies may arrive in any order; each
		// listener fills only its own field. Without a network none are sent and the form stays
		// empty.
		if (NetworkUtils.checkNet(this)) {
			JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(lisener, this,
					true, false);
			jsonAsynTask.setArg0("TxyVacation");
			jsonAsynTask.setArg1("selectWfVacationDetailService");
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("tenantId", PrefsUtils.readPrefs(this, "TENANT_ID"));
			hashMap.put("procId", toDoBean.getPROCID());
			jsonAsynTask.setParams(hashMap);
			jsonAsynTask.execute();

			JsonAsynTaskXml jsonAsynTask1 = new JsonAsynTaskXml(personLisener,
					this, true, false);
			jsonAsynTask1.setArg0("TxyCommon");
			jsonAsynTask1.setArg1("listAllTeaOfSchoolService");
			HashMap<String, String> hashMap1 = new HashMap<String, String>();
			hashMap1.put("tenantId", PrefsUtils.readPrefs(this, "TENANT_ID"));
			hashMap1.put("schoolId", PrefsUtils.readPrefs(this, "SCHOOLID"));
			jsonAsynTask1.setParams(hashMap1);
			jsonAsynTask1.execute();

			JsonAsynTaskXml jsonAsynTaskType = new JsonAsynTaskXml(
					typeLisener, this, true, false);
			jsonAsynTaskType.setArg0("TxyCommon");
			jsonAsynTaskType.setArg1("selectCodeService");
			HashMap<String, String> hashMap2 = new HashMap<String, String>();
			hashMap2.put("tenantId", PrefsUtils.readPrefs(this, "TENANT_ID"));
			hashMap2.put("pcode", "424");
			jsonAsynTaskType.setParams(hashMap2);
			jsonAsynTaskType.execute();
		} else {
			showToast("没有网络");
		}
	}

	@Override
	public void onClick(View v) {
		// Single handler for every registered view, routed by view id.
		switch (v.getId()) {
		case R.id.rr_title_back:
			finish();
			break;
		case R.id.bt_submit:
			if(NetworkUtils.checkNet(this)){
			String upperCase = toDoBean.getTASKKEY();
			upperCase = upperCase.toUpperCase();
			// Approval mode: with no decision chosen nothing happens; a disagree goes straight to
			// submit; an agree with no next approver asks for confirmation first, because the
			// dialog warns that the flow will end.
			if (upperCase.contains("APP")) {
				if (TextUtils.isEmpty(et_pisi.getText()))
					break;
				if ("不同意".equals(et_pisi.getText().toString())) {
					submit();
				} else if (TextUtils.isEmpty(et_senpiren.getText().toString())) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									submit();
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

								}
							});
					builder.setMessage("你未选择下一步审批人,流程将结束");
					builder.setTitle("提示");
					builder.create().show();
				} else {
					submit();
				}
			} 
			// Resend mode needs an approver; the break leaves the switch without sending.
			if (upperCase.contains("MODIFY")) {
				if (TextUtils.isEmpty(et_senpiren.getText().toString())) {
					showToast("审批人不能为空");
					break;
				}
					RSubmit("2");

			}}else
				showToast("没有网络");
			break;
		case R.id.bt_change:
			// Toggles between the text opinion and the handwriting pad, keeping exactly one of the
			// two visible and the button label naming the other.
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
			// Ignored until the staff list has arrived.
			if (listAllUser == null)
				break;
			// Names are added in listAllUser order, so the index reported to clallBack matches a
			// listAllUser position. The empty tag routes that choice to indexSenpiren.
			ArrayList<String> temp = new ArrayList<String>();
			for (int i = 0; i < listAllUser.size(); i++) {
				temp.add(listAllUser.get(i).getNAME());
			}
			AlertDialogTimeUtil.setTextViewChooseSingle(et_senpiren, this,
					temp, "请选择申批人", this,"");
			break;
		case R.id.et_type:
			if (selectCode == null)
				break;
			// Same pattern for leave types, opened with the "type" tag so the choice updates
			// indexType.
			List<String> temp1 = new ArrayList<String>();
			for (int i = 0; i < selectCode.size(); i++) {
				temp1.add(selectCode.get(i).getCODENAME());
			}
			AlertDialogTimeUtil.setTextViewChooseSingle(et_type, this, temp1,
					"请选择类型", this,"type");
			break;
		case R.id.et_start:
			// Start and end are filled only through the date-time picker, which writes into the
			// EditText directly.
			AlertDialogTimeUtil.setTextViewChooseDataTime(et_start, true, this);
			break;
		case R.id.et_end:
			AlertDialogTimeUtil.setTextViewChooseDataTime(et_end, true, this);
			break;
		case R.id.rr_liuceng:
			// Needs the detail reply, since the process task list comes from it.
			if (leaveDetailBeanList == null)
				break;
			Intent intent = new Intent(this, ProcessActivity.class);
			intent.putExtra("selectWfTaskResult",
					leaveDetailBeanList.getSelectWfTaskResult());
			startActivity(intent);
			break;
		case R.id.bt_cancle:
			Cancle();
			break;
		case R.id.et_pifuyijian:
			// Agree/disagree chooser; callBackAgreeLisener then shows or hides the approver row.
			AlertDialogTimeUtil.setTextViewChooseSingle1(et_pisi, this, new String[]{"同意","不同意"},"是否同意",callBackAgreeLisener);
			break;

		}
	}

	private void Cancle() {
		// Cancel reuses the resend request with approved "3", which also skips the time check in
		// RSubmit but still runs every empty-field check.
		RSubmit("3");
	}

	public void showToast(String toast) {
		Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Returns true, after showing the toast, when text is null or empty; callers stop on true.
	 */
	public boolean checkNull(String text, String toast) {
		if (TextUtils.isEmpty(text)) {
			Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}

	/**
	 * -1 means nothing picked yet; the send paths then send an empty leadership.
	 */
	int indexType = -1;
	int indexSenpiren = -1;

	/**
	 * Routes a picker choice by tag: "type" updates indexType, and any other tag, including the
	 * approver picker's "", updates indexSenpiren. The return value is always null.
	 */
	@Override
	public String clallBack(int index,String type) {
		if("type".equals(type))
			indexType = index;
		else
			indexSenpiren = index;
		return null;
	}

	/**
	 * Maps a displayed type name to its AUTOID. It returns null if the code list is not loaded or
	 * no name matches, and that null is then put into the request as the type.
	 */
	private String searchTypeCode(String type) {
		if (selectCode == null)
			return null;
		for (int i = 0; i < selectCode.size(); i++) {
			if (type.equals(selectCode.get(i).getCODENAME())) {
				return selectCode.get(i).getAUTOID();
			}
		}
		return null;
	}

	/**
	 * Validates the form, then sends it to resendWfVacationService with the given approved value;
	 * the first empty field in the order below shows its toast and stops the send.
	 */
	private void RSubmit(String appreved) {
		if (checkNull(et_title.getText().toString(), "标题不能为空"))
			return;
		if (checkNull(et_senpiren.getText().toString(), "审批人不能为空"))
			return;
		if (checkNull(et_type.getText().toString(), "请假类型不能为空"))
			return;
		if (checkNull(et_start.getText().toString(), "开始时间不能为空"))
			return;
		if (checkNull(et_end.getText().toString(), "结束时间不能为空"))
			return;
		if (checkNull(et_yuanyin.getText().toString(), "请假原因不能为空"))
			return;
		if (checkNull(et_siyou.getText().toString(), "请假事由不能为空"))
			return;
		// For cancel ("3") the end-before-start check is skipped; otherwise a true result from
		// compareTime aborts the send.
		if("3".equals(appreved)){
			
		}else{
			if(TimeCompare.compareTime(TimeCompare.StringToDate(et_end.getText().toString()).getTime(), TimeCompare.StringToDate(et_start.getText().toString()).getTime(),"不能小于开始时间",this)){
			return;
			}
		}
		
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(
				lisenerRSubmit, this, true, false);
		jsonAsynTask.setArg0("TxyVacation");
		jsonAsynTask.setArg1("resendWfVacationService");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("operatorId", PrefsUtils.readPrefs(this, "mAccounts"));
		String searchTypeCode = searchTypeCode(et_type.getText().toString());
		hashMap.put("type", searchTypeCode);
		hashMap.put("contact", "");
		hashMap.put("agent", "");
		// Semicolons in these texts are replaced by the marker "@#@#@" before sending.
		hashMap.put("starttime", et_start.getText().toString().replaceAll(";", "@#@#@"));
		hashMap.put("endtime", et_end.getText().toString().replaceAll(";", "@#@#@"));
		hashMap.put("reason", et_yuanyin.getText().toString().replaceAll(";", "@#@#@"));
		hashMap.put("matter", et_siyou.getText().toString().replaceAll(";", "@#@#@"));
		hashMap.put("remark", "");
		hashMap.put("tenantId",PrefsUtils.readPrefs(this, "TENANT_ID"));
		hashMap.put("approved", appreved);
		hashMap.put("procId", toDoBean.getPROCID());
		hashMap.put("resource", "android");
		// The approver index comes from the picker and is only meaningful against the listAllUser
		// list the picker was built from.
		if (-1 == indexSenpiren) {
			hashMap.put("leadership", "");
		} else {
			hashMap.put("leadership", listAllUser.get(indexSenpiren)
					.getOPERATOR_ID());
		}
		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();
	}

	/**
	 * Sends the approval decision to approvalWfVacationService; unlike RSubmit it runs no field
	 * checks, and the opinion text may be empty.
	 */
	private void submit() {
		JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(lisenerSubmit, this,
				true, false);
		jsonAsynTask.setArg0("TxyVacation");
		jsonAsynTask.setArg1("approvalWfVacationService");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("opinion", et_pisiyijian.getText().toString().replaceAll(";", "@#@#@"));
		hashMap.put("username", PrefsUtils.readPrefs(this, "mAccounts"));
		hashMap.put("procId", toDoBean.getPROCID());
		hashMap.put("operatorId", PrefsUtils.readPrefs(this, "mAccounts"));
		hashMap.put("resource", "android");
		// Only "同意" counts as approval ("1"); any other text sends "0".
		if ("同意".equals(et_pisi.getText().toString())) {
			hashMap.put("approved", "1");
		} else {
			hashMap.put("approved", "0");
		}
		if (-1 == indexSenpiren) {
			hashMap.put("leadership", "");
		} else {
			hashMap.put("leadership", listAllUser.get(indexSenpiren)
					.getOPERATOR_ID());
		}
		// Only the first bitmap collected by the PaintView is sent, encoded by ImageUtils; with
		// none, img_opinion is an empty string.
		if(mBitmaps.size() != 0){
		String byte2hex = ImageUtils.bitmaptoString(mBitmaps.get(0));
		hashMap.put("img_opinion",byte2hex);
		}else{
			hashMap.put("img_opinion","");
		}
		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();
	}
}
