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
import android.view.View.OnClickListener;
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
import com.example.tongxinyuan.entry.DailyExpenseDetail;
import com.example.tongxinyuan.entry.DailyExpenseDetailBeanList;
import com.example.tongxinyuan.entry.FileResultBean;
import com.example.tongxinyuan.entry.ToDoBean;
import com.example.tongxinyuan.net.JsonAsynTaskXml;
import com.example.tongxinyuan.net.WebServiceListenerXml;
import com.example.tongxinyuan.util.AlertDialogTimeUtil;
import com.example.tongxinyuan.util.AlertDialogTimeUtil.CallBackAgreeLisener;
import com.example.tongxinyuan.util.AlertDialogTimeUtil.CallBackLisener;
import com.example.tongxinyuan.util.HtmlRegexpUtil;
import com.example.tongxinyuan.util.ImageUtils;
import com.example.tongxinyuan.util.NetworkUtils;
import com.example.tongxinyuan.util.PrefsUtils;
import com.example.tongxinyuan.view.PaintView;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CallBackLisener so the approver chooser opened from et_senpiren can report the picked
 * position through clallBack.
 */
public class ToDoDailyExpenseActivity extends Activity implements OnClickListener, CallBackLisener{
	private RelativeLayout rr_back;
	private TextView tv_title;
	private EditText et_senqingren;
	private EditText et_biaoti;
	private EditText et_suozaibumen;
	private EditText et_senqingsijian;
	private EditText et_zifufangsi;
	private RelativeLayout rr_liucenggenzong;
	private RelativeLayout rr_baoxiaomingxi;
	private EditText et_senpiren;
	private EditText et_sifoutongguo;
	private EditText et_senpiyijian;
	private EditText et_beizu;
	private Button bt_change, bt_submit, bt_cancle;
	private RelativeLayout rr_sifoutonguo;
	private RelativeLayout rr_senpiren;
	/**
	 * Shared with the PaintView through setBitmapMap; submit() encodes only the first bitmap, and
	 * only when the list is not empty.
	 */
	private List<Bitmap> mBitmaps = new ArrayList<Bitmap>();
	private Paint mPaint;
	private PaintView pv;
	private LinearLayout ll_pifus;
	private LinearLayout ll_attachment;
	private EmbossMaskFilter mEmboss;
	private BlurMaskFilter mBlur;
	/**
	 * Assigned from any non-null detail response, even one whose return code is not "000"; the
	 * process-tracking and expense-detail entries in onClick test it for null.
	 */
	protected DailyExpenseDetailBeanList travelExpenseDetailBeanList;
	protected ArrayList<DailyExpenseDetail> selectWfTripexpenseDetail;
	/**
	 * Names are offered in this list's order, so indexSenpiren is a position in this list and
	 * submit() reads OPERATOR_ID from it.
	 */
	protected List<AllUserBean> listAllUser;
	private ToDoBean toDoBean;
	/**
	 * Keeps listAllUser unchanged (null at first) when the result is null or the return code is
	 * not "000".
	 */
	WebServiceListenerXml personLisener = new WebServiceListenerXml() {
		
		@Override
		public void onComplete(String result) {
			if(result!=null){
				Gson gson	= new Gson();
				AllUserBeanList allUserBeanList	= gson.fromJson(result, AllUserBeanList.class);
				if(allUserBeanList!=null&&"000".equals(allUserBeanList.getReturnCode())){
					listAllUser	=	allUserBeanList.getListAllUser();
				}
			}
		}
	};
	private TextView tv_num;
	WebServiceListenerXml lisener = new WebServiceListenerXml() {
		
		@Override
		public void onComplete(String result) {
			if(result!=null){
				Gson gson	= new Gson();
				travelExpenseDetailBeanList	= gson.fromJson(result,
						DailyExpenseDetailBeanList.class);
				if("000".equals(travelExpenseDetailBeanList.getReturnCode())){
					selectWfTripexpenseDetail	=	travelExpenseDetailBeanList.getSelectWfDailyexpenseDetail();
					selectFileResult			=	travelExpenseDetailBeanList.getSelectFileResult();
					// Only the first detail row fills the form; an empty list leaves every field
					// and the attachment area untouched.
					if(selectWfTripexpenseDetail.size()!=0){
						et_senqingren.setText(selectWfTripexpenseDetail.get(0).getAPPLICANT());
						et_biaoti.setText(selectWfTripexpenseDetail.get(0).getTITLE());
						et_suozaibumen.setText(selectWfTripexpenseDetail.get(0).getDEPARTMENT());
						et_senqingsijian.setText(selectWfTripexpenseDetail.get(0).getAPPLYDATE());
						et_zifufangsi.setText(selectWfTripexpenseDetail.get(0).getPAY_TYPE());
						// The opinion arrives as HTML and is shown in the remarks field as plain
						// text.
						et_beizu.setText(HtmlRegexpUtil.Html2Text(selectWfTripexpenseDetail.get(0).getOPINION()));	
						if(selectFileResult!=null&&selectFileResult.size()!=0){
							tv_num.setText("附件:共"+selectFileResult.size()+"个");
							ll_attachment.setVisibility(View.VISIBLE);
							// One inflated row per attachment, each added to ll_attachment in list
							// order.
							for(int i=0;i<selectFileResult.size();i++){
								View view	= View.inflate(getApplicationContext(), R.layout.item_attachment, null);
								TextView tv_name	= (TextView) view.findViewById(R.id.tv_name);
								ImageView iv_icon	= (ImageView) view.findViewById(R.id.iv_icon);
								tv_name.setText(selectFileResult.get(i).getFILE_NAME());
								view.setOnClickListener(clickListener);
								// The row id equals its list position, which clickListener uses to
								// look up the matching FileResultBean.
								view.setId(i);
								// The extension is the text after the last dot, e.g. "report.xlsx"
								// gives "xlsx", a spreadsheet MIME type, the xls icon and MIMETYPE
								// "application/vnd.ms-excel"; a name with no dot gives lastIndexOf
								// -1, so the whole name is looked up.
								String filemime			= MimeTypeMap.getSingleton().
										  				 getMimeTypeFromExtension(selectFileResult.get(i).getFILE_NAME().
										  				 substring(selectFileResult.get(i).getFILE_NAME().lastIndexOf(".")+1));

								// Related MIME types share one icon and are normalised to one
								// MIMETYPE stored on the bean that AttachmentActivity receives;
								// any type not matched, including a null lookup, gets the txt icon
								// and an empty MIMETYPE.
								if ("application/msword".equals(filemime) || 
										"application/vnd.openxmlformats-officedocument.wordprocessingml.document".equals(filemime)) {
									iv_icon.setImageResource(R.drawable.doc);
									selectFileResult.get(i).setMIMETYPE("application/msword");
								}else if ("application/vnd.ms-excel".equals(filemime) || 
										"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet".equals(filemime)) {
									iv_icon.setImageResource(R.drawable.xls);
									selectFileResult.get(i).setMIMETYPE("application/vnd.ms-excel");
								}else if ("application/zip".equals(filemime) || 
										"application/rar".equals(filemime)) {
									iv_icon.setImageResource(R.drawable.rar);
									selectFileResult.get(i).setMIMETYPE("application/zip");
								}else if ("text/plain".equals(filemime)) {
									iv_icon.setImageResource(R.drawable.txt);
									selectFileResult.get(i).setMIMETYPE("text/plain");
								}else if ("image/png".equals(filemime) || 
										"image/jpeg".equals(filemime)) {
									iv_icon.setImageResource(R.drawable.jpg);
									selectFileResult.get(i).setMIMETYPE("image/png");
								}else if ("application/pdf".equals(filemime)) {
									iv_icon.setImageResource(R.drawable.pdf);
									selectFileResult.get(i).setMIMETYPE("application/pdf");
								}else if ("application/vnd.ms-powerpoint".equals(filemime)) {
									iv_icon.setImageResource(R.drawable.ppt);
									selectFileResult.get(i).setMIMETYPE("application/vnd.ms-powerpoint");
								}else if ("application/x-shockwave-flash".equals(filemime)) {
									iv_icon.setImageResource(R.drawable.wav);
									selectFileResult.get(i).setMIMETYPE("application/x-shockwave-flash");
								}else{
									iv_icon.setImageResource(R.drawable.txt);
									selectFileResult.get(i).setMIMETYPE("");
								}
								ll_attachment.addView(view);
							}
						}
					}
					
				}
			}
		}
	};
	/**
	 * Filled by the detail listener and read by clickListener.
	 */
	private ArrayList<FileResultBean> selectFileResult;
	/**
	 * Opens AttachmentActivity with the bean at the clicked row's position, relying on the row id
	 * set when the row was built.
	 */
	private OnClickListener clickListener	= new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ToDoDailyExpenseActivity.this,
					AttachmentActivity.class);
			intent.putExtra("fileResultBean", (Serializable) selectFileResult.get(v.getId()));
			startActivity(intent);
		}
	};
	/**
	 * Runs after the agree/disagree chooser; the approver row is shown only when the field reads
	 * exactly "同意" and hidden for anything else.
	 */
	CallBackAgreeLisener callBackAgreeLisener	= new CallBackAgreeLisener() {
		
		@Override
		public void clallAgreeBack(String index) {
			if("同意".equals(et_sifoutongguo.getText().toString())){
				rr_senpiren.setVisibility(View.VISIBLE);
			}else{
				rr_senpiren.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * Both stay -1 until clallBack stores a choice; indexSenpiren of -1 makes submit() send an
	 * empty leadership value.
	 */
	int indexType	= -1;
	int indexSenpiren = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added to the application's shared activity list here and removed again in onDestroy.
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.activity_to_do_daily_expense);
		intiData();
		initView();
		initLisener();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
	}
	private void initLisener() {
		et_sifoutongguo.setOnClickListener(this);
		et_senpiren.setOnClickListener(this);
		bt_change.setOnClickListener(this);
		rr_liucenggenzong.setOnClickListener(this);
		rr_baoxiaomingxi.setOnClickListener(this);
		bt_submit.setOnClickListener(this);
		rr_back.setOnClickListener(this);
		bt_cancle.setOnClickListener(this);
	}
	private void initView() {
		tv_num			= (TextView) findViewById(R.id.tv_num);
		ll_attachment	= (LinearLayout) findViewById(R.id.ll_attachment);
		TextView tv_add	= (TextView) findViewById(R.id.tv_add);
		tv_add.setVisibility(View.GONE);
		tv_title		= (TextView) findViewById(R.id.tv_title_name);
		tv_title.setText("日常报销待办");
		rr_back			= (RelativeLayout) findViewById(R.id.rr_title_back);
		et_senqingren	= (EditText) findViewById(R.id.et_senqingren);
		et_biaoti		= (EditText) findViewById(R.id.et_biaoti);
		et_suozaibumen	= (EditText) findViewById(R.id.et_suozaibumen);
		et_senqingsijian= (EditText) findViewById(R.id.et_senqingsijian);
		et_zifufangsi	= (EditText) findViewById(R.id.et_zifufangsi);
		et_beizu		= (EditText) findViewById(R.id.et_beizu);
		rr_liucenggenzong	= (RelativeLayout) findViewById(R.id.rr_liucenggenzong);
		rr_baoxiaomingxi	= (RelativeLayout) findViewById(R.id.rr_baoxiaomingxi);
		et_senpiren		= (EditText) findViewById(R.id.et_senpiren);

		rr_senpiren		= (RelativeLayout) findViewById(R.id.rr_senpiren);
		et_sifoutongguo	= (EditText) findViewById(R.id.et_sifoutongguo);
		et_senpiyijian	= (EditText) findViewById(R.id.et_senpiyijian);
		bt_change		= (Button) findViewById(R.id.bt_change);
		bt_submit		= (Button) findViewById(R.id.bt_submit);
		rr_sifoutonguo	= (RelativeLayout) findViewById(R.id.rr_sifoutonguo);
		bt_cancle		= (Button) findViewById(R.id.bt_cancle);
		ll_pifus		= (LinearLayout) findViewById(R.id.ll_pifus);
		// The handwriting toggle appears only when the ISHANDWRITING preference is "1"; INVISIBLE
		// keeps its layout space.
		if("1".equals(PrefsUtils.readPrefs(this, "ISHANDWRITING")))
			bt_change.setVisibility(View.VISIBLE);
		else
			bt_change.setVisibility(View.INVISIBLE);
		pv				= (PaintView) findViewById(R.id.pv);
		pv.setPaint(mPaint);
		pv.setBitmapMap(mBitmaps);
		String taskkey	= toDoBean.getTASKKEY();
		// Task keys containing "APP" in any case keep the approval controls and hide the approver
		// row until "同意" is chosen; other keys hide submit, the handwriting area and the decision
		// row, leaving the screen read-only. Cancel is hidden in both branches.
		if(taskkey.toUpperCase().contains("APP")){
			bt_cancle.setVisibility(View.GONE);
			
			rr_senpiren.setVisibility(View.GONE);
		}else{
			bt_cancle.setVisibility(View.GONE);
			
			bt_submit.setVisibility(View.GONE);
			ll_pifus.setVisibility(View.GONE);
			rr_sifoutonguo.setVisibility(View.GONE);
		}
	}
	private void intiData() {
		// Black round-capped 8-pixel stroke paint given to the PaintView for handwritten opinions.
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(8);
		mEmboss = new EmbossMaskFilter(new float[] { 1, 1, 1 }, 0.4f, 6, 3.5f);
		mBlur = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
		toDoBean	= (ToDoBean) getIntent().getSerializableExtra("toDoBean");
		// Both requests start only when a network is available; otherwise a toast is shown and the
		// form stays empty.
		if(NetworkUtils.checkNet(this)){
			JsonAsynTaskXml jsonAsynTask	= new JsonAsynTaskXml(lisener, this, true, false);
			jsonAsynTask.setArg0("TxyDailyexpense");
			jsonAsynTask.setArg1("selectWfDailyexpenseDetailService");
			HashMap<String, String> hashMap	= new HashMap<String, String>();
			hashMap.put("tenantId", PrefsUtils.readPrefs(this, "TENANT_ID"));
			hashMap.put("procId", toDoBean.getPROCID());
			jsonAsynTask.setParams(hashMap);
			jsonAsynTask.execute();
			
			// Loads the staff of the school stored under SCHOOLID for the same tenant.
			JsonAsynTaskXml jsonAsynTask1	= new JsonAsynTaskXml(personLisener, this, true, false);
			jsonAsynTask1.setArg0("TxyCommon");
			jsonAsynTask1.setArg1("listAllTeaOfSchoolService");
			HashMap<String, String> hashMap1	= new HashMap<String, String>();
			hashMap1.put("schoolId", PrefsUtils.readPrefs(this, "SCHOOLID"));
			hashMap1.put("tenantId", PrefsUtils.readPrefs(this, "TENANT_ID"));
			jsonAsynTask1.setParams(hashMap1);
			jsonAsynTask1.execute();
		}else{
			showToast("没有网络");
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rr_title_back:
			finish();
			break;
		case R.id.bt_submit:
			// 提交
			if (NetworkUtils
					.checkNet(this)) {
				// Submission proceeds only for "APP" tasks; for others, or without a network, the
				// click does nothing.
				String taskkey	= toDoBean.getTASKKEY();
				if(taskkey.toUpperCase().contains("APP")){
					if(TextUtils.isEmpty(et_sifoutongguo.getText())){
						showToast("是否通过不能为空");
					}else{
						// A rejection is sent at once, with no next approver required.
						if("不同意".equals(et_sifoutongguo.getText().toString())){
							submit();
						}else{
							// Agreeing without a next approver asks for confirmation because the
							// process then ends; "取消" just closes the dialog.
							if(TextUtils.isEmpty(et_senpiren.getText().toString())){
								AlertDialog.Builder builder	= new AlertDialog.Builder(this);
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
								AlertDialog alertDialog	= builder.create();
								alertDialog.show();
								
							}else{
								submit();
							}
							
						}
					}
				}
			}
			break;
		case R.id.bt_change:
			// Toggles between the typed opinion and the PaintView; the button label names the mode
			// it will switch to next.
			if (et_senpiyijian.getVisibility() == View.VISIBLE) {
				et_senpiyijian.setVisibility(View.GONE);
				pv.setVisibility(View.VISIBLE);
				bt_change.setText("切换文本");
			} else {
				bt_change.setText("切换手写");
				et_senpiyijian.setVisibility(View.VISIBLE);
				pv.setVisibility(View.GONE);
			}
			break;
		case R.id.et_senpiren:
			// 审批人
			// the user list may not have loaded yet
			if(listAllUser==null)
				break;
			// Names are collected in listAllUser order so the picked position maps back to the
			// same user.
			ArrayList<String> temp	= new ArrayList<String>();
			for(int i=0;i<listAllUser.size();i++){
				temp.add(listAllUser.get(i).getNAME());
			}
			// Passes this activity as the callback, so the picked position reaches clallBack.
			AlertDialogTimeUtil.setTextViewChooseSingle(et_senpiren, ToDoDailyExpenseActivity.this,
					 temp, "请选择申批人", ToDoDailyExpenseActivity.this,"");
			break;

		case R.id.rr_liucenggenzong:
			// 流程跟踪
			// travelExpenseDetailBeanList is only set after the detail request returns, so this
			// entry does nothing until that load has finished.
			if(travelExpenseDetailBeanList==null)
				break;
			Intent intent	= new Intent(ToDoDailyExpenseActivity.this, ProcessActivity.class);
			intent.putExtra("selectWfTaskResult", travelExpenseDetailBeanList.getSelectWfTaskResult());
			startActivity(intent);
			break;

		case R.id.rr_baoxiaomingxi:
			if(travelExpenseDetailBeanList==null)
				break;
			Intent intent1	= new Intent(ToDoDailyExpenseActivity.this, ExpenseDetailActivity.class);
			intent1.putExtra("selectExpenseDetailResult", travelExpenseDetailBeanList.getSelectExpenseDetailResult());
			startActivity(intent1);
			break;
		case R.id.et_sifoutongguo:
			// The agree chooser reports through callBackAgreeLisener instead of clallBack.
			AlertDialogTimeUtil.setTextViewChooseSingle1(et_sifoutongguo, ToDoDailyExpenseActivity.this,
					new String[]{"同意","不同意"}, "是否同意", callBackAgreeLisener);
			break;
		default:
			break;
		}
	}

	@Override
	public String clallBack(int index, String type) {
		if("type".equals(type)){
			indexType	= index;
		}else{
			indexSenpiren	= index;
		}
		return null;
	}
	public void showToast(String toast){
		Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Builds the approval request from the current field values and the stored approver choice.
	 */
	private void submit() {
		JsonAsynTaskXml jsonAsynTask	= new JsonAsynTaskXml(lisenerSubmit, this, true, false);
		jsonAsynTask.setArg0("TxyDailyexpense");
		jsonAsynTask.setArg1("approvalWfDailyexpenseService");
		HashMap<String, String> hashMap			= new HashMap<String, String>();
		// Semicolons in the opinion are replaced with "@#@#@", e.g. "ok;fine" is sent as
		// "ok@#@#@fine".
		hashMap.put("opinion", et_senpiyijian.getText().toString().replaceAll(";", "@#@#@"));
		// Only the part of the stored name before the first "@" is sent, e.g. "zhang@school"
		// becomes "zhang"; a name without "@" is sent whole.
		hashMap.put("username", PrefsUtils.readPrefs(this, "name").split("@")[0]);
		hashMap.put("procId", toDoBean.getPROCID());
		hashMap.put("operatorId", PrefsUtils.readPrefs(this, "mAccounts"));
		hashMap.put("resource", "android");
		// "1" only for exactly "同意"; any other text, including empty, sends "0".
		if("同意".equals(et_sifoutongguo.getText().toString()))
			hashMap.put("approved", "1");
		else
			hashMap.put("approved", "0");
		// With a chosen approver, the request carries that user's OPERATOR_ID from listAllUser at
		// indexSenpiren.
		if(-1==indexSenpiren)
			hashMap.put("leadership", "");
		else
			hashMap.put("leadership", listAllUser.get(indexSenpiren).getOPERATOR_ID());
		// Only the first handwritten bitmap is encoded via ImageUtils.bitmaptoString; with none
		// drawn an empty string is sent.
		if (mBitmaps.size() != 0) {
			String byte2hex = ImageUtils
					.bitmaptoString(mBitmaps.get(0));
			hashMap.put("img_opinion", byte2hex);
		} else
			hashMap.put("img_opinion", "");
		jsonAsynTask.setParams(hashMap);
		jsonAsynTask.execute();
	}
	WebServiceListenerXml lisenerSubmit = new WebServiceListenerXml() {
		
		@Override
		public void onComplete(String result) {
      
			// A null result shows nothing and leaves the screen open.
			if (null != result) {
				try {
					JSONObject jsonObject	= new JSONObject(result);
					String returnCode		= jsonObject.getString("returnCode");
					if("000".equals(returnCode)){
						// Success needs returnCode "000" and a COLNUM of "1" in the first
						// insertWfTaskResult entry; any other value, or a JSON parse error, shows
						// a failure toast and keeps the screen open.
						JSONArray jsonArray	= jsonObject.getJSONArray("insertWfTaskResult");
						String COLNUM		= ((JSONObject)jsonArray.get(0)).getString("COLNUM");
						if("1".equals(COLNUM)){
							showToast("审批成功");
							Intent intent	= new Intent();
							// The same intent is broadcast with this action and returned as the
							// RESULT_OK data before the activity finishes.
							intent.setAction("android.intent.action.gettodonumber");
							sendBroadcast(intent);
							setResult(Activity.RESULT_OK, intent);
							finish();
							
						}else{
							showToast("审批失败");
							
						}
						
					}else{
						showToast("审批失败");
					}
				} catch (JSONException e) {
					showToast("审批失败");
					e.printStackTrace();
				}
			}
		}
	};
}
