/*
 * Base AsyncTask that shows a modal progress dialog from its constructor when a context is given.
 * Its onPostExecute dismisses that dialog and passes the result to the listener, and subclasses
 * supply doInBackground.
 */
package com.example.tongxinyuan.net;

import android.content.Context;
import android.os.AsyncTask;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.dialog.CustomProgressDialog;

public abstract class JsonAsynTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>{

	private CustomProgressDialog progressDialog;
	private WebServiceListener<Result> lisener;
	/**
	 * Must run on the UI thread because the dialog is shown at once. A null context skips the
	 * dialog, and the null check in onPostExecute allows for that.
	 */
	public JsonAsynTask(WebServiceListener<Result> listener, Context context) {
		if(context!=null){
			progressDialog = new CustomProgressDialog(context, R.style.progressDialog);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
		lisener = listener;
	}
	@Override
	protected void onPostExecute(Result result) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// Called on the UI thread even when result is null, so the listener must handle null.
		lisener.onComplete(result);
		
	}
}
