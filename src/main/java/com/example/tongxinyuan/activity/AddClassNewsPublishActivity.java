/*
 * Collects a class notice (title, body, signature, greeting, target classes, image position and up
 * to nine pictures) and publishes it to the server as a multipart upload, or hands the same fields
 * to a preview screen. Pictures live in the grid adapter's list, whose first entry is the add
 * placeholder; gallery, camera and preview results all rewrite that list through onActivityResult.
 * Sending validates the fields on the main thread, then a background thread compresses each
 * picture into pictureurl and calls uploadPicture, which builds the request and reports the
 * outcome. A credit value in the response is passed to a Handler so the gold toast is shown from
 * the main looper.
 */
package com.example.tongxinyuan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.minovan.txy.activity.PicturePreviewActivity;
import com.minovan.txy.activity.PreviewInformationActivity;
import com.minovan.txy.activity.SelectClassesActivity;
import com.minovan.txy.activity.TongzhiSelectPictureActivity;
import com.minovan.txy.adapter.PictureAdapter;
import com.minovan.txy.bean.ClassBean;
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

public class AddClassNewsPublishActivity extends Activity implements View.OnClickListener {

    private TextView tv_title_name;
    private RelativeLayout rr_title_back, rr_classes;
    private TextView tv_classes, tv_add, tv_time;
    private EditText et_content, et_title, et_company_name;
    /**
     * Read from preferences in onCreate and sent as the tenant_id upload parameter.
     */
    private String TENANT_ID;
    private NoScrollGridView lv_picture;
    private boolean upOrDown;// true 向下，false向上
    private RadioGroup rg_appellation, rg_picture;
    private Button bt_preview, bt_send;

    protected static final String TAG = "AddClassNewsPublishActivity";
    protected String appellation = "各位家长";
    private CustomProgressDialog progressDialog;

    private PictureAdapter pictureAdapter;
    /**
     * Pictures checked in the gallery screen, taken from its "checklist" result and appended after
     * the add placeholder.
     */
    private ArrayList<PictureBean> check;
    /**
     * Paths of the compressed copies written by configPicture's worker thread and read by
     * uploadPicture on that same thread; cleared at the start of each send.
     */
    private ArrayList<String> pictureurl;
    /**
     * 拍照得到的图片文件
     */
    protected File filePhoto;
    private ArrayList<PictureBean> yuanpath;

    /**
     * Account read from preferences and sent as create_user, the publishing account.
     */
    private String mAccounts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers this screen in the application-wide activity list; onDestroy removes it again
        // so the list does not keep a finished activity.
        ProjectApplication.activitys.add(this);
        super.onCreate(savedInstanceState);

        TENANT_ID = PrefsUtils.readPrefs(getApplicationContext(), "TENANT_ID");
        mAccounts = PrefsUtils.readPrefs(this, "mAccounts");

        check = new ArrayList<PictureBean>();
        yuanpath = new ArrayList<PictureBean>();
        setContentView(R.layout.activity_class_news_publish);
        pictureurl = new ArrayList<String>();
        initData();
        // initView must run before initLisener and before the saved-state restore below, because
        // it finds the views and creates pictureAdapter that both of them use.
        initView();
        initLisener();

        // After recreation the grid gets back the list saved in onSaveInstanceState, including the
        // add placeholder, so earlier choices are not lost.
        if (savedInstanceState != null) {
            ArrayList<PictureBean> listPictureBean = (ArrayList<PictureBean>) savedInstanceState.getSerializable("listPictureBean");
            pictureAdapter.setList(listPictureBean);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The whole adapter list, placeholder included, is stored under "listPictureBean", the key
        // onCreate reads it back from.
        ArrayList<PictureBean> listPictureBean = pictureAdapter.getList();
        outState.putSerializable("listPictureBean", listPictureBean);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ProjectApplication.activitys.remove(this);
    }

    private void initLisener() {
        rr_title_back.setOnClickListener(this);
        bt_preview.setOnClickListener(this);
        rr_classes.setOnClickListener(this);
        bt_send.setOnClickListener(this);

        // Only rb_up and rb_down change upOrDown; until one is chosen it stays false, which
        // uploadPicture maps to img_type "2".
        rg_picture.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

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

        rg_appellation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonId = group.getCheckedRadioButtonId();
                // 根据ID获取RadioButton的实例
                RadioButton rb = (RadioButton) findViewById(radioButtonId);
                // The greeting is the checked button's visible label, compared later against "无"
                // and "智能匹配" to build des1, so changing the button text changes what is sent.
                appellation = rb.getText().toString();
            }
        });

        lv_picture.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                PictureBean pictureBean = (PictureBean) pictureAdapter
                        .getItem(position);
                if (pictureBean.isAdd()) {
                    // getCount includes the add placeholder, so 10 means placeholder plus nine
                    // pictures; the dialog options check again with a strict limit below 10.
                    if (pictureAdapter.getCount() <= 10) {
                        // 弹框
                        alertDialog();
                    } else {
                        ToastAlone.showToast(AddClassNewsPublishActivity.this,
                                "不能超过9张图片", Toast.LENGTH_SHORT);
                    }
                } else {
                    // 图片预览
                    Intent intent = new Intent(
                            AddClassNewsPublishActivity.this,
                            PicturePreviewActivity.class);
                    // Tapping a real picture opens the preview with the full list and tapped
                    // position; its result comes back as request 2002.
                    ArrayList<PictureBean> lists = pictureAdapter.getList();
                    intent.putExtra("lists", lists);
                    intent.putExtra("position", position);
                    startActivityForResult(intent, 2002);
                }
            }
        });
    }

    private void alertDialog() {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setGravity(Gravity.BOTTOM);
        View view = View.inflate(this, R.layout.dialog_add_icon, null);
        // The custom layout is set on the window after show(), so it replaces the content the
        // dialog installs when first shown and sits at the bottom of the screen.
        window.setContentView(view);

        View tv_select_picture = view.findViewById(R.id.tv_select_picture);
        View tv_cancle = view.findViewById(R.id.tv_cancle);
        View tv_photo = view.findViewById(R.id.tv_photo);

        tv_select_picture.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("InlinedApi")
            @Override
            public void onClick(View v) {
                // With no network only a toast is shown and the dialog stays open; with a full
                // grid the dialog is dismissed after the toast.
                if (NetworkUtils.checkNet(AddClassNewsPublishActivity.this)) {
                    if (pictureAdapter.getCount() < 10) {
                        Intent intent = new Intent(
                                AddClassNewsPublishActivity.this,
                                TongzhiSelectPictureActivity.class);
                        // The current list goes to the gallery as "piclist" with "activatynum" set
                        // to "11"; the picked set returns as request 2000.
                        intent.putExtra("piclist", pictureAdapter.getList());
                        intent.putExtra("activatynum", "11");
                        startActivityForResult(intent, 2000);
                        dlg.dismiss();
                    } else {
                        ToastAlone.showToast(AddClassNewsPublishActivity.this,
                                "不能超过9张图片", Toast.LENGTH_SHORT);
                        dlg.dismiss();
                    }
                } else {
                    Toast.makeText(AddClassNewsPublishActivity.this,
                            R.string.nonet, Toast.LENGTH_SHORT).show();
                }

            }

        });

        tv_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NetworkUtils.checkNet(AddClassNewsPublishActivity.this)) {
                    if (pictureAdapter.getCount() < 10) {
                        Intent intent = new Intent(
                                AddClassNewsPublishActivity.this,
                                CameraActivity.class);
                        // The camera returns the photo file path as "photopath" under request
                        // 2001.
                        startActivityForResult(intent, 2001);
                        dlg.dismiss();
                    } else {
                        ToastAlone.showToast(AddClassNewsPublishActivity.this,
                                "不能超过9张图片", Toast.LENGTH_SHORT);
                        dlg.dismiss();
                    }
                } else {
                    Toast.makeText(AddClassNewsPublishActivity.this,
                            R.string.nonet, Toast.LENGTH_SHORT).show();
                }
            }
        });

        tv_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }

    private void initView() {

        lv_picture = (NoScrollGridView) findViewById(R.id.lv_picture);
        rr_title_back = (RelativeLayout) findViewById(R.id.rr_title_back);
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_classes = (TextView) findViewById(R.id.tv_classes);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_time = (TextView) findViewById(R.id.tv_time);
        et_content = (EditText) findViewById(R.id.et_content);
        et_title = (EditText) findViewById(R.id.et_title);
        et_company_name = (EditText) findViewById(R.id.et_company_name);
        rr_classes = (RelativeLayout) findViewById(R.id.rr_classes);
        rg_appellation = (RadioGroup) findViewById(R.id.rg_appellation);
        rg_picture = (RadioGroup) findViewById(R.id.rg_picture);
        bt_send = (Button) findViewById(R.id.bt_send);
        bt_preview = (Button) findViewById(R.id.bt_preview);

        tv_title_name.setText("发布班级通知");
        bt_preview.setVisibility(View.VISIBLE);
        tv_add.setVisibility(View.GONE);
        tv_time.setText(DateUtil.date2Str(new Date(), "yyyy-MM-dd HH:mm:ss"));

        et_company_name.setText(PrefsUtils.readPrefs(this, "company_name"));
        // The grid starts with a single placeholder bean flagged as add; configPicture skips index
        // 0 on the basis that it stays first.
        ArrayList<PictureBean> pictureList = new ArrayList<PictureBean>();
        PictureBean pictureBean = new PictureBean();
        pictureBean.setAdd(true);
        pictureList.add(pictureBean);
        pictureAdapter = new PictureAdapter(getApplicationContext());
        lv_picture.setAdapter(pictureAdapter);
        pictureAdapter.setList(pictureList);
        tv_add.setVisibility(View.GONE);
    }

    /**
     * Comma-joined orgIds of the chosen classes, empty until a class is picked; sent as orgIds and
     * passed to the preview.
     */
    String orgids = "";

    private void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Class picker result: class names are joined with ";" for display and orgIds with ","
            // for sending, then the trailing separator is cut. Example: classes A (orgId 5) and B
            // (orgId 7) give "A;B;" and "5,7,", trimmed to "A;B" and "5,7". An empty list restores
            // the prompt text.
            case 1:
                if (data != null) {
                    ArrayList<ClassBean> classbeanlist = data
                            .getParcelableArrayListExtra("classbeanlist");
                    if (classbeanlist != null && classbeanlist.size() != 0) {
                        String tempClassName = "";
                        // 重新选择班级时不保留上次的班级id
                        orgids = "";
                        for (int i = 0; i < classbeanlist.size(); i++) {
                            ClassBean classBean = classbeanlist.get(i);
                            tempClassName += classBean.className + ";";
                            orgids += classBean.orgId + ",";
                        }
                        orgids = orgids.substring(0, orgids.length() - 1);
                        tempClassName = tempClassName.substring(0,
                                tempClassName.length() - 1);
                        tv_classes.setText(tempClassName);
                    } else {
                        tv_classes.setText(R.string.select_classes);
                    }
                }

                break;
            // Gallery result: the returned checklist becomes the full picture set, replacing every
            // earlier picture, camera shots included, while the add placeholder is kept.
            case 2000:// 相册回调
                if (data != null) {
                    if (pictureAdapter.getCount() < 10) {
                        check = (ArrayList<PictureBean>) data
                                .getSerializableExtra("checklist");
                        yuanpath = (ArrayList<PictureBean>) data
                                .getSerializableExtra("yuanpath");
                        // 先拿旧的
                        ArrayList<PictureBean> picture = pictureAdapter
                                .getList();

                        // The iterator's remove is used so entries can be dropped while walking
                        // the list; everything except the add placeholder goes.
                        Iterator<PictureBean> select = picture.iterator();
                        while (select.hasNext()) {
                            PictureBean pictureBean = select
                                    .next();
                            if (!pictureBean.isAdd()) {
                                select.remove();
                            }
                        }

                        picture.addAll(check);
                        pictureAdapter.setList(picture);
                    } else {
                        Toast.makeText(getApplicationContext(), "不能超过9张图片",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 2001:// 拍照回调
                // Camera result: the photo is appended as a checked picture only if the file
                // exists, keeping pictures already in the grid.
                if (pictureAdapter.getCount() < 10) {
                    if (data != null) {
                        String path = data.getStringExtra("photopath");
                        filePhoto = new File(path);
                        if (filePhoto != null && filePhoto.exists()) {
                            String imagePath = filePhoto.getAbsolutePath();

                            ArrayList<PictureBean> pictureLists = pictureAdapter
                                    .getList();// 旧图片
                            PictureBean pictureBean = new PictureBean();
                            pictureBean.setPicturePath(imagePath);
                            pictureBean.setCheck(true);
                            pictureLists.add(pictureBean);
                            pictureAdapter.setList(pictureLists);
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "不能超过9张图片",
                            Toast.LENGTH_SHORT).show();

                }
                break;
            // Preview result: the grid keeps only the placeholder and then takes the "temp" list
            // from the preview, so pictures removed there disappear here.
            case 2002:// 预览后返回
                if (data != null) {
                    ArrayList<PictureBean> temp = new ArrayList<PictureBean>();
                    temp = (ArrayList<PictureBean>) data
                            .getSerializableExtra("temp");
                    // 先拿旧的
                    ArrayList<PictureBean> lists = pictureAdapter.getList();
                    // 过滤
                    Iterator<PictureBean> select = lists.iterator();
                    while (select.hasNext()) {
                        PictureBean pictureBean = select
                                .next();
                        if (!pictureBean.isAdd()) {
                            select.remove();
                        }
                    }
                    // temp is appended to the list the adapter returns, and notifyDataSetChanged
                    // redraws the grid.
                    pictureAdapter.getList().addAll(temp);
                    pictureAdapter.notifyDataSetChanged();
                }
                break;
            // The preview screen published the notice itself, so this screen passes result code 1
            // on to its caller and closes.
            case 2003:// 预览页面发布成功关界面
                if (data != null) {
                    // 将结果回传给通知
                    Intent intent = new Intent();
                    setResult(1, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private void uploadPicture() {
        // The info_type value identifying this kind of notice; the preview branch of onClick sends
        // the same value.
        String infotype = "1014";

        // des1 mapping: "无" sends an empty greeting, "智能匹配" sends the placeholder "$sname$", and
        // any other label is sent as shown, e.g. "各位家长".
        String desc1 = "";
        if (!"无".equals(appellation)) {
            desc1 = appellation;
            if ("智能匹配".equals(appellation)) {
                desc1 = "$sname$";
            }
        }
        String img_type = "";
        // img_type "1" goes with the down choice (upOrDown true) and "2" with up or no choice.
        if (upOrDown) {// 向下
            img_type = "1";
        } else {
            img_type = "2";
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("info_title", et_title.getText().toString());
        params.put("info_type", infotype);
        params.put("info_content", et_content.getText().toString());
        params.put("create_user", mAccounts);// 提交发布账号
        params.put("tenant_id", TENANT_ID);
        params.put("des1", desc1);
        params.put("des2", et_company_name.getText().toString());

        params.put("orgIds", orgids);
        params.put("img_type", img_type);

        List<File> files = new ArrayList<File>();

        // Only the compressed copies from configPicture are uploaded, not the original picture
        // files.
        for (int i = 0; i < pictureurl.size(); i++) {
            String pictureurls = pictureurl.get(i);
            File file = new File(pictureurls);
            files.add(file);
        }

        // FileUtils.fileUpload sends the parameters and files and returns the response text; this
        // call runs on configPicture's worker thread.
        String fileUpload = FileUtils.fileUpload(params, files);
        System.out.println(fileUpload);
        // Success is judged only by the response containing the marker text; any other response
        // shows the failure toast and closes the progress dialog.
        if (new String(fileUpload).contains("success:send txyInfo success")) {
            ToastAlone.showToast(this, "发布成功", Toast.LENGTH_SHORT);
            // 将结果回传给通知
            Intent data = new Intent();
            setResult(1, data);
            AddClassNewsPublishActivity.this.finish();
            progressDialog.dismiss();
            // Everything after the last "credit" is taken as the earned value. Example: a response
            // ending "credit5" gives "5", which is posted to the handler; an empty value or "0"
            // shows nothing.
            if (fileUpload.contains("credit")) {
                String credit = fileUpload.substring(
                        fileUpload.lastIndexOf("credit") + 6, fileUpload.length());
                if (!"".equals(credit) && !"0".equals(credit)) {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = credit;
                    handler.sendMessage(msg);
                }
            }
        } else {
            ToastAlone.showToast(this, "发布失败", Toast.LENGTH_SHORT);
            progressDialog.dismiss();
        }
    }

    /**
     * Created while the activity is built on the main thread, so messages posted from the upload
     * thread are handled on the main looper, where the gold toast is shown with msg.obj as its
     * text.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DvAppUtil.showToast_gold(AddClassNewsPublishActivity.this, (String) msg.obj);
        }
    };

    /**
     * Accepts only lengths from 2 to max-1. Example: with max 50, "ab" (2) passes, while "a" (1)
     * and a 50-character string fail.
     */
    private boolean checkNum(String str, int max) {
        if (str.length() > 1 && str.length() < max) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rr_title_back:
                finish();
                break;
            case R.id.bt_send:
                // A class counts as chosen once the text differs from the prompt "请选择班级"; the
                // picker result writes the class names there.
                if ("请选择班级".equals(tv_classes.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "没有选择班级",
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (NetworkUtils.checkNet(AddClassNewsPublishActivity.this)) {
                        // Length checks run before the emptiness checks, and any failure shows a
                        // toast and stops; upload starts only when every check passes.
                        if (!checkNum(et_title.getText().toString(), 50)) {
                            Toast.makeText(getApplicationContext(), "标题不能小于1大于50",
                                    Toast.LENGTH_SHORT).show();
                        } else if (!checkNum(et_content.getText().toString(), 3000)) {
                            Toast.makeText(getApplicationContext(), "内容不能小于1大于3000",
                                    Toast.LENGTH_SHORT).show();
                        } else if (!checkNum(et_company_name.getText().toString(),
                                50)) {
                            Toast.makeText(getApplicationContext(), "署名不能小于1大于50",
                                    Toast.LENGTH_SHORT).show();

                        } else if (TextUtils.isEmpty(et_title.getText().toString())) {
                            Toast.makeText(getApplicationContext(), "发布标题不能为空!",
                                    Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.isEmpty(et_content.getText().toString())) {
                            Toast.makeText(getApplicationContext(), "发布内容不能为空!",
                                    Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.isEmpty(et_company_name.getText()
                                .toString())) {
                            Toast.makeText(getApplicationContext(), "发布署名不能为空!",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // Compression and upload happen off the main thread; configPicture
                            // shows the progress dialog first.
                            configPicture();
                        }
                    } else {
                        Toast.makeText(AddClassNewsPublishActivity.this, R.string.nonet,
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.rr_classes:
                // Class choice returns as request 1, handled in onActivityResult.
                Intent intent = new Intent(this, SelectClassesActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.bt_preview:

                if ("请选择班级".equals(tv_classes.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "没有选择班级",
                            Toast.LENGTH_SHORT).show();
                } else if (StringUtilsTxy.isNull(et_title.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "标题不能为空",
                            Toast.LENGTH_SHORT).show();
                } else if (StringUtilsTxy.isNull(et_content.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "内容不能为空",
                            Toast.LENGTH_SHORT).show();
                } else if (StringUtilsTxy.isNull(et_company_name.getText()
                        .toString())) {
                    Toast.makeText(getApplicationContext(), "署名不能为空",
                            Toast.LENGTH_SHORT).show();
                } else if (!checkNum(et_title.getText().toString(), 50)) {
                    Toast.makeText(getApplicationContext(), "标题不能小于1大于50",
                            Toast.LENGTH_SHORT).show();
                } else if (!checkNum(et_content.getText().toString(), 3000)) {
                    Toast.makeText(getApplicationContext(), "内容不能小于1大于3000",
                            Toast.LENGTH_SHORT).show();
                } else if (!checkNum(et_company_name.getText().toString(), 50)) {
                    Toast.makeText(getApplicationContext(), "署名不能小于1大于50",
                            Toast.LENGTH_SHORT).show();

                } else {
                    Intent intent1 = new Intent(this,
                            PreviewInformationActivity.class);
                    intent1.putExtra("name", "班级通知预览");

                    String infotype1 = "1014";

                    String desc11 = "";
                    // Same greeting mapping as uploadPicture, so the preview shows the value that
                    // would be sent.
                    if (!"无".equals(appellation)) {
                        desc11 = appellation;
                        if ("智能匹配".equals(appellation)) {
                            desc11 = "$sname$";
                        }
                    }
                    String context = et_content.getText().toString();

                    intent1.putExtra("name", "班级通知预览");
                    intent1.putExtra("infotype", infotype1);
                    intent1.putExtra("desc1", desc11);
                    // The preview gets the raw upOrDown flag rather than the img_type code, along
                    // with the full picture list including the placeholder; a publish there comes
                    // back as request 2003.
                    intent1.putExtra("upOrDown", upOrDown);
                    intent1.putExtra("orgids", orgids);
                    intent1.putExtra("context", context);
                    intent1.putExtra("infotitle", et_title.getText().toString());
                    intent1.putExtra("desc2", et_company_name.getText().toString());
                    intent1.putExtra("listpicture", pictureAdapter.getList());
                    startActivityForResult(intent1, 2003);
                }

                break;
            default:
                break;
        }
    }

    private void configPicture() {
        // Kept in a field because uploadPicture dismisses it once the server has answered.
        progressDialog = new CustomProgressDialog(
                AddClassNewsPublishActivity.this, R.style.progressDialog);
        // Touches outside the dialog do not close it while the upload runs.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        new Thread() {
            @Override
            public void run() {
                // 重新发送时不重复上传上次压缩的图片
                pictureurl.clear();
                // 第 0 项是添加按钮
                for (int i = 1; i < pictureAdapter.getList().size(); i++) {
                    // Each picture is loaded as a reduced bitmap from its original path, starting
                    // after the placeholder at index 0.
                    File file = new File(pictureAdapter.getList()
                            .get(i).getPicturePath());
                    Bitmap smallBitmap = ImageUtils.getSmallBitmap(file
                            .getAbsolutePath());
                    // The compressed copy is named from the current time in milliseconds inside
                    // Constants.temp_path.
                    String imagePath = Constants.temp_path
                            + System.currentTimeMillis() + ".jpg";
                    String imageurl = ImageUtils.saveBitmap(imagePath,
                            smallBitmap);
                    // The path returned by saveBitmap is recorded, and uploadPicture turns these
                    // paths into the upload file list.
                    pictureurl.add(imageurl);
                }
                // Upload runs on this same worker thread only after every picture has been
                // compressed, so pictureurl is complete when it is read.
                uploadPicture();
            }
        }.start();
    }
}
