/*
 * Shows the string from the "text" intent extra, with emoji codes turned into images by
 * ParseEmojiMsgUtil. The activity stays in the application-wide activity list while it exists.
 */
package com.example.tongxinyuan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.emoji.ParseEmojiMsgUtil;

@SuppressLint("NewApi")
public class TextActivity extends Activity {
	private TextView tv_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ProjectApplication.activitys.add(this);
		super.onCreate(savedInstanceState);
		// The layout is inflated by hand and then set, so findViewById below can find tv_text.
		View v =View.inflate(this, R.layout.activity_text, null);
		setContentView(v);
		tv_text = (TextView) findViewById(R.id.tv_text);
		String text = getIntent().getStringExtra("text");
		// Builds a SpannableString from the raw text.
		SpannableString expressionString = ParseEmojiMsgUtil.getExpressionString(this, text);
		tv_text.setText(expressionString);
	}
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ProjectApplication.activitys.remove(this);
    }
}
