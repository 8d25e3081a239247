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
import com.example.tongxinyuan.entry.MaterialApplicationDetail;
import com.example.tongxinyuan.entry.MaterialApplicationDetailBeanList;
import com.example.tongxinyuan.entry.ToDoBean;
import com.example.tongxinyuan.net.JsonAsynTaskXml;
import com.example.tongxinyuan.net.WebServiceListenerXml;
import com.example.tongxinyuan.util.AlertDialogTimeUtil;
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

public class ToDoMaterialApplicationActiviy extends Activity implements View.OnClickListener, AlertDialogTimeUtil.CallBackLisener {

    private TextView tv_title;
    private RelativeLayout rr_back;
    private RelativeLayout rr_baoxiaomingxi;
    private EditText et_senqingren;
    private EditText et_suozaibumen;
    private EditText et_beizu;
    private EditText et_biaoti;
    private EditText et_senqingsijian;
    private ToDoBean toDoBean;
    /**
     * Null until the detail response is parsed, so the flow-tracking and detail rows ignore taps
     * before then.
     */
    protected MaterialApplicationDetailBeanList materialApplicationDetailBeanList;
    private RelativeLayout rr_liucenggenzong;
    private RelativeLayout rr_sifoutongguo;
    private RelativeLayout rr_senpiren;
    private EditText et_senpiren;
    private LinearLayout ll_pifu;
    private EditText et_sifoutongguo;
    private EditText et_senpiyijian;
    private Button bt_change;
    private Button bt_cancle;
    private Button bt_submit;

    /**
     * Shares mPaint and mBitmaps with this activity; submit reads the handwritten opinion from
     * mBitmaps, not from the view.
     */
    private PaintView pv;
    /** 笔刷样式 */
    private Paint mPaint;
    /** 浮雕效果 */
    private EmbossMaskFilter mEmboss;
    /** 模糊效果 */
    private BlurMaskFilter mBlur;

    /**
     * Handed to the PaintView in initView; submit sends only the first element, and sends an empty
     * image string when the list is empty.
     */
    private List<Bitmap> mBitmaps = new ArrayList<Bitmap>();
    private LinearLayout ll_attachment;
    private TextView tv_num;
    /**
     * Attachment list from the detail response; each attachment row's view id is its index in this
     * list.
     */
    private ArrayList<FileResultBean> selectFileResult;

    //获取所有人名单方法回调
    protected List<AllUserBean> listAllUser;
    WebServiceListenerXml personLisener=new WebServiceListenerXml() {
        @Override
        public void onComplete(String result) {
            // The list is only replaced when the return code is "000"; any other answer leaves it
            // null and the approver picker stays inert.
            if (result!=null){
                Gson gson1=new Gson();
                AllUserBeanList allUserBeanList=gson1.fromJson(result,AllUserBeanList.class);
                if (allUserBeanList!=null&&"000".equals(allUserBeanList.getReturnCode())){
                    listAllUser=allUserBeanList.getListAllUser();
                }
            }
        }
    };

    
    
    //单据明细
    WebServiceListenerXml lisener=new WebServiceListenerXml() {
        @Override
        public void onComplete(String result) {
            if (result!=null){
                Gson gson2=new Gson();
                // Assigned before the return code is checked, so even a non-"000" response makes
                // the detail and flow-tracking rows start their activities.
                materialApplicationDetailBeanList = gson2.fromJson(result, MaterialApplicationDetailBeanList.class);
                if ("000".equals(materialApplicationDetailBeanList.getReturnCode())){
                    ArrayList<MaterialApplicationDetail> selectWfRequisitionDetail = materialApplicationDetailBeanList.getSelectWfRequisitionDetail();
                    selectFileResult = materialApplicationDetailBeanList.getSelectFileResult();
                    // With no detail rows the form stays empty and attachments are not shown
                    // either, because this return comes before the attachment loop.
                    if (selectWfRequisitionDetail.size() == 0) {
                        return;
                    }
                    // Only the first detail row supplies the header fields.
                    et_senqingren.setText(selectWfRequisitionDetail.get(0).getAPPLICANT());
                    et_biaoti.setText(selectWfRequisitionDetail.get(0).getTITLE());
                    et_suozaibumen.setText(selectWfRequisitionDetail.get(0).getDEPARTMENT());
                    et_senqingsijian.setText(selectWfRequisitionDetail.get(0).getAPPLYDATE());
                    et_beizu.setText(selectWfRequisitionDetail.get(0).getREMARK());
                    // With no attachments, ll_attachment keeps whatever visibility the layout
                    // gives it.
                    if(selectFileResult==null||selectFileResult.size()==0){
                        return;
                    }
                    //附件
                    tv_num.setText("附件:共"+selectFileResult.size()+"个");
                    ll_attachment.setVisibility(View.VISIBLE);
                    for (int i=0;i<selectFileResult.size();i++){
                        View inflate = View.inflate(getApplicationContext(), R.layout.item_attachment,null);
                        TextView tv_name = (TextView) inflate.findViewById(R.id.tv_name);
                        ImageView iv_icon= (ImageView) inflate.findViewById(R.id.iv_icon);
                        tv_name.setText(selectFileResult.get(i).getFILE_NAME());
                        inflate.setOnClickListener(clickListener);
                        // The id is the list index so clickListener can map a tapped row back to
                        // its bean, e.g. the third row gets id 2 and opens
                        // selectFileResult.get(2).
                        inflate.setId(i);
                        // The extension is the text after the last dot, so "plan.docx" gives
                        // "docx", the Word MIME type, the doc icon and the stored MIME
                        // "application/msword"; a name without a dot passes the whole name,
                        // because lastIndexOf returns -1 and substring starts at 0.
                        String filemime = MimeTypeMap.getSingleton()
                                .getMimeTypeFromExtension(selectFileResult.get(i)
                                        .getFILE_NAME().substring(selectFileResult.get(i).getFILE_NAME().lastIndexOf(".") + 1));
                        // Each branch folds several related MIME types into one value stored on
                        // the bean, which travels with it to AttachmentActivity.
                        if ("application/msword".equals(filemime) || "application/vnd.openxmlformats-officedocument.wordprocessingml.document".equals(filemime)) {
                            iv_icon.setImageResource(R.drawable.doc);
                            selectFileResult.get(i).setMIMETYPE("application/msword");
                        } else if ("application/vnd.ms-excel".equals(filemime) || "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet".equals(filemime)) {
                            iv_icon.setImageResource(R.drawable.xls);
                            selectFileResult.get(i).setMIMETYPE("application/vnd.ms-excel");
                        } else if ("application/zip".equals(filemime) || "application/rar".equals(filemime)) {
                            iv_icon.setImageResource(R.drawable.rar);
                            selectFileResult.get(i).setMIMETYPE("application/zip");
                        } else if ("text/plain".equals(filemime)) {
                            iv_icon.setImageResource(R.drawable.txt);
                            selectFileResult.get(i).setMIMETYPE("text/plain");
                        } else if ("image/png".equals(filemime) || "image/jpeg".equals(filemime)) {
                            iv_icon.setImageResource(R.drawable.jpg);
                            selectFileResult.get(i).setMIMETYPE("image/png");
                        } else if ("application/pdf".equals(filemime)) {
                            iv_icon.setImageResource(R.drawable.pdf);
                            selectFileResult.get(i).setMIMETYPE("application/pdf");
                        } else if ("application/vnd.ms-powerpoint".equals(filemime)) {
                            iv_icon.setImageResource(R.drawable.ppt);
                            selectFileResult.get(i).setMIMETYPE("application/vnd.ms-powerpoint");
                        } else if ("application/x-shockwave-flash".equals(filemime)) {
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
    };

    /**
     * Relies on the row ids set in the attachment loop; the bean is passed as a Serializable
     * extra.
     */
    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent=new Intent(ToDoMaterialApplicationActiviy.this,AttachmentActivity.class);
            intent.putExtra("fileResultBean", (Serializable) selectFileResult.get(v.getId()));
            startActivity(intent);
        }
    };
    
    //提交
    WebServiceListenerXml lisenerSubmit=new WebServiceListenerXml() {
        @Override
        public void onComplete(String result) {
            if (result!=null){
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    String returnCode = jsonObject.getString("returnCode");
                    if ("000".equals(returnCode)){
                        JSONArray approvalWfRequisition = jsonObject.getJSONArray("approvalWfRequisition");
                        // An empty array makes get(0) throw JSONException, which lands in the
                        // catch below as a failure.
                        JSONObject object = (JSONObject) approvalWfRequisition.get(0);
                        String COLNUM = object.getString("COLNUM");
                        if ("1".equals(COLNUM)){
                            showToast("审批成功");
                            Intent intent = new Intent();
                            // The same intent is both broadcast with this custom action and
                            // returned as the activity result before the screen closes.
                            intent.setAction("android.intent.action.gettodonumber");
                            sendBroadcast(intent);
                            setResult(RESULT_OK, intent);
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
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in the shared activity list here and removed again in onDestroy.
		ProjectApplication.activitys.add(this);
        setContentView(R.layout.activity_to_do_material_application);
        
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
		et_sifoutongguo.setOnClickListener(this);
		et_senpiren.setOnClickListener(this);
		bt_change.setOnClickListener(this);
        rr_liucenggenzong.setOnClickListener(this);
        bt_submit.setOnClickListener(this);
        rr_back.setOnClickListener(this);
        bt_cancle.setOnClickListener(this);
        rr_baoxiaomingxi.setOnClickListener(this);
    }

	private void initView() {
        tv_num = (TextView) findViewById(R.id.tv_num);
        ll_attachment = (LinearLayout) findViewById(R.id.ll_attachment);
		TextView tv_add= (TextView) findViewById(R.id.tv_add);
		tv_add.setVisibility(View.GONE);
		tv_title= (TextView) findViewById(R.id.tv_title_name);
		tv_title.setText("领用申请待办");
        rr_back = (RelativeLayout) findViewById(R.id.rr_title_back);
        rr_baoxiaomingxi= (RelativeLayout) findViewById(R.id.rr_baoxiaomingxi);
        et_senqingren = (EditText) findViewById(R.id.et_senqingren);
        et_biaoti = (EditText) findViewById(R.id.et_biaoti);
        et_suozaibumen = (EditText) findViewById(R.id.et_suozaibumen);
        et_senqingsijian= (EditText) findViewById(R.id.et_senqingsijian);
        et_beizu= (EditText) findViewById(R.id.et_beizu);
        rr_liucenggenzong= (RelativeLayout) findViewById(R.id.rr_liucenggenzong);
        rr_sifoutongguo= (RelativeLayout) findViewById(R.id.rr_sifoutongguo);
        rr_senpiren= (RelativeLayout) findViewById(R.id.rr_senpiren);
        et_senpiren= (EditText) findViewById(R.id.et_senpiren);
		ll_pifu= (LinearLayout) findViewById(R.id.ll_pifu);
		et_sifoutongguo= (EditText) findViewById(R.id.et_sifoutongguo);
		et_senpiyijian= (EditText) findViewById(R.id.et_senpiyijian);
		bt_change= (Button) findViewById(R.id.bt_change);
        bt_cancle = (Button) findViewById(R.id.bt_cancle);
        bt_submit = (Button) findViewById(R.id.bt_submit);

        // The handwriting toggle only shows when the saved flag is "1"; INVISIBLE keeps its layout
        // space.
        String ISHANDWRITING=PrefsUtils.readPrefs(this,"ISHANDWRITING");
        if("1".equals(ISHANDWRITING)){
            bt_change.setVisibility(View.VISIBLE);
        }else{
            bt_change.setVisibility(View.INVISIBLE);
        }

        pv= (PaintView) findViewById(R.id.pv);
        // Gives the view the stroke paint built in initData and the shared bitmap list.
        pv.setPaint(mPaint);
        pv.setBitmapMap(mBitmaps);

        //任务Key: 如果有APP 显示正常流程
        String tASKKEY = toDoBean.getTASKKEY();
        // Upper-casing makes the match case-insensitive, e.g. "approveTask" becomes "APPROVETASK"
        // and takes the approval branch, where the approver row stays hidden until "同意" is picked;
        // any other key hides submit, the opinion area and the pass row, leaving the screen
        // read-only.
        if (tASKKEY.toUpperCase().contains("APP")) {
        	bt_cancle.setVisibility(View.GONE);
        	rr_senpiren.setVisibility(View.GONE);
        } else {
        	bt_cancle.setVisibility(View.GONE);
            bt_submit.setVisibility(View.GONE);
            ll_pifu.setVisibility(View.GONE);
			rr_sifoutongguo.setVisibility(View.GONE);
        }
        
	}

	private void initData() {
        // Black, dithered, anti-aliased 8-pixel strokes with round joins and caps for the
        // handwriting pad.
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
        
        
        toDoBean = (ToDoBean) getIntent().getSerializableExtra("toDoBean");
        // Without a network neither request runs, only a toast shows, and the form stays empty.
        if(NetworkUtils.checkNet(this)){
            // The detail request is keyed by the saved tenant id and the to-do's process id; its
            // result goes to lisener.
            JsonAsynTaskXml task=new JsonAsynTaskXml(lisener,this, true, false);
            task.setArg0("TxyRequisition");
            task.setArg1("selectWfRequisitionDetailService");
            HashMap<String,String> param=new HashMap<>();
            param.put("tenantId", PrefsUtils.readPrefs(this,"TENANT_ID"));
            param.put("procId", toDoBean.getPROCID());
            task.setParams(param);
            task.execute();


			// Runs alongside the detail request, so the two responses may arrive in either order.
			JsonAsynTaskXml jsonAsynTaskXml=new JsonAsynTaskXml(personLisener,this, true, false);
			jsonAsynTaskXml.setArg0("TxyCommon");
			jsonAsynTaskXml.setArg1("listAllTeaOfSchoolService");
			HashMap<String,String> param1=new HashMap<>();
			param1.put("tenantId", PrefsUtils.readPrefs(this,"TENANT_ID"));
            param1.put("schoolId", PrefsUtils.readPrefs(this,"SCHOOLID"));
			jsonAsynTaskXml.setParams(param1);
			jsonAsynTaskXml.execute();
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
        case R.id.bt_submit://提交
            // With no network the submit tap does nothing, not even a toast.
            if(NetworkUtils.checkNet(this)){
                //任务Key: 如果含有APP 显示正常流程
                String taskKey = toDoBean.getTASKKEY();
                // Non-"APP" keys never submit; the button is also hidden for them in initView.
                if (taskKey.toUpperCase().contains("APP")) {
                    // The pass field must be chosen first.
                    if (TextUtils.isEmpty(et_sifoutongguo.getText())) {
                        showToast("是否通过不能为空");
                    } else if ("不同意".equals(et_sifoutongguo.getText().toString())) {
                        submit();
                    } else {
                        // Agreeing without a next approver asks for confirmation that the flow
                        // will end; confirming submits with an empty leadership value while
                        // indexSenpiren is still -1.
                        if (TextUtils.isEmpty(et_senpiren.getText().toString())) {
                            if (TextUtils.isEmpty(et_senpiren.getText().toString())) {
                                AlertDialog.Builder builder=new AlertDialog.Builder(this);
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
                            } else {
                                submit();
                            }

                        } else {
                            submit();
                        }
                    }
                }
            }
            break;
		case R.id.bt_change:
			// Switches between typed opinion and handwriting pad; the starting state comes from
			// the layout.
			if(et_senpiyijian.getVisibility()==View.VISIBLE){
				et_senpiyijian.setVisibility(View.GONE);
                pv.setVisibility(View.VISIBLE);
				bt_change.setText("切换文本");
			}else{
                bt_change.setText("切换手写");
				et_senpiyijian.setVisibility(View.VISIBLE);
                pv.setVisibility(View.GONE);
			}
			break;
		case R.id.et_senpiren://审批人
            // The picker is unavailable until the user list has loaded.
            if (listAllUser == null) {
                break;
            }
            ArrayList<String> temp=new ArrayList<>();
            for (int i=0;i<listAllUser.size();i++){
                temp.add(listAllUser.get(i).getNAME());
            }
            // Names are passed in list order so the returned index matches listAllUser; the empty
            // type tag routes the index to indexSenpiren in clallBack.
            AlertDialogTimeUtil.setTextViewChooseSingle(et_senpiren, this, temp, "请选择申批人",this, "");
			break;
		case R.id.rr_liucenggenzong://流程跟踪
			if (materialApplicationDetailBeanList == null) {
				break;
			}
			Intent intent1 = new Intent(this, ProcessActivity.class);
			intent1.putExtra("selectWfTaskResult", materialApplicationDetailBeanList.getSelectWfTaskResult());
			startActivity(intent1);
			break;
		case R.id.rr_baoxiaomingxi://明细
			if (materialApplicationDetailBeanList == null) {
				break;
			}
			Intent intent = new Intent(this, WorkDetailActivity.class);
            intent.putExtra("selectExpenseDetailResult", materialApplicationDetailBeanList.getSelectRqDetail());
            startActivity(intent);
			break;
		case R.id.et_sifoutongguo:
			// The chosen text lands in et_sifoutongguo, then callBackAgreeLisener shows or hides
			// the approver row.
			AlertDialogTimeUtil.setTextViewChooseSingle1(et_sifoutongguo, this, new String[] { "同意", "不同意" }, "是否同意",callBackAgreeLisener);
			break;
			
			default:
			break;
		}
	}
	
	private void submit() {
		JsonAsynTaskXml lisener=new JsonAsynTaskXml(lisenerSubmit,this, true, false);
		lisener.setArg0("TxyRequisition");
		lisener.setArg1("approvalWfRequisitionService");
		HashMap<String,String> mapparam=new HashMap<>();
		mapparam.put("opinion",et_senpiyijian.getText().toString());
		// Only the part of the saved name before the first "@" is sent, e.g. "abc@x" gives "abc".
		mapparam.put("username",PrefsUtils.readPrefs(this,"name").split("@")[0]);
		mapparam.put("procId",toDoBean.getPROCID());
        mapparam.put("operatorId", PrefsUtils.readPrefs(this,"mAccounts"));
		// Only the exact text "同意" sends approved "1"; anything else, including empty, sends "0".
		if("同意".equals(et_sifoutongguo.getText().toString())){
			mapparam.put("approved",1+"");
		}else{
			mapparam.put("approved",0+"");
		}
		// -1 means no approver was picked; otherwise the picked user's operator id is sent.
		if(-1==indexSenpiren){
			mapparam.put("leadership","");
		}else{
			mapparam.put("leadership",listAllUser.get(indexSenpiren).getOPERATOR_ID());
		}

		//手写
		if(mBitmaps.size()!=0){
			String img_opinion=ImageUtils.bitmaptoString(mBitmaps.get(0));
			mapparam.put("img_opinion",img_opinion);
		}else{
			mapparam.put("img_opinion","");
		}

		lisener.setParams(mapparam);
		lisener.execute();
	}

	/**
	 * Both stay -1 until a picker reports back through clallBack.
	 */
	int indexType=-1;
	int indexSenpiren=-1;
    public void showToast(String toast){
        Toast.makeText(this,toast,Toast.LENGTH_SHORT).show();
    }

	@Override
	public String clallBack(int index, String type) {
		if("type".equals(type)){
			indexType=index;
		}else{
			indexSenpiren=index;
		}
		return null;
	}
	
	AlertDialogTimeUtil.CallBackAgreeLisener callBackAgreeLisener=new AlertDialogTimeUtil.CallBackAgreeLisener(){
		
		@Override
		public void clallAgreeBack(String index) {
			if("同意".equals(et_sifoutongguo.getText().toString())){
				rr_senpiren.setVisibility(View.VISIBLE);
			}else{
				rr_senpiren.setVisibility(View.GONE);
			}
		}
	};
}
