/*
 * Runs one SOAP execute call off the UI thread and delivers the response text to a
 * WebServiceListenerXml. Callers set arg0, arg1, the parameter map and optionally the endpoint
 * before calling execute. doInBackground packs these into arg0 to arg3, adds a header built from
 * the stored account name, and posts to the endpoint with a 10 second timeout. It returns the
 * response string, or null after an IO or XML parsing error. onPostExecute then dismisses the
 * optional dialog and calls the listener.
 */
package com.example.tongxinyuan.net;

import android.content.Context;
import android.os.AsyncTask;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.dialog.CustomProgressDialog;
import com.example.tongxinyuan.util.LogUtils;
import com.example.tongxinyuan.util.PrefsUtils;

import java.io.IOException;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParserException;

public class JsonAsynTaskXml extends AsyncTask<Void, Void, String>{

	private static final String TAG = "JsonAsynTaskXml";
	private CustomProgressDialog progressDialog;
	private WebServiceListenerXml lisener;
	private Context context;
	/**
	 * Starts empty and only grows, so a second setParams call appends to the pairs from the first
	 * instead of replacing them.
	 */
	private String param = "";
	private String arg0;
	private String arg1;
	private String endPoint;
	private boolean iSprogressShow;
	/**
	 * When true, doInBackground pauses 100 ms before building the request.
	 */
	private boolean isSheep;
	public JsonAsynTaskXml(WebServiceListenerXml listener, Context context,boolean iSprogressShow,boolean isSheep) {
		this.iSprogressShow = iSprogressShow;
		this.isSheep = isSheep;
		this.context = context;
		if(iSprogressShow == true && context!=null){
			progressDialog = new CustomProgressDialog(context, R.style.progressDialog);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
		lisener = listener;
	}
	
	public void setEndPoint(String endPoint) {
		this.endPoint = endPoint;
	}
	
	/**
	 * Each entry becomes key=value; in map iteration order, e.g. {a=1, b=2} can yield "a=1;b=2;".
	 * A null value is appended as the text null.
	 */
	public void setParams(Map<String, String> params){
		for (String key : params.keySet()) {
			param+= key+"="+params.get(key)+";";
		}
	}
	
	public void setArg0(String arg0) {
		this.arg0 = arg0;
	}
	public void setArg1(String arg1) {
		this.arg1 = arg1;
	}
	@Override
	protected void onPostExecute(String result) {
		if (iSprogressShow && progressDialog != null) {
			progressDialog.dismiss();
		}
		// Appending "" makes a null result log as the text null instead of passing null to the
		// logger.
		LogUtils.e(TAG, result+"");
		lisener.onComplete(result);
		
	}
	@Override
	protected String doInBackground(Void... arg0) {
		String resulest = null;
		if(isSheep){
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		SoapObject rpc = new SoapObject("http://agent.service.example/", "execute");
		rpc.addProperty("arg0", this.arg0);
		rpc.addProperty("arg1", this.arg1);
		// arg2 carries the joined parameter string, and arg3 always requests json output.
		rpc.addProperty("arg2", param);
		rpc.addProperty("arg3", "json");
		
		SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		env.bodyOut = rpc;
		
		LogUtils.e("param", param);
		
		// The header is rebuilt on every call from the account name stored under mAccounts.
		String accountName = PrefsUtils.readPrefs(context, "mAccounts");
		Element[] header = SoapHeader.getElement(accountName);
		
		env.headerOut = header;
		// Falls back to the default endpoint when setEndPoint was never called. The field is
		// overwritten, so the default stays in effect for the rest of this task.
		if(endPoint==null){
			endPoint = Constants.endPoint1;
		}
		LogUtils.e("TAG", endPoint);
		// 10000 ms timeout for the HTTP call.
		HttpTransportSE ht = new HttpTransportSE(endPoint, 10000);
		try {
			ht.call(null, env);
			resulest=env.getResponse().toString();
		} catch (IOException e) {
			e.printStackTrace();
			if(iSprogressShow && progressDialog != null){
				progressDialog.dismiss();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			if(iSprogressShow && progressDialog != null){
				progressDialog.dismiss();
			}
		}
		// Stays null when either exception was caught, and onPostExecute still forwards it to the
		// listener.
		return resulest;
	}
}
