/*
 * Composes and posts a growth log entry from text plus the pictures handed in by the previous
 * screen. onCreate reads the account from preferences and the target ids from the intent, then
 * shows the pictures in a grid through MyAdapter. On submit, empty text is rejected; with no
 * pictures the text goes to a SOAP service through SendMessageAsynTask, whose result reaches
 * lisener, while with pictures a multipart POST carries the text and up to nine files. Both
 * success paths end in added, which closes this screen and the other tracked screens except
 * MainActivity, then shows any credit earned through handler_toast.
 */
package com.example.tongxinyuan.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.dialog.DialogFactory;
import com.example.tongxinyuan.entry.PictureBean;
import com.example.tongxinyuan.net.JsonAsynTask;
import com.example.tongxinyuan.net.SoapHeader;
import com.example.tongxinyuan.net.WebServiceListener;
import com.example.tongxinyuan.util.PrefsUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.minovan.txy.flake.DvAppUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;

/**
 * 发表成长日志
 */
public class SendGroupActiviy extends Activity implements View.OnClickListener {
	protected static final String TAG = "SendGroupActiviy";
	private TextView tv_title_name;
	private GridView gv_picture;
	private EditText et_text;
	private Button bt_submit;
	private RelativeLayout tab_backx;
	private MyAdapter myAdapter;
	/**
	 * Picture list taken from the "temp" intent extra; the same list object is handed to the
	 * adapter, so submit reads it back through myAdapter.getTemp().
	 */
	private ArrayList<PictureBean> temp;
	private ProgressDialog pDialog;
	/**
	 * Account read from preferences and passed to SoapHeader.getElement to build the SOAP header
	 * for the text-only request.
	 */
	private String mAccounts;
	/**
	 * These four intent values travel with both request kinds, as form fields in the upload or as
	 * pairs in the SOAP parameter string.
	 */
	private String ofusernames;
	private String calssid;
	private String tenantid;
	private String createuser;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mAccounts = PrefsUtils.readPrefs(SendGroupActiviy.this, "mAccounts");
		// Registered in the application-wide list here and removed again in onDestroy, so the two
		// calls must stay paired.
		ProjectApplication.activitys.add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_group);
		// initData has to run before initView, because initView hands temp to the adapter;
		// swapping them would give the adapter a null list and getCount would throw.
		initData();
		initView();
		initLisener();
	}

	private void initLisener() {
		bt_submit.setOnClickListener(this);
		tab_backx.setOnClickListener(this);
	}

	private void initView() {
		bt_submit = (Button) findViewById(R.id.bt_submit);
		tab_backx = (RelativeLayout) this.findViewById(R.id.tab_backx);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText("发送成长日志");
		et_text = (EditText) findViewById(R.id.et_text);
		gv_picture = (GridView) findViewById(R.id.gv_picture);
		myAdapter = new MyAdapter();
		myAdapter.setTemp(temp);
		gv_picture.setAdapter(myAdapter);
	}

	private void initData() {
		temp = (ArrayList<PictureBean>) this.getIntent().getSerializableExtra(
				"temp");
		ofusernames = getIntent().getStringExtra("ofusernames");
		calssid=getIntent().getStringExtra("calssid");
		tenantid=getIntent().getStringExtra("tenantid");
		createuser=getIntent().getStringExtra("createuser");
	}

	/**
	 * Feeds the picture grid; only getCount and getView use the list, while getItem and getItemId
	 * return fixed values.
	 */
	class MyAdapter extends BaseAdapter {
		private ViewHolder viewHolder;

		private ArrayList<PictureBean> temp;

		public ArrayList<PictureBean> getTemp() {
			return temp;
		}

		public void setTemp(ArrayList<PictureBean> temp) {
			this.temp = temp;
		}

		@Override
		public int getCount() {
			// Requires a non-null list, so the "temp" extra must be present whenever this screen
			// starts.
			return temp.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated only when the grid has no recycled view; recycled rows keep
			// their holder in the tag, so findViewById runs once per row view.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(),R.layout.item_picture_group, null);
				viewHolder.iv_image = (SimpleDraweeView) convertView
						.findViewById(R.id.iv_iamge);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Each picture is loaded from its local path as a file URI, so the grid shows the same
			// files that the upload later sends.
			Uri uri = Uri.parse("file:///" + temp.get(position).getPicturePath());
			viewHolder.iv_image.setImageURI(uri);
			return convertView;
		}

	}

	public static class ViewHolder {
		public SimpleDraweeView iv_image;
	}


	// prepared showLoading Dialog
	public void showLoading() {
		// A new dialog is built only when none is showing, so repeated taps on submit do not stack
		// dialogs; the field then points at the newest one.
		if (pDialog == null || !pDialog.isShowing()) {
			pDialog = new ProgressDialog(this);
			DialogFactory.showWaittingDlg(this, pDialog, "通知", "正在上传...");
		}
	}

	// prepared cancelLoading Dialog
	public void cancelLoading() {
		// Safe to call before showLoading has ever run, because of the null check.
		if (pDialog != null)
			pDialog.cancel();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_submit:
			submit();
			break;
		case R.id.tab_backx:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The screen may also sit in tempAcivty, so it is removed from both lists to keep them
		// from holding finished screens.
		ProjectApplication.tempAcivty.remove(this);
		ProjectApplication.activitys.remove(this);
	}

	/**
	 * Receives the SOAP result from JsonAsynTask; doInBackground returns null on any exception,
	 * and then added is skipped.
	 */
	WebServiceListener<String> lisener = new WebServiceListener<String>() {

		@Override
		public void onComplete(String result) {
			if (result != null) added(result);
		}
	};

	/** The log is stored: closes the screen and the picker screens and shows the credits it earned. */
	private void added(String result) {
		SendGroupActiviy.this.finish();
		Toast.makeText(getApplicationContext(), "添加成功", Toast.LENGTH_SHORT).show();
		cancelLoading();
		// Every screen in tempAcivty is finished except MainActivity instances, which returns the
		// user to the main screen once the log is stored.
		for(int i=0;i<ProjectApplication.tempAcivty.size();i++){
			if(!(ProjectApplication.tempAcivty.get(i) instanceof MainActivity))ProjectApplication.tempAcivty.get(i).finish();
		}
		if(result.contains("credit")){
			// The credit is the text after the last "credit" in the response; for example a result
			// ending in "credit10" gives "10", while a trailing "credit" gives "" and "credit0"
			// gives "0", and neither of those shows a toast.
			String credit = result.substring(result.lastIndexOf("credit")+6);
			if(!"".equals(credit)&&!"0".equals(credit)){
				// The credit is shown through handler_toast, which was built on the thread that
				// created the activity, so the toast runs on that thread.
				Message msg = new Message();
				msg.what = 0;
				msg.obj = credit;
				handler_toast.sendMessage(msg);
			}
		}
	}

	/**
	 * 显示积分提示
	 */
	Handler handler_toast = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj holds the credit string placed there by added.
			DvAppUtil.showToast_gold(SendGroupActiviy.this, (String)msg.obj);
		}
	};

	/**
	 * 发送数据
	 */
	@SuppressWarnings("deprecation")
	private void submit() {
		// Empty text stops the submit before any dialog or request, so nothing is sent with no
		// content.
		if (TextUtils.isEmpty(et_text.getText().toString())) {
			Toast.makeText(getApplicationContext(), "输入信息不能为空", Toast.LENGTH_SHORT)
					.show();
		} else {
			showLoading();
			// The picture count picks the transport: zero goes through the SOAP task, one or more
			// goes through the multipart HTTP upload.
			if (myAdapter.getTemp().size() == 0) {
				SendMessageAsynTask sendMessageAsynTask= new SendMessageAsynTask(lisener);
				sendMessageAsynTask.execute();
			} else {
				AsyncHttpClient client = new AsyncHttpClient();
				// Both the connect and response timeouts are 30000 ms, that is 30 seconds, which
				// bounds how long the loading dialog can wait on a stalled upload.
				client.setResponseTimeout(30000);
				client.setTimeout(30000);
				RequestParams requestParams = new RequestParams();
				// Form field names are sent exactly as written here, so they must match what the
				// server at Constants.uploadGrow reads.
				requestParams.put("ofusernames", ofusernames);
				requestParams.put("calssid", calssid);
				requestParams.put("tenanted", tenantid);
				requestParams.put("createuser", createuser);
				requestParams.put("gcontent", et_text.getText().toString());
				try {
					// Each block matches exactly one list size and adds fields file1 to fileN with
					// matching filename1 to filenameN; for example three pictures give file1,
					// file2 and file3. Only sizes one to nine add file fields.
					if(myAdapter.getTemp().size()==1){
						requestParams.put("file1", new File(myAdapter.getTemp().get(0).getPicturePath()));
						requestParams.put("filename1", new File(myAdapter.getTemp().get(0).getPicturePath()).getName());
					}
					if(myAdapter.getTemp().size()==2){
						requestParams.put("file1", new File(myAdapter.getTemp().get(0).getPicturePath()));
						requestParams.put("filename1", new File(myAdapter.getTemp().get(0).getPicturePath()).getName());
						requestParams.put("file2", new File(myAdapter.getTemp().get(1).getPicturePath()));
						requestParams.put("filename2", new File(myAdapter.getTemp().get(1).getPicturePath()).getName());
					}
					if(myAdapter.getTemp().size()==3){
						requestParams.put("file1", new File(myAdapter.getTemp().get(0).getPicturePath()));
						requestParams.put("filename1", new File(myAdapter.getTemp().get(0).getPicturePath()).getName());
						requestParams.put("file2", new File(myAdapter.getTemp().get(1).getPicturePath()));
						requestParams.put("filename2", new File(myAdapter.getTemp().get(1).getPicturePath()).getName());
						requestParams.put("file3", new File(myAdapter.getTemp().get(2).getPicturePath()));
						requestParams.put("filename3", new File(myAdapter.getTemp().get(2).getPicturePath()).getName());
					}
					if(myAdapter.getTemp().size()==4){
						requestParams.put("file1", new File(myAdapter.getTemp().get(0).getPicturePath()));
						requestParams.put("filename1", new File(myAdapter.getTemp().get(0).getPicturePath()).getName());
						requestParams.put("file2", new File(myAdapter.getTemp().get(1).getPicturePath()));
						requestParams.put("filename2", new File(myAdapter.getTemp().get(1).getPicturePath()).getName());
						requestParams.put("file3", new File(myAdapter.getTemp().get(2).getPicturePath()));
						requestParams.put("filename3", new File(myAdapter.getTemp().get(2).getPicturePath()).getName());
						requestParams.put("file4", new File(myAdapter.getTemp().get(3).getPicturePath()));
						requestParams.put("filename4", new File(myAdapter.getTemp().get(3).getPicturePath()).getName());
					}
					if(myAdapter.getTemp().size()==5){
						requestParams.put("file1", new File(myAdapter.getTemp().get(0).getPicturePath()));
						requestParams.put("filename1", new File(myAdapter.getTemp().get(0).getPicturePath()).getName());
						requestParams.put("file2", new File(myAdapter.getTemp().get(1).getPicturePath()));
						requestParams.put("filename2", new File(myAdapter.getTemp().get(1).getPicturePath()).getName());
						requestParams.put("file3", new File(myAdapter.getTemp().get(2).getPicturePath()));
						requestParams.put("filename3", new File(myAdapter.getTemp().get(2).getPicturePath()).getName());
						requestParams.put("file4", new File(myAdapter.getTemp().get(3).getPicturePath()));
						requestParams.put("filename4", new File(myAdapter.getTemp().get(3).getPicturePath()).getName());
						requestParams.put("file5", new File(myAdapter.getTemp().get(4).getPicturePath()));
						requestParams.put("filename5", new File(myAdapter.getTemp().get(4).getPicturePath()).getName());
					}
					if(myAdapter.getTemp().size()==6){
						requestParams.put("file1", new File(myAdapter.getTemp().get(0).getPicturePath()));
						requestParams.put("filename1", new File(myAdapter.getTemp().get(0).getPicturePath()).getName());
						requestParams.put("file2", new File(myAdapter.getTemp().get(1).getPicturePath()));
						requestParams.put("filename2", new File(myAdapter.getTemp().get(1).getPicturePath()).getName());
						requestParams.put("file3", new File(myAdapter.getTemp().get(2).getPicturePath()));
						requestParams.put("filename3", new File(myAdapter.getTemp().get(2).getPicturePath()).getName());
						requestParams.put("file4", new File(myAdapter.getTemp().get(3).getPicturePath()));
						requestParams.put("filename4", new File(myAdapter.getTemp().get(3).getPicturePath()).getName());
						requestParams.put("file5", new File(myAdapter.getTemp().get(4).getPicturePath()));
						requestParams.put("filename5", new File(myAdapter.getTemp().get(4).getPicturePath()).getName());
						requestParams.put("file6", new File(myAdapter.getTemp().get(5).getPicturePath()));
						requestParams.put("filename6", new File(myAdapter.getTemp().get(5).getPicturePath()).getName());
					}
					if(myAdapter.getTemp().size()==7){
						requestParams.put("file1", new File(myAdapter.getTemp().get(0).getPicturePath()));
						requestParams.put("filename1", new File(myAdapter.getTemp().get(0).getPicturePath()).getName());
						requestParams.put("file2", new File(myAdapter.getTemp().get(1).getPicturePath()));
						requestParams.put("filename2", new File(myAdapter.getTemp().get(1).getPicturePath()).getName());
						requestParams.put("file3", new File(myAdapter.getTemp().get(2).getPicturePath()));
						requestParams.put("filename3", new File(myAdapter.getTemp().get(2).getPicturePath()).getName());
						requestParams.put("file4", new File(myAdapter.getTemp().get(3).getPicturePath()));
						requestParams.put("filename4", new File(myAdapter.getTemp().get(3).getPicturePath()).getName());
						requestParams.put("file5", new File(myAdapter.getTemp().get(4).getPicturePath()));
						requestParams.put("filename5", new File(myAdapter.getTemp().get(4).getPicturePath()).getName());
						requestParams.put("file6", new File(myAdapter.getTemp().get(5).getPicturePath()));
						requestParams.put("filename6", new File(myAdapter.getTemp().get(5).getPicturePath()).getName());
						requestParams.put("file7", new File(myAdapter.getTemp().get(6).getPicturePath()));
						requestParams.put("filename7", new File(myAdapter.getTemp().get(6).getPicturePath()).getName());
					}
					if(myAdapter.getTemp().size()==8){
						requestParams.put("file1", new File(myAdapter.getTemp().get(0).getPicturePath()));
						requestParams.put("filename1", new File(myAdapter.getTemp().get(0).getPicturePath()).getName());
						requestParams.put("file2", new File(myAdapter.getTemp().get(1).getPicturePath()));
						requestParams.put("filename2", new File(myAdapter.getTemp().get(1).getPicturePath()).getName());
						requestParams.put("file3", new File(myAdapter.getTemp().get(2).getPicturePath()));
						requestParams.put("filename3", new File(myAdapter.getTemp().get(2).getPicturePath()).getName());
						requestParams.put("file4", new File(myAdapter.getTemp().get(3).getPicturePath()));
						requestParams.put("filename4", new File(myAdapter.getTemp().get(3).getPicturePath()).getName());
						requestParams.put("file5", new File(myAdapter.getTemp().get(4).getPicturePath()));
						requestParams.put("filename5", new File(myAdapter.getTemp().get(4).getPicturePath()).getName());
						requestParams.put("file6", new File(myAdapter.getTemp().get(5).getPicturePath()));
						requestParams.put("filename6", new File(myAdapter.getTemp().get(5).getPicturePath()).getName());
						requestParams.put("file7", new File(myAdapter.getTemp().get(6).getPicturePath()));
						requestParams.put("filename7", new File(myAdapter.getTemp().get(6).getPicturePath()).getName());
						requestParams.put("file8", new File(myAdapter.getTemp().get(7).getPicturePath()));
						requestParams.put("filename8", new File(myAdapter.getTemp().get(7).getPicturePath()).getName());
					}
					if(myAdapter.getTemp().size()==9){
						requestParams.put("file1", new File(myAdapter.getTemp().get(0).getPicturePath()));
						requestParams.put("filename1", new File(myAdapter.getTemp().get(0).getPicturePath()).getName());
						requestParams.put("file2", new File(myAdapter.getTemp().get(1).getPicturePath()));
						requestParams.put("filename2", new File(myAdapter.getTemp().get(1).getPicturePath()).getName());
						requestParams.put("file3", new File(myAdapter.getTemp().get(2).getPicturePath()));
						requestParams.put("filename3", new File(myAdapter.getTemp().get(2).getPicturePath()).getName());
						requestParams.put("file4", new File(myAdapter.getTemp().get(3).getPicturePath()));
						requestParams.put("filename4", new File(myAdapter.getTemp().get(3).getPicturePath()).getName());
						requestParams.put("file5", new File(myAdapter.getTemp().get(4).getPicturePath()));
						requestParams.put("filename5", new File(myAdapter.getTemp().get(4).getPicturePath()).getName());
						requestParams.put("file6", new File(myAdapter.getTemp().get(5).getPicturePath()));
						requestParams.put("filename6", new File(myAdapter.getTemp().get(5).getPicturePath()).getName());
						requestParams.put("file7", new File(myAdapter.getTemp().get(6).getPicturePath()));
						requestParams.put("filename7", new File(myAdapter.getTemp().get(6).getPicturePath()).getName());
						requestParams.put("file8", new File(myAdapter.getTemp().get(7).getPicturePath()));
						requestParams.put("filename8", new File(myAdapter.getTemp().get(7).getPicturePath()).getName());
						requestParams.put("file9", new File(myAdapter.getTemp().get(8).getPicturePath()));
						requestParams.put("filename9", new File(myAdapter.getTemp().get(8).getPicturePath()).getName());
					}
				} catch (FileNotFoundException e) {
					// RequestParams.put with a File throws FileNotFoundException when the file is
					// missing; the exception is only logged, and the post below still runs with
					// the fields added before it.
					e.printStackTrace();
				}
				// The callbacks below either hand the response to added or cancel the dialog and
				// show an upload failure toast.
				client.post(Constants.uploadGrow,requestParams,new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers,
									byte[] responseBody) {
								// The body is decoded with the platform default charset; only a
								// response containing "upload file complete" counts as success,
								// and added then looks in the same text for the credit.
								String result = new String(responseBody);
								if(result.contains("upload file complete")){
									added(result);
								}else{
									cancelLoading();
									Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
								// Network errors and non-success status codes land here, so the
								// dialog is cancelled and the user is told the upload failed.
								cancelLoading();
								Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
							}
						});
			}
		}
	}
	/**
	 * Runs the SOAP call in the background and returns the response text, which JsonAsynTask
	 * passes to the listener given here.
	 */
	private class SendMessageAsynTask extends JsonAsynTask<Void,Void,String>{
		public SendMessageAsynTask(WebServiceListener<String> lisener) {
			super(lisener,SendGroupActiviy.this);
		}
		@Override
		protected String doInBackground(Void... params) {
			String result=null;
			try{
				// The service always invokes "execute"; arg0 and arg1 pick the target class and
				// method on the server side, and arg2 carries the parameters.
				SoapObject request= new SoapObject("http://agent.service.emss.zk.example/","execute");
				request.addProperty("arg0", "txyTeacherInfo");//方法
				request.addProperty("arg1", "insertGrowingService");//服务
				// Parameters are sent as key=value pairs joined by ';', so semicolons in the
				// user's text are replaced with "@#@#@" to keep them from splitting the content;
				// for example "a;b" is sent as "a@#@#@b".
				String para="ofusernames="+ofusernames+";calssid="+calssid+";gcontent="+et_text.getText().toString().replaceAll(";", "@#@#@")+";tenanted="+tenantid+";createuser="+createuser;
				request.addProperty("arg2", para);//参数
				request.addProperty("arg3", "json");//返回数据
				// A SOAP 1.0 envelope is used, carrying the account header built from mAccounts.
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
				envelope.bodyOut = request;
				Element[] header = SoapHeader.getElement(mAccounts);
				envelope.headerOut = header;
				HttpTransportSE ht = new HttpTransportSE(Constants.endPoint1);
				// The call is made with a null SOAP action, and the response object is turned into
				// a string; any exception on the way leaves result null.
				ht.call(null, envelope);
				result=envelope.getResponse().toString();
			}catch(Exception e){
				e.printStackTrace();
			}
			return result;
		}
	}
}
