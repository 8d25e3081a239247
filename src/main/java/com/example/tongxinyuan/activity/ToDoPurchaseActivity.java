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
import com.example.tongxinyuan.entry.PurchaseDetailBeanList;
import com.example.tongxinyuan.entry.ToDoBean;
import com.example.tongxinyuan.net.JsonAsynTaskXml;
import com.example.tongxinyuan.net.WebServiceListenerXml;
import com.example.tongxinyuan.util.AlertDialogTimeUtil;
import com.example.tongxinyuan.util.ImageUtils;
import com.example.tongxinyuan.util.NetworkUtils;
import com.example.tongxinyuan.util.PrefsUtils;
import com.example.tongxinyuan.view.PaintView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for every tappable view, and as the picker callback that records
 * which list entry was chosen.
 */
public class ToDoPurchaseActivity extends Activity implements View.OnClickListener, AlertDialogTimeUtil.CallBackLisener {

    private RelativeLayout rr_title_back;
    private TextView tv_title;
    private TextView rbiv2;
    private RelativeLayout rr_senpiren;
    private EditText et_senpiren;
    private Button bt_submit;
    private Paint mPaint;
    private EmbossMaskFilter mEmboss;
    private BlurMaskFilter mBlur;
    private EditText et_pisiyijian;
    private EditText et_pisi;
    private EditText et_bt;
    private EditText et_cgje;
    private EditText et_yt;
    private EditText et_senqingren;
    private EditText et_yuanyin;
    private ToDoBean toDoBean;
    /**
     * The same list object is handed to the PaintView in initView; submit sends only its first
     * bitmap, encoded by ImageUtils, as the handwritten opinion.
     */
    private List<Bitmap> mBitmaps = new ArrayList<>();
    private RelativeLayout rr_liuceng;
    /**
     * Null until the staff reply arrives with return code 000. The approver picker builds its
     * names from this list in order, so a picker index maps straight back to an entry here.
     */
    protected List<AllUserBean> listAllUser;
    private RelativeLayout ll_pifu;
    private Button bt_change;
    private PaintView pv;
    private Button bt_cancle;
    private LinearLayout ll_attachment;
    private TextView tv_num;
    /**
     * Set by the detail reply; the flow button reads its task list and does nothing while this is
     * null.
     */
    protected PurchaseDetailBeanList purchaseDetailBeanList;
    /**
     * Attachments from the detail reply. Each attachment row's view id is its index in this list,
     * and the row click listener uses that id to pick the bean to open.
     */
    protected ArrayList<FileResultBean> selectFileResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in the application-wide activity list here and removed in onDestroy, so the
        // two calls must stay paired.
        ProjectApplication.activitys.add(this);
        setContentView(R.layout.activity_to_do_purchase);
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
        rr_title_back.setOnClickListener(this);
        et_pisi.setOnClickListener(this);
        et_senpiren.setOnClickListener(this);
        bt_submit.setOnClickListener(this);
        rr_liuceng.setOnClickListener(this);
        bt_change.setOnClickListener(this);
        bt_cancle.setOnClickListener(this);
    }

    /**
     * Finds the views, then switches the layout between approval and modify modes from the task
     * key; a key matching neither word leaves the layout as inflated.
     */
    private void initView() {
        tv_num = (TextView) findViewById(R.id.tv_num);
        ll_attachment = (LinearLayout) findViewById(R.id.ll_attachment);

        TextView tv_add = (TextView) findViewById(R.id.tv_add);
        // The add control from the attachment area is hidden; attachments on this screen come only
        // from the detail reply.
        tv_add.setVisibility(View.GONE);


        bt_change = (Button) findViewById(R.id.bt_change);
        tv_title = (TextView) findViewById(R.id.tv_title_name);
        tv_title.setText("采购待办");
        rr_title_back = (RelativeLayout) findViewById(R.id.rr_title_back);
        rbiv2 = (TextView) findViewById(R.id.rbiv2);
        et_pisi = (EditText) findViewById(R.id.et_pifuyijian);
        et_bt = (EditText) findViewById(R.id.et_bt);
        et_yuanyin = (EditText) findViewById(R.id.et_yuanyin);
        et_senpiren = (EditText) findViewById(R.id.et_senpiren);
        et_senqingren = (EditText) findViewById(R.id.et_senqingren);
        et_pisiyijian = (EditText) findViewById(R.id.et_pisiyijian);
        et_cgje = (EditText) findViewById(R.id.et_cgje);
        et_yt = (EditText) findViewById(R.id.et_yongtu);
        ll_pifu = (RelativeLayout) findViewById(R.id.ll_pifu);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        bt_cancle = (Button) findViewById(R.id.bt_cancle);
        rr_senpiren = (RelativeLayout) findViewById(R.id.rr_senpiren);
        rr_liuceng = (RelativeLayout) findViewById(R.id.rr_liuceng);
        //手写点击按钮显示
        if ("1".equals(PrefsUtils.readPrefs(this, "ISHANDWRITING"))) {
            bt_change.setVisibility(View.VISIBLE);
        } else {
            bt_change.setVisibility(View.INVISIBLE);
        }
        //手写批复
        pv = (PaintView) findViewById(R.id.pv);
        pv.setPaint(mPaint);
        pv.setBitmapMap(mBitmaps);


        //根据任务卡
        String taskkey = toDoBean.getTASKKEY();
        // Upper-casing makes the APP and MODIFY checks case-insensitive; for example a key
        // purchaseApprove becomes PURCHASEAPPROVE and matches APP. The task key must not be null
        // here.
        String upperCase = taskkey.toUpperCase();
        //审批流程
        if (upperCase.contains("APP")) {
            ll_pifu.setVisibility(View.VISIBLE);
            bt_cancle.setVisibility(View.GONE);
            rr_senpiren.setVisibility(View.GONE);

            //不可编辑
            et_bt.setEnabled(false);
            et_cgje.setEnabled(false);
            et_yt.setEnabled(false);
            et_senpiren.setFocusable(false);
            et_yuanyin.setEnabled(false);
            // The approval choice and approver fields lose focus so they cannot be typed into;
            // taps still reach onClick, which opens the pickers instead.
            et_pisi.setFocusable(false);
        }
        // Modify mode hides the opinion input and the handwriting pad, and shows the approver row
        // plus a cancel button.
        if (upperCase.contains("MODIFY")) {
            rr_senpiren.setVisibility(View.VISIBLE);
            ll_pifu.setVisibility(View.GONE);
            bt_cancle.setVisibility(View.VISIBLE);
            et_pisiyijian.setVisibility(View.GONE);
            pv.setVisibility(View.GONE);
            et_bt.setFocusable(true);
            et_senpiren.setFocusable(true);
            et_yuanyin.setFocusable(true);
            et_pisiyijian.setFocusable(true);
            rbiv2.setVisibility(View.GONE);
        }


    }

    /**
     * Builds the handwriting pen, reads the to-do item from the intent and, when the network is
     * up, starts two requests whose replies arrive through personLisener and lisener.
     */
    private void initData() {
        //手写设置
        mPaint = new Paint();
        mPaint.setAntiAlias(true);// 设置是否使用抗锯齿功能
        mPaint.setDither(true);// 设置是否使用抖动
        mPaint.setColor(Color.BLACK);// 设置颜色
        mPaint.setStyle(Paint.Style.STROKE);// 设置风格为描边
        mPaint.setStrokeJoin(Paint.Join.ROUND);// 设置连接处的样式
        mPaint.setStrokeCap(Paint.Cap.ROUND);// 设置笔和纸接触点的样式
        mPaint.setStrokeWidth(8); // 设置画笔宽度


        mEmboss = new EmbossMaskFilter(new float[]{1, 1, 1}, 0.4f, 6, 3.5f);
        mBlur = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);

        toDoBean = (ToDoBean) getIntent().getSerializableExtra("toDoBean");

        // Without a network only a toast appears, so listAllUser and purchaseDetailBeanList stay
        // null, and the approver picker and flow button do nothing.
        if (NetworkUtils.checkNet(this)) {
            JsonAsynTaskXml jsonAsynTask1 = new JsonAsynTaskXml(personLisener, this, true, false);
            jsonAsynTask1.setArg0("TxyCommon");
            jsonAsynTask1.setArg1("listAllTeaOfSchoolService");

            HashMap<String, String> personParams = new HashMap<>();
            personParams.put("tenantId", PrefsUtils.readPrefs(this, "TENANT_ID"));
            personParams.put("schoolId", PrefsUtils.readPrefs(this, "SCHOOLID"));
            jsonAsynTask1.setParams(personParams);
            jsonAsynTask1.execute();

            JsonAsynTaskXml jsonAsynTask2 = new JsonAsynTaskXml(lisener, this, true, false);
            jsonAsynTask2.setArg0("TxyPurchase");
            jsonAsynTask2.setArg1("selectWfPurchaseDetailService");

            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("tenantId", PrefsUtils.readPrefs(this, "TENANT_ID"));
            // The detail is looked up by the item's process id, the same id that submit and
            // RSubmit send later.
            hashMap.put("procId", toDoBean.getPROCID());
            jsonAsynTask2.setParams(hashMap);
            jsonAsynTask2.execute();

        } else {
            showToast("没有网络");
        }

    }

    /* 根据PROCID 查询采购详情 */
    WebServiceListenerXml lisener = new WebServiceListenerXml() {
        // Parses the reply with Gson, and only for return code 000 copies the first detail row
        // into the form and adds one row per attachment. A null result or any other code leaves
        // the form empty.
        @Override
        public void onComplete(String result) {
            if (result != null) {
                Gson gson = new Gson();
                purchaseDetailBeanList = gson.fromJson(result, PurchaseDetailBeanList.class);
                if ("000".equals(purchaseDetailBeanList.getReturnCode())) {
                    selectFileResult = purchaseDetailBeanList.getSelectFileResult();
                    // Only the first row of the detail list is shown; an empty list leaves the
                    // fields as they are and skips the attachments.
                    if (purchaseDetailBeanList.getSelectWfPurchaseDetail().size() != 0) {
                        et_bt.setText(purchaseDetailBeanList.getSelectWfPurchaseDetail().get(0).getTITLE());
                        et_cgje.setText(purchaseDetailBeanList.getSelectWfPurchaseDetail().get(0).getAMOUNT());
                        et_yuanyin.setText(purchaseDetailBeanList.getSelectWfPurchaseDetail().get(0).getDEMAND());
                        et_yt.setText(purchaseDetailBeanList.getSelectWfPurchaseDetail().get(0).getREMARK());
                        et_senqingren.setText(purchaseDetailBeanList.getSelectWfPurchaseDetail().get(0).getAPPLICANT());

                        //动态添加附件
                        if (selectFileResult == null || selectFileResult.size() == 0) {
                            return;
                        }
                        tv_num.setText("附件:共" + selectFileResult.size() + "个");
                        ll_attachment.setVisibility(View.VISIBLE);
                        for (int i = 0; i < selectFileResult.size(); i++) {
                            View inflate = View.inflate(ToDoPurchaseActivity.this.getApplicationContext(), R.layout.item_attachment, null);
                            TextView tv_name = (TextView) inflate.findViewById(R.id.tv_name);
                            ImageView iv_icon = (ImageView) inflate.findViewById(R.id.iv_icon);
                            tv_name.setText(selectFileResult.get(i).getFILE_NAME());
                            inflate.setOnClickListener(clickListener);
                            // The loop index becomes the view id so clickListener can find this
                            // row's bean; for example the second attachment gets id 1 and opens
                            // selectFileResult.get(1).
                            inflate.setId(i);
                            // The extension is everything after the last dot, so report.docx gives
                            // docx. A name with no dot gives index -1 + 1 = 0, so the whole name
                            // is used as the extension.
                            String temp = selectFileResult.get(i).getFILE_NAME().substring(selectFileResult.get(i).getFILE_NAME().lastIndexOf(".") + 1);
                            String filemime = MimeTypeMap.getSingleton()
                                    .getMimeTypeFromExtension(temp);
                            // Each branch picks an icon and overwrites the bean's MIMETYPE with
                            // one type per family, so docx is stored as application/msword and
                            // jpeg as image/png. The bean handed to AttachmentActivity carries
                            // that stored type. An extension MimeTypeMap does not know yields null
                            // and falls into the last branch with an empty type.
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
                            } else {
                                iv_icon.setImageResource(R.drawable.txt);
                                selectFileResult.get(i).setMIMETYPE("");
                            }
                            ll_attachment.addView(inflate);
                        }
                    }
                }
            }
        }
    };
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Opens the attachment whose index equals the tapped row's view id, passing the whole
            // FileResultBean.
            Intent intent = new Intent(ToDoPurchaseActivity.this, AttachmentActivity.class);
            intent.putExtra("fileResultBean", selectFileResult.get(v.getId()));
            startActivity(intent);
        }
    };
    WebServiceListenerXml personLisener = new WebServiceListenerXml() {
        @Override
        public void onComplete(String result) {
            if (result != null) {
                Gson gson = new Gson();
                // A non-000 code or a null result leaves listAllUser null, which keeps the
                // approver picker inert.
                AllUserBeanList allUserBeanList = gson.fromJson(result, AllUserBeanList.class);
                if ("000".equals(allUserBeanList.getReturnCode())) {
                    listAllUser = allUserBeanList.getListAllUser();
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Handles each view registered in initLisener. The approval choice field is matched by its
        // et_pifuyijian id, which initView binds to et_pisi.
        switch (v.getId()) {
            case R.id.rr_title_back://退出
                finish();
                break;
            //提交
            case R.id.bt_submit:
                // The task key is read again on each tap, so submission follows the same mode
                // rules as initView.
                if (NetworkUtils.checkNet(this)) {
                    //根据任务卡
                    String taskkey = toDoBean.getTASKKEY();
                    String upperCase = taskkey.toUpperCase();
                    //审批流程
                    if (upperCase.contains("APP")) {
                        // An approval needs an agree or disagree choice first. A refusal is
                        // submitted at once without an approver. An agreement without an approver
                        // asks the user to confirm that the flow will end, and an agreement with
                        // one is submitted directly.
                        if (TextUtils.isEmpty(et_pisi.getText())) {
                            showToast("是否通过不能为空");
                            return;
                        }
                        if ("不同意".equals(et_pisi.getText().toString())) {
                            submit();
                        } else {
                            if (TextUtils.isEmpty(et_senpiren.getText().toString())) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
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
                                AlertDialog create = builder.create();
                                create.show();
                            } else {
                                submit();
                            }
                        }
                    }
                    // Resubmission requires an approver and sends approved 2 to the resend
                    // service; cancelling sends 3 to the same service.
                    if (upperCase.contains("MODIFY")) {
                        if (TextUtils.isEmpty(et_senpiren.getText().toString())) {
                            showToast("审批人不能为空");
                            return;
                        }
                        RSubmit("2");
                    }
                } else {
                    showToast("没有网络");
                }
                break;
            //切换文本
            case R.id.bt_change:
                // Toggles between the typed opinion and the handwriting pad. submit still sends
                // both the text and the first bitmap, if there is one, whichever is showing.
                if (et_pisiyijian.getVisibility() == View.VISIBLE) {
                    et_pisiyijian.setVisibility(View.GONE);
                    pv.setVisibility(View.VISIBLE);
                    bt_change.setText("切换文本");
                } else {
                    et_pisiyijian.setVisibility(View.VISIBLE);
                    pv.setVisibility(View.GONE);
                    pv.setVisibility(View.GONE);
                }
                break;
            //申批人
            case R.id.et_senpiren:
                if (listAllUser == null) {
                    break;
                }
                ArrayList<String> temp = new ArrayList<>();
                // The staff list must have loaded; until then a tap does nothing.
                for (int i = 0; i < listAllUser.size(); i++) {
                    // Names are added in listAllUser order, so the index the picker returns is
                    // also the index of the chosen entry in listAllUser; picking the third name
                    // stores 2.
                    temp.add(listAllUser.get(i).getNAME());
                }
                // The type passed here is empty, and clallBack does not match that against type,
                // so a pick reported with it lands in indexSenpiren.
                AlertDialogTimeUtil.setTextViewChooseSingle(et_senpiren, this, temp, "请选择申批人", this, "");
                break;
            //流程按钮
            case R.id.rr_liuceng://跳转流程
                if (purchaseDetailBeanList == null) {
                    break;
                }
                Intent intent = new Intent(this, ProcessActivity.class);
                // purchaseDetailBeanList is set only once the detail reply has arrived; until then
                // a tap does nothing.
                intent.putExtra("selectWfTaskResult", purchaseDetailBeanList.getSelectWfTaskResult());
                startActivity(intent);
                break;
            case R.id.bt_cancle:
                Cancle();
                break;
            case R.id.et_pifuyijian:
                // Offers agree or disagree; callBackAgreeLisener then shows or hides the approver
                // row based on the text the field ends up with.
                AlertDialogTimeUtil.setTextViewChooseSingle1(et_pisi, this, new String[]{"同意",
                        "不同意"}, "是否同意", callBackAgreeLisener);
                break;
        }
    }

    /**
     * Cancelling reuses the resend service with approved 3 and the current form values.
     */
    private void Cancle() {
        RSubmit("3");
    }

    /**
     * Sends the approval decision, the typed opinion, the chosen approver and an optional
     * handwritten image to the approval service; the reply goes to lisenerSubmit.
     */
    private void submit() {
        JsonAsynTaskXml jsonAsynTask1 = new JsonAsynTaskXml(lisenerSubmit, this, true, false);
        jsonAsynTask1.setArg0("TxyPurchase");
        jsonAsynTask1.setArg1("approvalWfPurchaseService");

        HashMap<String, String> hashMap = new HashMap<>();
        // Semicolons in the typed opinion are replaced by the marker @#@#@ before sending; the
        // free-text fields in RSubmit get the same treatment.
        hashMap.put("opinion", et_pisiyijian.getText().toString().replaceAll(";", "@#@#@"));
        hashMap.put("username", PrefsUtils.readPrefs(this, "name"));
        hashMap.put("procId", toDoBean.getPROCID());
        hashMap.put("operatorId", PrefsUtils.readPrefs(this, "mAccounts"));
        hashMap.put("resource", "android");
        //是否同意
        if ("同意".equals(et_pisi.getText().toString())) {
            hashMap.put("approved", "1");
        } else {
            hashMap.put("approved", "0");
        }

        // indexSenpiren stays -1 until the picker reports a choice; after that it indexes
        // listAllUser, and that entry's operator id becomes the next approver. A value of -1 sends
        // an empty leadership, the case the confirm dialog describes as ending the flow.
        if (-1 == indexSenpiren) {
            hashMap.put("leadership", "");
        } else {
            hashMap.put("leadership", listAllUser.get(indexSenpiren).getOPERATOR_ID());
        }

        // Only the first bitmap in the list shared with the PaintView is sent, encoded as a string
        // by ImageUtils; an empty list sends an empty img_opinion.
        if (mBitmaps.size() != 0) {
            String byte2hex = ImageUtils.bitmaptoString(mBitmaps.get(0));
            hashMap.put("img_opinion", byte2hex);
        } else {
            hashMap.put("img_opinion", "");
        }

        jsonAsynTask1.setParams(hashMap);
        jsonAsynTask1.execute();
    }

    /**
     * Success needs both return code 000 and COLNUM 1 in the first insertWfTaskResult entry; then
     * a to-do count broadcast is sent, RESULT_OK is set and the screen closes. A non-000 code
     * shows nothing, while a missing key or malformed JSON ends in the failure toast.
     */
    WebServiceListenerXml lisenerSubmit = new WebServiceListenerXml() {
        @Override
        public void onComplete(String result) {
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String returnCode = jsonObject.getString("returnCode");
                    if ("000".equals(returnCode)) {
                        JSONArray jsonArray = jsonObject.getJSONArray("insertWfTaskResult");
                        JSONObject jsonObject1 = (JSONObject) jsonArray.get(0);
                        String COLNUM = jsonObject1.getString("COLNUM");
                        if ("1".equals(COLNUM)) {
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

    /**
     * Sends the edited request to the resend service with the given approved code, 2 for resubmit
     * or 3 for cancel; the reply goes to lisenerRSubmit.
     */
    private void RSubmit(String approved) {
        JsonAsynTaskXml jsonAsynTask = new JsonAsynTaskXml(lisenerRSubmit, this, true, false);
        jsonAsynTask.setArg0("TxyPurchase");
        jsonAsynTask.setArg1("resendWfPurchaseService");

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("operatorId", PrefsUtils.readPrefs(this, "mAccounts"));
        hashMap.put("tenantId", PrefsUtils.readPrefs(this, "TENANT_ID"));
        if (-1 == indexSenpiren) {
            hashMap.put("leadership", "");
        } else {
            hashMap.put("leadership", listAllUser.get(indexSenpiren).getOPERATOR_ID());
        }
        hashMap.put("resource", "android");
        hashMap.put("procId", toDoBean.getPROCID());
        hashMap.put("approved", approved);
        hashMap.put("title", et_bt.getText().toString().replaceAll(";", "@#@#@"));
        hashMap.put("demand", et_yt.getText().toString().replaceAll(";", "@#@#@"));
        hashMap.put("remark", et_yuanyin.getText().toString().replaceAll(";", "@#@#@"));
        hashMap.put("amount", et_cgje.getText().toString().replaceAll(";", "@#@#@"));
        jsonAsynTask.setParams(hashMap);
        jsonAsynTask.execute();

    }

    /**
     * Works like lisenerSubmit but reads COLNUM from the first updateWfProcRelation entry and uses
     * modify wording in its toasts.
     */
    WebServiceListenerXml lisenerRSubmit = new WebServiceListenerXml() {
        @Override
        public void onComplete(String result) {
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String returnCode = jsonObject.getString("returnCode");
                    if ("000".equals(returnCode)) {

                        JSONArray jsonArray = jsonObject.getJSONArray("updateWfProcRelation");
                        JSONObject jsonObject1 = (JSONObject) jsonArray.get(0);
                        String COLNUM = jsonObject1.getString("COLNUM");
                        if ("1".equals(COLNUM)) {
                            showToast("修改成功");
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
     * Decides from et_pisi's current text rather than from its index argument: agreeing reveals
     * the approver row and anything else hides it, which matches submit's rule that only an
     * agreement asks about an approver.
     */
    AlertDialogTimeUtil.CallBackAgreeLisener callBackAgreeLisener = new AlertDialogTimeUtil.CallBackAgreeLisener() {
        @Override
        public void clallAgreeBack(String index) {
            if ("同意".equals(et_pisi.getText().toString())) {
                rr_senpiren.setVisibility(View.VISIBLE);
            } else {
                rr_senpiren.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Picker results; -1 means nothing has been chosen yet.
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

    /**
     * Short toast tied to this activity, used for every validation and result message.
     */
    public void showToast(String toast) {
        Toast.makeText(ToDoPurchaseActivity.this, toast, Toast.LENGTH_SHORT).show();
    }
}
