/*
 * Drives the chat screens end to end under Robolectric. Each test logs a device in and opens a
 * contact's chat through the contacts tab. It then trades messages with a Peer that holds its own
 * connection for the other account. Outgoing messages are checked on the peer's side by taking
 * them from its queue through received(). Media bodies are checked by fetching the uploaded bytes
 * back over HTTP, from an address built from the sender and the body's messageId. Incoming
 * messages are injected by the peer and read back through rows(), which returns the chat adapter's
 * list behind the header wrapper. Every test creates its own peer, and close() disconnects it
 * afterwards.
 */
package com.example.tongxinyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.SoundPool;
import android.os.Vibrator;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.os.Environment;
import android.widget.Button;
import android.widget.VideoView;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.tongxinyuan.activity.ChatActivity;
import com.example.tongxinyuan.activity.MainActivity;
import com.example.tongxinyuan.activity.ChatHistoryActivity;
import com.example.tongxinyuan.activity.ChatPicturePreview;
import com.example.tongxinyuan.activity.UserDetailActivity;
import com.example.tongxinyuan.activity.WelcomeActivity;
import com.example.tongxinyuan.activity.MapDetailActivity;
import com.example.tongxinyuan.activity.SchoolInfomationDetailActivity;
import com.example.tongxinyuan.activity.SelectChatPictureActivity;
import com.example.tongxinyuan.activity.SetActivity;
import com.example.tongxinyuan.emoji.MsgFaceUtils;
import org.robolectric.shadows.ShadowDialog;
import com.example.tongxinyuan.util.SoundUtil;
import com.example.tongxinyuan.xmpp.XmppConnection;
import com.example.tongxinyuan.activity.MyMapActivity;
import com.minovan.txy.activity.AnnxActivity;
import com.minovan.txy.activity.ChatVedioPlayActivity;
import com.minovan.txy.activity.FileActivity;
import com.minovan.txy.activity.VedioRecordingActivity;
import com.minovan.txy.bean.FileInfo;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.entry.BottomBean;
import com.example.tongxinyuan.view.RecordButton;
import com.minovan.txy.activity.CameraActivity;
import com.minovan.txy.activity.PictureActivity;
import com.minovan.txy.activity.PreviewPictureActivity;
import com.minovan.txy.bean.ChatEy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** One-to-one chat, the notices inbox, the background connection, a parent near the school. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/**
	 * Copied from Peer so that the failed-upload test can build an address on the same host but on
	 * a port that does not answer.
	 */
	static final String HOST = Peer.HOST;
	/**
	 * The device is driven as the first account and the peer as the second, except in the last
	 * test, where the two roles swap.
	 */
	static final String TEACHER = "13800000002", PARENT = "13900000001";

	/**
	 * The history test replaces this with a new Device to act as a restart, and the helpers use
	 * whatever the field holds at the time they run.
	 */
	private Device device = new Device();
	/**
	 * Null until a test creates it, which is why close() checks it first.
	 */
	private Peer peer;

	@Before
	public void reset() {
		// Runs before every test, so each one starts from the server state that the reset command
		// sets.
		Device.admin("reset");
	}

	@After
	public void close() {
		// Guarded because a test that fails before creating its peer leaves the field null.
		if (peer != null) peer.connection.disconnect();
	}

	@Test
	public void textAndEmojiGoBothWaysWithReceipts() throws Exception {
		// The peer logs in as the parent, so it receives what the device sends to that contact and
		// can answer it.
		peer = new Peer(PARENT);
		ChatActivity chat = openChat(TEACHER, "刘小明爸爸");
		device.type(R.id.et_chat, "你好");
		device.click(R.id.tv_pic_icon); // the emoji panel
		// The face panel's first child is a pager whose first page is a grid. Item 0 of that grid
		// adds faceImgNames[0] after the typed text, and the body below must carry exactly that
		// combination.
		ViewPager faces = (ViewPager) ((ViewGroup) chat.findViewById(R.id.faceView)).getChildAt(0);
		GridView page = (GridView) faces.getChildAt(0);
		page.performItemClick(null, 0, 0);
		device.click(R.id.tv_send_message);

		// received() waits up to 30 s and removes the message from the peer's queue, so this
		// checks what actually arrived at the other account.
		Message sent = received();
		JSONObject body = new JSONObject(sent.getBody());
		// Text messages go as type "1", with the display name of the sending account in nikeName.
		assertEquals("1", body.getString("type"));
		assertEquals("你好" + MsgFaceUtils.faceImgNames[0], body.getString("info"));
		assertEquals("李老师", body.getString("nikeName"));
		// Selection 2 puts the cursor after the bracket. The expected result, a single character
		// left, shows the delete key removed only that one character rather than a whole face
		// token.
		device.type(R.id.et_chat, "好]");
		((EditText) chat.findViewById(R.id.et_chat)).setSelection(2);
		page.performItemClick(null, page.getAdapter().getCount() - 1, 0); // the delete key, with no '[' before the ']'
		assertEquals("好", device.text(R.id.et_chat));
		// The peer sends a delivery receipt for the sent message, after which the first row's
		// desc7 is expected to turn "1" within 15 s.
		peer.receipt(sent);
		assertTrue(device.waitFor(() -> "1".equals(row(chat, 0).getDesc7()), 15000));

		// The reply's info holds an emoji code in brackets, and it must reach the second row
		// unchanged.
		Message reply = peer.chat(TEACHER, "{\"type\":\"1\",\"info\":\"收到[1f60a]\",\"nikeName\":\"刘小明爸爸\",\"messageId\":\"\",\"fromUser\":\"" + PARENT + "\"}");
		assertTrue(device.waitFor(() -> rows(chat).size() == 2, 30000));
		assertEquals("收到[1f60a]", new JSONObject(row(chat, 1).getInfo()).getString("info"));
		// Once the reply arrives, the app sends a receipt of its own whose id must equal the
		// reply's packet id in the urn:xmpp:receipts namespace.
		Message receipt = received();
		assertTrue(receipt.toXML(), receipt.toXML().contains("received xmlns='urn:xmpp:receipts' id='" + reply.getPacketID() + "'"));
		device.shot("chat-text");
	}


	@Test
	public void voiceGoesBothWaysThroughTheUploads() throws Exception {
		peer = new Peer(PARENT);
		ChatActivity chat = openChat(TEACHER, "刘小明爸爸");
		// Switches the input bar from the text field to the hold-to-talk RecordButton.
		device.click(R.id.bt_change);
		RecordButton record = (RecordButton) chat.findViewById(R.id.bt_chat);
		// Pressing starts recording. The test then writes known bytes to the file the button
		// records into, read by reflection from mFileName, so the upload can be compared byte for
		// byte.
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		byte[] voice = "#!AMR\n voice of the teacher".getBytes("UTF-8");
		Files.write(new File((String) field(record, "mFileName")).toPath(), voice); // what the microphone recorded
		// 1200 ms pass between press and release, and the body is expected to report that as "1s".
		device.run(1200);
		record.dispatchTouchEvent(MotionEvent.obtain(0, 1200, MotionEvent.ACTION_UP, 0, 0, 0));

		JSONObject body = new JSONObject(received().getBody());
		assertEquals("3", body.getString("type"));
		assertEquals("1s", body.getString("timeLength"));
		// The voice is read back from downloadIp/sender/messageId.amr and must match what was
		// written.
		assertArrayEquals(voice, get(Constants.downloadIp + "/" + TEACHER + "/" + body.getString("messageId") + ".amr"));

		byte[] answer = "#!AMR\n voice of the parent".getBytes("UTF-8");
		// The peer uploads and sends its own type 3 voice with a length of "2s". The received row
		// keeps that length in micTime, and its info holds the path of the downloaded file.
		peer.send(TEACHER, "3", answer, ".amr", "\"nikeName\":\"刘小明爸爸\",\"timeLength\":\"2s\"");
		assertTrue(device.waitFor(() -> rows(chat).size() == 2, 30000));
		assertEquals("3", row(chat, 1).getType());
		assertEquals("2s", row(chat, 1).getMicTime());
		assertArrayEquals(answer, Files.readAllBytes(new File(row(chat, 1).getInfo()).toPath()));
	}

	@Test
	public void picturesFromTheGalleryAndTheCameraGoBothWays() throws Exception {
		peer = new Peer(PARENT);
		// An 800 by 600 gallery photo is placed on the device before the chat opens, so the
		// picture grid is expected to hold exactly one item.
		device.photo("garden", 800, 600);
		ChatActivity chat = openChat(TEACHER, "刘小明爸爸");

		plus(chat, "图片");
		PictureActivity gallery = device.waitFor(PictureActivity.class, 5000);
		GridView grid = (GridView) gallery.findViewById(R.id.gv_mgv);
		assertTrue(device.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1, 5000));
		grid.performItemClick(null, 0, 0);
		// The preview screen is opened and closed again before confirming the selection.
		device.click(R.id.bt_preview);
		assertNotNull(device.waitFor(PreviewPictureActivity.class, 5000));
		device.back();
		device.click(R.id.bt_sure);
		assertTrue(device.waitFor(() -> device.top() == chat, 10000));
		JSONObject body = new JSONObject(received().getBody());
		// Pictures go as type 1000 and carry the original file name. The stored copy is still 800
		// px wide, so it was not scaled down.
		assertEquals("1000", body.getString("type"));
		assertEquals("garden.jpg", body.getString("fileName"));
		byte[] stored = get(Constants.downloadIp + "/" + TEACHER + "/" + body.getString("messageId") + ".jpg");
		android.graphics.Bitmap sent = BitmapFactory.decodeByteArray(stored, 0, stored.length);
		assertEquals(800, sent.getWidth());

		plus(chat, "拍照");
		CameraActivity camera = device.waitFor(CameraActivity.class, 5000);
		SurfaceView view = (SurfaceView) camera.findViewById(R.id.cameraView);
		// The test calls surfaceCreated on each callback registered on the fake surface holder
		// itself, so the camera screen sees its surface appear.
		for (SurfaceHolder.Callback c : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(view.getHolder());
		// This JPEG is handed to the screen's pictureCallback as the taken picture, and the upload
		// must match it byte for byte.
		byte[] photo = jpeg(Color.BLUE, 640, 480);
		((Camera.PictureCallback) field(camera, "pictureCallback")).onPictureTaken(photo, null); // the shutter's JPEG
		assertTrue(device.waitFor(() -> device.top() == chat, 5000));
		body = new JSONObject(received().getBody());
		assertEquals("1000", body.getString("type"));
		assertArrayEquals(photo, get(Constants.downloadIp + "/" + TEACHER + "/" + body.getString("messageId") + ".jpg"));

		byte[] reply = jpeg(Color.RED, 320, 240);
		peer.send(TEACHER, "1000", reply, ".jpg", "\"nikeName\":\"刘小明爸爸\",\"fileName\":\"a.jpg\"");
		// Three rows are expected: the gallery picture, the camera photo and the peer's reply. The
		// reply's info is a local path to the downloaded bytes.
		assertTrue(device.waitFor(() -> rows(chat).size() == 3, 30000));
		assertArrayEquals(reply, Files.readAllBytes(new File(row(chat, 2).getInfo()).toPath()));
		device.back(); // closes the "+" panel
		ListView list = (ListView) chat.findViewById(R.id.lv_chat);
		// Scrolls to the last row so that the reply's left-side image is among the laid-out
		// children that visible() searches.
		list.setSelection(list.getCount() - 1);
		device.run(300);
		device.shot("chat-pictures");
		visible(list, R.id.iv_left_img).performClick();
		assertNotNull(device.waitFor(ChatPicturePreview.class, 5000));
		// The position text ends in /3 because the preview pages through all three pictures of the
		// chat.
		assertTrue(device.text(R.id.tv_position).endsWith("/3"));
		device.click(R.id.bt_alert);
		// The latest dialog's select-picture button opens a grid that must list all three of the
		// chat's pictures.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_select_picture).performClick();
		SelectChatPictureActivity all = device.waitFor(SelectChatPictureActivity.class, 5000);
		assertEquals(3, ((GridView) all.findViewById(R.id.gv_chat_picture)).getAdapter().getCount());
	}

	/** The next message the peer receives, while the app runs. */
	private Message received() {
		// Fails with a message after 30 s. poll removes the head, so the next call sees the
		// message after this one.
		assertTrue("no message for the peer", device.waitFor(() -> !peer.messages.isEmpty(), 30000));
		return peer.messages.poll();
	}

	@Test
	public void locationSnapshotsGoBothWays() throws Exception {
		peer = new Peer(PARENT);
		// The fix is simulated before the chat opens. The map screen's send puts it into the body
		// as longitude and latitude joined by a dash: 116.3975-39.9092.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(116.3975);
		here.setLatitude(39.9092);
		LocationManager gps = (LocationManager) device.app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(gps).simulateLocation(here);
		ChatActivity chat = openChat(TEACHER, "刘小明爸爸");

		plus(chat, "位置");
		assertNotNull(device.waitFor(MyMapActivity.class, 5000));
		device.run(300);
		device.shot("chat-map");
		// Confirming on the map screen sends the position and returns to the chat.
		device.click(R.id.tv_ok);
		assertTrue(device.waitFor(() -> device.top() == chat, 5000));
		JSONObject body = new JSONObject(received().getBody());
		assertEquals("2000", body.getString("type"));
		assertEquals("116.3975-39.9092", body.getString("map"));
		byte[] snapshot = get(Constants.downloadIp + "/" + TEACHER + "/" + body.getString("messageId") + ".jpg");
		// The snapshot uploaded with the position must decode to an image of positive width.
		assertTrue(BitmapFactory.decodeByteArray(snapshot, 0, snapshot.length).getWidth() > 0);

		// The peer's map message carries a picture and the string 116.4012-39.9153. The detail
		// screen is expected to show these as separate longitude and latitude lines.
		peer.send(TEACHER, "2000", jpeg(Color.YELLOW, 320, 240), ".jpg", "\"nikeName\":\"刘小明爸爸\",\"map\":\"116.4012-39.9153\"");
		assertTrue(device.waitFor(() -> rows(chat).size() == 2, 30000));
		// Closes the "+" panel before the rows are read.
		device.back();
		ListView list = (ListView) chat.findViewById(R.id.lv_chat);
		list.setSelection(list.getCount() - 1);
		device.run(300);
		visible(list, R.id.iv_left_img).performClick();
		assertNotNull(device.waitFor(MapDetailActivity.class, 5000));
		assertEquals("经度: 116.4012\n纬度: 39.9153", device.text(R.id.tv_position));
	}

	@Test
	public void filesGoBothWaysAndTheChatsFilesDownload() throws Exception {
		peer = new Peer(PARENT);
		// The file is written to external storage so that the file picker lists it.
		File plan = new File(Environment.getExternalStorageDirectory(), "周计划.txt");
		Files.write(plan.toPath(), "周一 户外活动".getBytes("UTF-8"));
		ChatActivity chat = openChat(TEACHER, "刘小明爸爸");
		// a full chat: the file's row is below the rows that fit on the screen, and still goes out at once
		for (int i = 0; i < 10; i++) {
			// Each of these ten texts is taken from the peer's queue, so the queue is empty when
			// the file goes out.
			device.type(R.id.et_chat, "第" + i + "条");
			device.click(R.id.tv_send_message);
			received();
		}
		plus(chat, "附件");
		FileActivity files = device.waitFor(FileActivity.class, 5000);
		ListView list = (ListView) files.findViewById(R.id.lv_file);
		// Clicks only the row whose FileInfo name matches. Any other files on the storage are
		// skipped.
		for (int i = 0; i < list.getCount(); i++) {
			if ("周计划.txt".equals(((FileInfo) list.getItemAtPosition(i)).fileName)) list.performItemClick(null, i, i);
		}
		assertTrue(device.waitFor(() -> device.top() == chat, 5000));
		JSONObject body = new JSONObject(received().getBody());
		// Files go as type 30000 and are stored under the message id with the original extension,
		// .txt here.
		assertEquals("30000", body.getString("type"));
		assertEquals("周计划.txt", body.getString("fileName"));
		assertArrayEquals(Files.readAllBytes(plan.toPath()), get(Constants.downloadIp + "/" + TEACHER + "/" + body.getString("messageId") + ".txt"));

		byte[] lesson = "%PDF-1.4 教案".getBytes("UTF-8");
		// The peer sends its file with extension "pdf", and its body carries the sender's own path
		// and the file name.
		peer.send(TEACHER, "30000", lesson, "pdf", "\"nikeName\":\"刘小明爸爸\",\"info\":\"/sdcard/教案.pdf\",\"fileName\":\"教案.pdf\",\"userID\":\"15B\"");
		// Twelve rows are expected: ten texts, the sent file and the received file.
		assertTrue(device.waitFor(() -> rows(chat).size() == 12, 30000));
		device.back();
		ListView rowsView = (ListView) chat.findViewById(R.id.lv_chat);
		device.run(300);
		assertEquals("教案.pdf", ((TextView) visible(rowsView, R.id.tv_left_filename)).getText().toString());
		// Tapping the received file opens the attachments screen, which must list both of the
		// chat's files.
		visible(rowsView, R.id.rr_left_annx).performClick();

		AnnxActivity annx = device.waitFor(AnnxActivity.class, 5000);
		ListView annxList = (ListView) annx.findViewById(R.id.lv_annx);
		assertTrue(device.waitFor(() -> annxList.getAdapter().getCount() == 2, 10000));
		device.run(300);
		device.shot("chat-files");
		// The PDF's row is found by its shown file name, because the test does not rely on the
		// order of the list.
		android.view.View pdfRow = null;
		for (int i = 0; i < annxList.getChildCount(); i++) {
			if ("教案.pdf".equals(((TextView) annxList.getChildAt(i).findViewById(R.id.tv_filename)).getText().toString())) pdfRow = annxList.getChildAt(i);
		}
		Button action = (Button) pdfRow.findViewById(R.id.btn_action);
		action.performClick();
		// The download is expected at filePath plus the row's message id, under the original file
		// name.
		File saved = new File(Constants.filePath + ((com.minovan.txy.bean.DownLoader) annxList.getAdapter().getItem(annxList.indexOfChild(pdfRow))).getAnnxBean().getMESSAGEID(), "教案.pdf");
		// The button's text turns to the finished label once the download is done, within 10 s.
		assertTrue(device.waitFor(() -> "完成".equals(action.getText().toString()), 10000));
		assertArrayEquals(lesson, Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void shortVideosGoBothWaysWithTheServersThumbnail() throws Exception {
		peer = new Peer(PARENT);
		ChatActivity chat = openChat(TEACHER, "刘小明爸爸");
		plus(chat, "小视频");
		VedioRecordingActivity recorder = device.waitFor(VedioRecordingActivity.class, 5000);
		SurfaceView view = (SurfaceView) recorder.findViewById(R.id.surfaceview);
		// As on the camera screen, the test reports the surface as created itself so that
		// recording can begin.
		for (SurfaceHolder.Callback c : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(view.getHolder());
		android.view.View shoot = recorder.findViewById(R.id.shoot_button);
		// Pressing the shoot button starts recording. Known bytes are then written to the
		// MediaRecorder's output path, read through its shadow, so the upload can be compared.
		shoot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		byte[] video = "\0\0\0\u0018ftypmp42 the garden".getBytes("UTF-8");
		Files.write(new File(shadowOf((MediaRecorder) field(recorder, "mediaRecorder")).getOutputPath()).toPath(), video); // what the camera recorded
		// 1500 ms pass between press and release.
		device.run(1500);
		shoot.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 0, 0, 0));
		assertTrue(device.waitFor(() -> device.top() == chat, 5000));
		JSONObject body = new JSONObject(received().getBody());
		assertEquals("5", body.getString("type"));
		assertArrayEquals(video, get(Constants.downloadIp + "/" + TEACHER + "/" + body.getString("messageId") + ".mp4"));
		// The server keeps a thumbnail under vedioPicPath, with the same sender and message id,
		// which is expected to be 160 px wide.
		byte[] thumb = get(Constants.vedioPicPath + "/" + TEACHER + "/" + body.getString("messageId") + ".jpg");
		assertEquals(160, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());

		// A fresh id from nanoTime keeps this upload apart from any earlier one.
		String cuid = "" + System.nanoTime();
		// The file is posted to the video servlet with form fields for id, name, sender and flag
		// before the chat message that names the same id is sent.
		Peer.upload(Constants.vedioServletIp, video, "v.mp4", "cuid", cuid, "file_name", "v.mp4", "from_username", PARENT, "file_flag", "mp4");
		peer.chat(TEACHER, "{\"type\":\"5\",\"fromUser\":\"" + PARENT + "\",\"messageId\":\"" + cuid + "\",\"fileName\":\"v.mp4\",\"info\":\"/sdcard/v.mp4\",\"nikeName\":\"刘小明爸爸\"}");
		assertTrue(device.waitFor(() -> rows(chat).size() == 2, 30000));
		ListView list = (ListView) chat.findViewById(R.id.lv_chat);
		list.setSelection(list.getCount() - 1);
		device.run(500);
		device.shot("chat-video");
		visible(list, R.id.iv_vedio_lefticon).performClick();
		ChatVedioPlayActivity player = device.waitFor(ChatVedioPlayActivity.class, 5000);
		// The player's path is built from the sender's account and the message id, not from the
		// info path in the body.
		assertEquals(Constants.downloadIp + "/" + PARENT + "/" + cuid + ".mp4",
				shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoPath());
	}

	@Test
	public void historyShowsTheChatAfterARestartThroughTheUsersDetails() throws Exception {
		peer = new Peer(PARENT);
		ChatActivity chat = openChat(TEACHER, "刘小明爸爸");
		device.type(R.id.et_chat, "明天见");
		device.click(R.id.tv_send_message);
		received();
		peer.chat(TEACHER, "{\"type\":\"1\",\"info\":\"好的\",\"nikeName\":\"刘小明爸爸\",\"messageId\":\"\",\"fromUser\":\"" + PARENT + "\"}");
		assertTrue(device.waitFor(() -> rows(chat).size() == 2, 30000));

		device = new Device(); // the app starts again, with its saved log-in
		// Starting again from the welcome screen, with no credentials typed, must reach the main
		// screen and set Constants.isLogin.
		device.start(WelcomeActivity.class);
		MainActivity main = device.waitFor(MainActivity.class, 15000);
		assertNotNull(main);
		assertTrue(device.waitFor(() -> Constants.isLogin, 15000));
		// The reopened chat must show both rows from before the restart: the sent text and the
		// reply.
		ChatActivity again = openContact(main, "刘小明爸爸");
		assertEquals(2, rows(again).size());
		device.click(R.id.iv_user_detail);
		assertNotNull(device.waitFor(UserDetailActivity.class, 5000));
		assertEquals("刘小明爸爸", device.text(R.id.tv_name));
		device.click(R.id.rr_complaint_chat);
		ChatHistoryActivity history = device.waitFor(ChatHistoryActivity.class, 5000);
		ListView list = (ListView) history.findViewById(R.id.lv_hisory);
		device.run(300);
		device.shot("chat-history");
		assertEquals(2, list.getAdapter().getCount());
		java.util.Set<String> texts = new java.util.HashSet<String>();
		// The texts are collected into a set, so the check does not depend on the order the
		// history lists them in.
		for (int i = 0; i < 2; i++) texts.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_content)).getText().toString());
		assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList("明天见", "好的")), texts);
	}

	@Test
	public void aFailedUploadLeavesTheMessageUnsent() throws Exception {
		peer = new Peer(PARENT);
		ChatActivity chat = openChat(TEACHER, "刘小明爸爸");
		// The address is saved and restored in finally, because Constants.servletIp is static and
		// later tests use it.
		String servlet = Constants.servletIp;
		Constants.servletIp = "http://" + HOST + ":1/txy/upload/chat"; // the upload servlet does not answer
		try {
			plus(chat, "拍照");
			CameraActivity camera = device.waitFor(CameraActivity.class, 5000);
			SurfaceView view = (SurfaceView) camera.findViewById(R.id.cameraView);
			for (SurfaceHolder.Callback c : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(view.getHolder());
			((Camera.PictureCallback) field(camera, "pictureCallback")).onPictureTaken(jpeg(Color.BLUE, 640, 480), null);
			// The photo's row appears in the chat even though its upload cannot reach the servlet.
			assertTrue(device.waitFor(() -> device.top() == chat && rows(chat).size() == 1, 5000));
			// the chat gives a message 30 s for its receipt, then marks it unsent
			assertTrue(device.waitFor(() -> "0".equals(row(chat, 0).getDesc1()), 40000));
		} finally {
			Constants.servletIp = servlet;
		}
		// Nothing reached the peer, because the message never went out.
		assertTrue(peer.messages.isEmpty());
		device.back();
		ListView list = (ListView) chat.findViewById(R.id.lv_chat);
		device.run(300);
		// The unsent marker must show on the right-side row.
		assertTrue(visible(list, R.id.tv_right_nosend).isShown());
		device.shot("chat-unsent");
	}

	@Test
	public void pushedNoticesShowInTheInboxAndOpen() throws Exception {
		peer = new Peer(PARENT);
		device.logIn(TEACHER);
		MainActivity main = (MainActivity) device.top();
		// Two pushes are sent in different namespaces. The first, zk:system:info, is expected
		// under the pick-up row of the inbox. The second, zk:txySysInfo:info, is expected under
		// the system-notice row.
		peer.notice(TEACHER, "zk:system:info", "notice", "{\"deviceId\":\"\",\"cardId\":\"\",\"stu_cuid\":\"\",\"stu_name\":\"\",\"opttype\":\"\",\"info\":\"刘小明已到校\",\"startTime\":\"\"}");
		peer.notice(TEACHER, "zk:txySysInfo:info", "txySysInfo", "{\"title\":\"元旦放假通知\",\"content\":\"<p>元旦放假三天</p>\",\"createTime\":\"2026-12-14 08:00:00\"}");
		ListView inbox = (ListView) main.findViewById(R.id.lv_chat);
		// inboxRow returns -1 when a name is absent, so "> 0" waits for both rows to appear below
		// the header.
		assertTrue(device.waitFor(() -> inboxRow(inbox, "系统通知") > 0 && inboxRow(inbox, "智慧接送") > 0, 15000));
		device.shot("notices-inbox");

		inbox.performItemClick(null, inboxRow(inbox, "系统通知"), 0);
		ChatActivity notices = device.waitFor(ChatActivity.class, 5000);
		assertEquals(1, rows(notices).size());
		device.run(300);
		device.shot("notices-notices");
		ListView list = (ListView) notices.findViewById(R.id.lv_chat);
		// The notice row shows the title of the second push. Tapping it opens the detail screen
		// with the same title.
		assertEquals("元旦放假通知", ((TextView) visible(list, R.id.tv_left_system_context)).getText().toString());
		visible(list, R.id.rr_left_system_info).performClick();
		assertNotNull(device.waitFor(SchoolInfomationDetailActivity.class, 5000));
		assertEquals("元旦放假通知", device.text(R.id.tv_text_title));
		// The two backs leave the detail screen and then the notices chat.
		device.back();
		device.back();

		inbox.performItemClick(null, inboxRow(inbox, "智慧接送"), 0);
		ChatActivity pickUp = device.waitFor(ChatActivity.class, 5000);
		device.run(300);
		assertEquals("刘小明已到校", ((TextView) visible((ListView) pickUp.findViewById(R.id.lv_chat), R.id.tv_left_infocontext)).getText().toString());
	}

	@Test
	public void inTheBackgroundMessagesNotifyAsSetAndTheConnectionComesBack() throws Exception {
		peer = new Peer(PARENT);
		device.logIn(TEACHER);
		MainActivity main = (MainActivity) device.top();
		((RadioGroup) main.findViewById(R.id.rg_type)).getChildAt(3).performClick();
		device.run(300);
		device.click(R.id.rr_main_set);
		assertNotNull(device.waitFor(SetActivity.class, 5000));
		device.click(R.id.cb_msg_vib); // vibration off, sound stays on
		device.back();
		// With the app sent home, the next message is expected as a notification.
		device.home();

		peer.chat(TEACHER, "{\"type\":\"1\",\"info\":\"在吗\",\"nikeName\":\"刘小明爸爸\",\"messageId\":\"\",\"fromUser\":\"" + PARENT + "\"}");
		NotificationManager nm = (NotificationManager) device.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// All chat notifications share the id Constants.notification_id, so the same entry is read
		// here and after the reconnection.
		assertTrue(device.waitFor(() -> shadowOf(nm).getNotification(Constants.notification_id) != null, 15000));
		Notification n = shadowOf(nm).getNotification(Constants.notification_id);
		assertEquals("刘小明爸爸", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("有1条新消息", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The static pool in SoundUtil is read by reflection. The test reports the sound's load to
		// the pool before checking that it was played.
		SoundPool sound = (SoundPool) staticField(SoundUtil.class, "snd");
		shadowOf(sound).notifyResourceLoaded(R.raw.message, true); // the phone has loaded the sound
		assertTrue(shadowOf(sound).wasResourcePlayed(R.raw.message));
		// Vibration was switched off in settings, so the vibrator must not be running.
		assertFalse(shadowOf((Vibrator) device.app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

		// the network drops the app's connection; the app connects and logs in again
		XMPPConnection connection = XmppConnection.getConnection();
		// The stream id is saved so that the new session can be told apart from the old one.
		String stream = connection.getConnectionID();
		((java.net.Socket) field(connection, XMPPConnection.class, "socket")).close();
		// Closing the socket, read by reflection from XMPPConnection, drops the link. The wait
		// passes only when the same connection object is authenticated again under a different id.
		assertTrue(device.waitFor(() -> connection.isAuthenticated() && !stream.equals(connection.getConnectionID()), 20000));
		peer.chat(TEACHER, "{\"type\":\"1\",\"info\":\"还在吗\",\"nikeName\":\"刘小明爸爸\",\"messageId\":\"\",\"fromUser\":\"" + PARENT + "\"}");
		// The same notification's count rises to 2, so the unread message from before the drop is
		// still counted.
		assertTrue(device.waitFor(() -> "有2条新消息".equals(shadowOf(nm).getNotification(Constants.notification_id).extras.getCharSequence(Notification.EXTRA_TEXT).toString()), 15000));
	}

	@Test
	public void aParentNearTheSchoolInItsHoursNotifiesTheClassTeacherOnce() throws Exception {
		Device.admin("school?ST1=00:00&ST2=23:59&ET1=23:59&ET2=23:59"); // the pick-up windows cover now
		// The roles are swapped here: the peer is the teacher, and the device logs in as the
		// parent.
		peer = new Peer(TEACHER);
		LocationManager gps = (LocationManager) device.app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(gps).simulateLocation(at(116.4100, 39.9092)); // 1.1 km east of the school
		device.logIn(PARENT); // the main screen's alarm asks the chat service for the position
		// After three seconds at 1.1 km, no notice may have reached the teacher.
		device.run(3000);
		assertTrue(peer.messages.isEmpty());

		shadowOf(gps).simulateLocation(at(116.3990, 39.9095)); // 140 m from the school
		Message notice = received();
		// The arrival notice carries a "notice" extension in the zk:system:info namespace.
		assertNotNull(notice.getExtension("notice", "zk:system:info"));
		String info = new JSONObject(notice.getBody()).getString("info");
		// The text must begin with the fixed prefix that contains the parent's display name and
		// end with the 500 m suffix.
		assertTrue(info, info.startsWith("尊敬的老师您好,学生家长刘小明爸爸已于") && info.endsWith("来到学校附近500米"));
		// The admin rows query for the position table must list the parent with the child number
		// 20150001 within 10 s.
		assertTrue(device.waitFor(() -> Device.admin("rows?table=position&USERNAME=" + PARENT).contains("\"CHILD_NUMS\":\"20150001\""), 10000));

		// A further fix, still near the school, must send no second notice within 3 s, so the
		// teacher is told only once.
		shadowOf(gps).simulateLocation(at(116.3980, 39.9093));
		device.run(3000);
		assertTrue(peer.messages.isEmpty());
	}

	private static Location at(double longitude, double latitude) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLongitude(longitude);
		l.setLatitude(latitude);
		// Each fix built here is stamped with the current time.
		l.setTime(System.currentTimeMillis());
		return l;
	}

	/** The position of the main screen's message row of the name (the list has a header row), or -1. */
	private static int inboxRow(ListView inbox, String name) {
		// Starts at 1 to skip the header row, and matches a row by either its name or its id.
		for (int i = 1; i < inbox.getCount(); i++) {
			if (name.equals(((ChatEy) inbox.getItemAtPosition(i)).getName()) || name.equals(((ChatEy) inbox.getItemAtPosition(i)).getId())) return i;
		}
		return -1;
	}

	/** The last row view of the list whose view of the id is shown. */
	static android.view.View visible(ListView list, int id) {
		// Keeps the last match, so when several rows show the view it returns the lowest one on
		// screen. Fails if none is shown.
		android.view.View found = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			android.view.View v = list.getChildAt(i).findViewById(id);
			if (v != null && v.isShown()) found = v;
		}
		assertNotNull(found);
		return found;
	}

	/** Opens the chat's "+" panel and taps the entry. */
	private void plus(ChatActivity chat, String entry) {
		// tv_file_send opens the panel. Entries are matched by their BottomBean text, so their
		// order in the grid does not matter.
		device.click(R.id.tv_file_send);
		GridView panel = (GridView) chat.findViewById(R.id.gv_sendfile);
		for (int i = 0; i < panel.getAdapter().getCount(); i++) {
			if (entry.equals(((BottomBean) panel.getAdapter().getItem(i)).getText())) panel.performItemClick(null, i, i);
		}
		// A short run gives the tapped entry time to start its screen.
		device.run(100);
	}

	/** A JPEG of one colour, as a camera would write it. */
	static byte[] jpeg(int color, int width, int height) {
		// For example, 640 by 480 in blue gives the camera photo: an ARGB_8888 bitmap filled with
		// one colour and compressed as JPEG at quality 90.
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** A private field of a screen or view (what the hardware writes to, or its callback). */
	static Object field(Object o, String name) throws Exception {
		// Searches only the object's own class. A field declared in a superclass needs the
		// three-argument form, as used for XMPPConnection's socket.
		return field(o, o.getClass(), name);
	}

	private static Object field(Object o, Class<?> c, String name) throws Exception {
		java.lang.reflect.Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static Object staticField(Class<?> c, String name) throws Exception {
		// A null instance makes Field.get read the static value.
		return field(null, c, name);
	}

	static byte[] get(String url) throws Exception {
		// Reads the whole response body, and try-with-resources closes the stream even when the
		// read fails.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** Logs in as the account, opens the contact of the given name from the contacts tab. */
	private ChatActivity openChat(String account, String name) {
		device.logIn(account);
		return openContact((MainActivity) device.top(), name);
	}

	/** Opens the contact of the given name from the main screen's contacts tab. */
	private ChatActivity openContact(MainActivity main, String name) {
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_type);
		// The third tab button opens the contacts list.
		tabs.getChildAt(2).performClick();
		device.run(500);
		ExpandableListView contacts = (ExpandableListView) main.findViewById(R.id.lv_contact);
		for (int g = 0; g < contacts.getExpandableListAdapter().getGroupCount(); g++) {
			// Each group is expanded first, so that its children have flat positions to click.
			contacts.expandGroup(g);
			List<com.minovan.txy.bean.ContactBean> people = ((com.minovan.txy.bean.ContactGroupBean) contacts.getExpandableListAdapter().getGroup(g)).getContactBeanList();
			for (int c = 0; c < people.size(); c++) {
				if (name.equals(people.get(c).getNAME())) {
					int at = contacts.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
					// Every contact whose name matches is clicked, and waitFor then returns a
					// ChatActivity.
					contacts.performItemClick(null, at, contacts.getItemIdAtPosition(at));
				}
			}
		}
		device.run(200);
		ChatActivity chat = device.waitFor(ChatActivity.class, 5000);
		assertNotNull(chat);
		return chat;
	}

	@SuppressWarnings("unchecked")
	static List<ChatEy> rows(ChatActivity chat) {
		ListView list = (ListView) chat.findViewById(R.id.lv_chat);
		// The list's adapter is a HeaderViewListAdapter because the chat list has a header. The
		// wrapped ChatInfoAdapter's list holds the rows the chat shows.
		return ((com.example.tongxinyuan.adapter.ChatInfoAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getmList();
	}

	static ChatEy row(ChatActivity chat, int i) {
		return rows(chat).get(i);
	}
}
