/*
 * Plays one video in a VideoView, settling its source once in onCreate and then leaving the
 * MediaPlayer callbacks to finish the job. The progress bar stays on screen until the player
 * either prepares or reports an error, and both cases hide it. The activity adds itself to the
 * shared ProjectApplication.activitys list on create and removes itself on destroy. onDestroy also
 * stops playback.
 */
package com.minovan.txy.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.util.FileUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放视频: vedioPath 是本地文件且存在时放本地的;否则放网上的 —— type 为 "" 时 info 是聊天消息 json,
 * 地址是 downloadIp/发送者/消息id.扩展名;其它时候 info 就是地址
 */
public class ChatVedioPlayActivity extends Activity {
	private VideoView video_view;
	private ProgressBar proess_playvideo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ProjectApplication.activitys.add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatplayvedio);
		TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText("视频");
		findViewById(R.id.rr_title_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		video_view = (VideoView) findViewById(R.id.video_view);
		proess_playvideo = (ProgressBar) findViewById(R.id.proess_playvideo);

		String vedioPath = getIntent().getStringExtra("vedioPath");
		String type = getIntent().getStringExtra("type");
		String info = getIntent().getStringExtra("info");
		String path;
		// A null or empty vedioPath, or a path whose file no longer exists, falls through to the
		// network branches.
		if (vedioPath != null && !"".equals(vedioPath) && new File(vedioPath).exists()) {
			path = vedioPath;
		} else if ("".equals(type)) {
			try {
				JSONObject infoJsonObject = new JSONObject(info);
				String fromUser = infoJsonObject.getString("fromUser");
				String messageId = infoJsonObject.getString("messageId");
				String fileName = infoJsonObject.getString("fileName");
				// The address ends with the message id, a dot, and whatever
				// FileUtils.getFilePrefix returns for the original file name, so the sender's file
				// name itself is not part of the URL.
				path = Constants.downloadIp + "/" + fromUser + "/" + messageId + "." + FileUtils.getFilePrefix(fileName);
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "视频地址不正确", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
		} else {
			path = info;
		}

		video_view.setMediaController(new MediaController(this));
		video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				proess_playvideo.setVisibility(View.GONE);
				video_view.start();
			}
		});
		video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				proess_playvideo.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "视频播放失败", Toast.LENGTH_SHORT).show();
				// Returning true marks the error as handled, so VideoView shows no error dialog of
				// its own and the completion listener is not called.
				return true;
			}
		});
		// The path is set last so both listeners are already in place when asynchronous
		// preparation starts.
		video_view.setVideoPath(path);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		video_view.stopPlayback();
		ProjectApplication.activitys.remove(this);
	}
}
