/*
 * Robolectric tests that drive the app's group chat screens, mostly as the principal's account,
 * while Peer clients act as the other members and send and receive the group's XMPP messages. The
 * assertions read the JSON subject and body of those messages, the chat screen's rows, the toasts,
 * the details grid, and server rows returned by Device.admin. Each test starts with a
 * Device.admin("reset") and ends by disconnecting whichever peers it opened. Several tests later
 * replace device with a fresh Device logged in as another member, so one group can be checked from
 * a second phone. The private helpers at the bottom do the navigation: creating a group, opening
 * its details, the group list and its chat, picking contacts, and taking the next message a peer
 * receives.
 */
package com.example.tongxinyuan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.example.tongxinyuan.activity.ChatActivity;
import com.example.tongxinyuan.activity.GroupAddActivity;
import com.example.tongxinyuan.activity.GroupInventActivity;
import com.example.tongxinyuan.activity.GroupListActivity;
import com.example.tongxinyuan.activity.GroupListPersonActivity;
import com.example.tongxinyuan.activity.LaunchGroupActivity;
import com.example.tongxinyuan.activity.MainActivity;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.entry.BottomBean;
import com.example.tongxinyuan.view.RecordButton;
import com.minovan.txy.activity.AnnxActivity;
import com.minovan.txy.activity.FileActivity;
import com.minovan.txy.activity.GroupChatHistoryAtivity;
import com.minovan.txy.activity.PictureActivity;
import com.minovan.txy.bean.ChatEy;
import com.minovan.txy.bean.ContactBean;
import com.minovan.txy.bean.ContactGroupBean;
import com.minovan.txy.bean.DownLoader;
import com.minovan.txy.bean.FileInfo;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Group chat: create, chat, manage, leave, dissolve. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

	/**
	 * Taken from Peer, so JIDs built here match the ones the peers see. For example, PRINCIPAL +
	 * "@" + HOST must equal a message's sender once its "/resource" is cut off.
	 */
	static final String HOST = Peer.HOST;
	/**
	 * Login accounts. The app is logged in as PRINCIPAL first in every test; the others back the
	 * peers and the second phones.
	 */
	static final String PRINCIPAL = "13800000001", LI = "13800000002", TEACHER = "13800000003", DOCTOR = "13800000004";

	/**
	 * Not final, because some tests assign a new Device halfway through to act as another member's
	 * phone.
	 */
	private Device device = new Device();
	/**
	 * These stay null unless a test creates them, which is why close checks each one before
	 * disconnecting.
	 */
	private Peer teacher, doctor, li;

	@Before
	public void reset() {
		// Runs before every test, so each test starts from the same server data, including the one
		// group the lists already show.
		Device.admin("reset");
	}

	@After
	public void close() {
		// Only the peers this test created are non-null; disconnecting them keeps their
		// connections from reaching into the next test.
		if (teacher != null) teacher.connection.disconnect();
		if (doctor != null) doctor.connection.disconnect();
		if (li != null) li.connection.disconnect();
	}

	/**
	 * The doctor has a live peer and the teacher does not, so the teacher's copy is checked by
	 * logging a second Device in as TEACHER.
	 */
	@Test
	public void aStaffMemberCreatesAGroupAndItsMembersChatInIt() throws Exception {
		doctor = new Peer(DOCTOR); // online; the teacher is not
		device.logIn(PRINCIPAL);
		ChatActivity chat = create("教研组", "张老师", "赵医生");
		// The room id read from the chat's intent; it is later compared with roomId in the message
		// subjects.
		String room = room(chat);
		device.type(R.id.et_chat, "明天下午教研");
		device.click(R.id.tv_send_message);

		Message m = received(doctor);
		// Smack gives a full JID with a resource, so split("/")[0] keeps only account@host.
		assertEquals(PRINCIPAL + "@" + HOST, m.getFrom().split("/")[0]);
		// A group message carries the room's id, its name and the creator's JID as JSON in the
		// subject, and the text as JSON in the body.
		JSONObject subject = new JSONObject(m.getSubject());
		assertEquals(room, subject.getString("roomId"));
		assertEquals("教研组", subject.getString("roomName"));
		assertEquals(PRINCIPAL + "@" + HOST, subject.getString("createUserJid"));
		JSONObject body = new JSONObject(m.getBody());
		assertEquals("2", body.getString("type"));
		assertEquals("明天下午教研", body.getString("info"));
		// Receipting the message should set the sent row's desc7 to "1"; waitFor gives it up to 15
		// s.
		doctor.receipt(m);
		assertTrue(device.waitFor(() -> "1".equals(ChatTest.row(chat, 0).getDesc7()), 15000));

		// Built with text(), so the body has the same shape the app writes; the chat should then
		// show the principal's row plus this one.
		doctor.send(room, text("收到", "赵医生", DOCTOR));
		assertTrue(device.waitFor(() -> ChatTest.rows(chat).size() == 2, 15000));
		assertEquals("收到", new JSONObject(ChatTest.row(chat, 1).getInfo()).getString("info"));
		device.shot("group-chat");
		device.back();
		// The group from the reset data comes first, then the new one.
		assertEquals(Arrays.asList("大一班家长群", "教研组"), groups(openGroups()));

		device = new Device(); // the teacher's phone: the group, and what was said while the teacher was away
		device.logIn(TEACHER);
		GroupListActivity list = openGroups();
		assertEquals(Arrays.asList("教研组"), groups(list));
		ChatActivity teachers = openChat(list, "教研组");
		// The two messages sent while the teacher was away arrive after this login and fill the
		// chat.
		assertTrue(device.waitFor(() -> ChatTest.rows(teachers).size() == 2, 10000));
		device.type(R.id.et_chat, "我准备课件");
		device.click(R.id.tv_send_message);
		// The messages the doctor received earlier were already polled, so this poll returns the
		// teacher's message.
		assertEquals("我准备课件", new JSONObject(received(doctor).getBody()).getString("info"));
	}

	/**
	 * Voice goes through RecordButton and pictures through the gallery screen; both uploads are
	 * fetched again from downloadIp and compared byte for byte.
	 */
	@Test
	public void voiceAndPicturesGoToTheGroupThroughTheUploads() throws Exception {
		doctor = new Peer(DOCTOR);
		// Puts one 800x600 photo on the device, so the gallery later lists exactly one image.
		device.photo("garden", 800, 600);
		device.logIn(PRINCIPAL);
		ChatActivity chat = create("教研组", "张老师", "赵医生");
		String room = room(chat);
		device.click(R.id.bt_change);
		RecordButton record = (RecordButton) chat.findViewById(R.id.bt_chat);
		// Pressing starts a recording. The test then overwrites the file named by the button's
		// private mFileName with known bytes, so the upload can be compared exactly.
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		byte[] voice = "#!AMR\n the principal's voice".getBytes("UTF-8");
		Files.write(new File((String) ChatTest.field(record, "mFileName")).toPath(), voice); // what the microphone recorded
		// Advances 1.2 s between the down and up events, matching their event times of 0 and 1200.
		device.run(1200);
		record.dispatchTouchEvent(MotionEvent.obtain(0, 1200, MotionEvent.ACTION_UP, 0, 0, 0));
		Message m = received(doctor);
		assertEquals(room, new JSONObject(m.getSubject()).getString("roomId"));
		JSONObject body = new JSONObject(m.getBody());
		assertEquals("4", body.getString("type"));
		// Type "4" is voice. The file is expected at downloadIp/PRINCIPAL/messageId.amr.
		assertArrayEquals(voice, ChatTest.get(Constants.downloadIp + "/" + PRINCIPAL + "/" + body.getString("messageId") + ".amr"));

		// Switches back from voice input, so the "+" button can open the send panel.
		device.click(R.id.bt_change);
		device.click(R.id.tv_file_send);
		GridView panel = (GridView) chat.findViewById(R.id.gv_sendfile);
		// The panel's items are found by their text, not their position; the loop clicks the "图片"
		// entry.
		for (int i = 0; i < panel.getAdapter().getCount(); i++) {
			if ("图片".equals(((BottomBean) panel.getAdapter().getItem(i)).getText())) panel.performItemClick(null, i, i);
		}
		PictureActivity gallery = device.waitFor(PictureActivity.class, 20000);
		GridView photos = (GridView) gallery.findViewById(R.id.gv_mgv);
		assertTrue(device.waitFor(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 1, 20000));
		photos.performItemClick(null, 0, 0);
		device.click(R.id.bt_sure);
		assertTrue(device.waitFor(() -> device.top() == chat, 10000));
		body = new JSONObject(received(doctor).getBody());
		// Type "10000" is a picture. A decoded width of 800 shows the photo was uploaded at its
		// full size.
		assertEquals("10000", body.getString("type"));
		byte[] stored = ChatTest.get(Constants.downloadIp + "/" + PRINCIPAL + "/" + body.getString("messageId") + ".jpg");
		assertEquals(800, BitmapFactory.decodeByteArray(stored, 0, stored.length).getWidth());

		byte[] answer = "#!AMR\n the doctor's voice".getBytes("UTF-8");
		// The extra JSON fields are merged into the uploaded message; timeLength should surface as
		// the row's mic time.
		doctor.upload(room, "4", answer, ".amr", "\"nikeName\":\"赵医生\",\"timeLength\":\"2s\"");
		assertTrue(device.waitFor(() -> ChatTest.rows(chat).size() == 3, 15000));
		assertEquals("2s", ChatTest.row(chat, 2).getMicTime());
		// For an incoming voice or picture, the row's info holds the path of the downloaded local
		// file, which should match the uploaded bytes.
		assertArrayEquals(answer, Files.readAllBytes(new File(ChatTest.row(chat, 2).getInfo()).toPath()));
		byte[] photo = ChatTest.jpeg(Color.RED, 320, 240);
		doctor.upload(room, "10000", photo, ".jpg", "\"nikeName\":\"赵医生\",\"fileName\":\"a.jpg\"");
		assertTrue(device.waitFor(() -> ChatTest.rows(chat).size() == 4, 15000));
		assertEquals("10000", ChatTest.row(chat, 3).getType());
		assertArrayEquals(photo, Files.readAllBytes(new File(ChatTest.row(chat, 3).getInfo()).toPath()));
		device.back(); // the "+" panel closes
		device.run(300);
		device.shot("group-voice-pictures");
	}

	/**
	 * A file sent from chat and one received from the doctor should both appear in the group's
	 * files, and each one should download intact from there.
	 */
	@Test
	public void aFileSentToTheGroupIsInTheGroupsFiles() throws Exception {
		doctor = new Peer(DOCTOR);
		// Written to external storage, so the file picker lists it.
		File plan = new File(Environment.getExternalStorageDirectory(), "周计划.txt");
		Files.write(plan.toPath(), "周一 户外活动".getBytes("UTF-8"));
		device.logIn(PRINCIPAL);
		ChatActivity chat = create("教研组", "张老师", "赵医生");
		String room = room(chat);
		device.click(R.id.tv_file_send);
		GridView panel = (GridView) chat.findViewById(R.id.gv_sendfile);
		// Clicks the panel item whose text is "附件", which opens the file picker.
		for (int i = 0; i < panel.getAdapter().getCount(); i++) {
			if ("附件".equals(((BottomBean) panel.getAdapter().getItem(i)).getText())) panel.performItemClick(null, i, i);
		}
		FileActivity files = device.waitFor(FileActivity.class, 20000);
		ListView list = (ListView) files.findViewById(R.id.lv_file);
		// Matches the picker's row by FileInfo.fileName and clicks it; the screen should then
		// return to the chat.
		for (int i = 0; i < list.getCount(); i++) {
			if ("周计划.txt".equals(((FileInfo) list.getItemAtPosition(i)).fileName)) list.performItemClick(null, i, i);
		}
		assertTrue(device.waitFor(() -> device.top() == chat, 10000));
		JSONObject body = new JSONObject(received(doctor).getBody());
		// Type "30000" is a file, and the body keeps the original file name.
		assertEquals("30000", body.getString("type"));
		assertEquals("周计划.txt", body.getString("fileName"));

		byte[] lesson = "%PDF-1.4 教案".getBytes("UTF-8");
		doctor.upload(room, "30000", lesson, "pdf", "\"nikeName\":\"赵医生\",\"info\":\"/sdcard/教案.pdf\",\"fileName\":\"教案.pdf\",\"userID\":\"15B\"");
		assertTrue(device.waitFor(() -> ChatTest.rows(chat).size() == 2, 15000));
		device.back(); // the "+" panel closes
		device.run(300);
		// Reached this way, AnnxActivity should list both files, the same as when it is opened
		// from the details screen.
		ChatTest.visible((ListView) chat.findViewById(R.id.lv_chat), R.id.rr_left_annx).performClick(); // the doctor's file: the group's files
		AnnxActivity fromChat = device.waitFor(AnnxActivity.class, 20000);
		assertTrue(device.waitFor(() -> ((ListView) fromChat.findViewById(R.id.lv_annx)).getAdapter().getCount() == 2, 10000));
		device.back();
		// Back in the chat, the title-bar button opens the details screen, and rr_groupfile on
		// that screen opens the group files.
		details();
		device.click(R.id.rr_groupfile);
		AnnxActivity annx = device.waitFor(AnnxActivity.class, 20000);
		ListView annxList = (ListView) annx.findViewById(R.id.lv_annx);
		assertTrue(device.waitFor(() -> annxList.getAdapter().getCount() == 2, 10000));
		device.run(300);
		device.shot("group-files");
		// Uses the grid's laid-out children, which here are both rows. Each row's action button
		// downloads its file. The test waits for the button text "完成", then compares the file
		// saved under filePath + messageId with the bytes that were sent, choosing which bytes by
		// the file's name.
		for (int i = 0; i < annxList.getChildCount(); i++) {
			Button action = (Button) annxList.getChildAt(i).findViewById(R.id.btn_action);
			action.performClick();
			DownLoader task = (DownLoader) annxList.getAdapter().getItem(i);
			assertTrue(device.waitFor(() -> "完成".equals(action.getText().toString()), 10000));
			String name = new JSONObject(task.getAnnxBean().getCONTENT()).getString("fileName");
			byte[] sent = "教案.pdf".equals(name) ? lesson : Files.readAllBytes(plan.toPath());
			assertArrayEquals(sent, Files.readAllBytes(new File(Constants.filePath + task.getAnnxBean().getMESSAGEID(), name).toPath()));
		}
	}

	/**
	 * Muting the doctor should send the doctor a notice. The server should then turn back the
	 * doctor's messages, and the doctor's own chat screen should be locked.
	 */
	@Test
	public void aMutedMembersMessagesAreRefusedAndTheirChatIsLocked() throws Exception {
		teacher = new Peer(TEACHER);
		doctor = new Peer(DOCTOR);
		device.logIn(PRINCIPAL);
		String room = room(create("教研组", "张老师", "赵医生"));
		GroupListPersonActivity people = details();
		// A long press on the member's cell opens a dialog; tv_dialog_jinyan is its mute action.
		longPress(people, "赵医生");
		dialog(R.id.tv_dialog_jinyan).performClick();
		assertTrue(device.waitFor(() -> "禁言成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		Message gag = received(doctor);
		// The mute notice is a normal-type message with a gag extension, and its JSON body sets
		// isForbidden to "1" for this room.
		assertEquals(Message.Type.normal, gag.getType());
		assertNotNull(gag.getExtension("gag", "zk:mucroom:gag"));
		JSONObject notice = new JSONObject(gag.getBody());
		assertEquals("1", notice.getString("isForbidden"));
		assertEquals(room, notice.getString("roomId"));
		assertTrue(device.waitFor(() -> member(people, "赵医生").findViewById(R.id.iv_forbid_icon).isShown(), 10000));
		device.shot("group-muted");

		doctor.send(room, text("我不同意", "赵医生", DOCTOR));
		// The server returns a refused message to its sender with a body that starts with
		// "PacketRejectedException".
		assertTrue(received(doctor).getBody().startsWith("PacketRejectedException"));
		device.click(R.id.bt_room);
		ChatActivity chat = device.waitFor(ChatActivity.class, 20000);
		device.type(R.id.et_chat, "就这么定了");
		device.click(R.id.tv_send_message);
		assertEquals("就这么定了", new JSONObject(received(teacher).getBody()).getString("info")); // the muted one's came to nobody
		device.run(1000);
		// Only the principal's own row is shown; the refused message never reached the chat.
		assertEquals(1, ChatTest.rows(chat).size());

		device = new Device(); // the muted member's phone
		device.logIn(DOCTOR);
		ChatActivity doctors = openChat(openGroups(), "教研组");
		EditText input = (EditText) doctors.findViewById(R.id.et_chat);
		// On the muted member's phone, both the input field and the send button are disabled.
		assertFalse(input.isEnabled());
		assertFalse(doctors.findViewById(R.id.tv_send_message).isEnabled());
		device.shot("group-muted-chat");
	}

	/**
	 * After removal, the server should refuse the removed member's messages. The new admin's
	 * details screen should then show the add and remove cells.
	 */
	@Test
	public void theOwnerRemovesAMemberWhoHearsNoMoreAndMakesAnotherAnAdmin() throws Exception {
		teacher = new Peer(TEACHER);
		doctor = new Peer(DOCTOR);
		device.logIn(PRINCIPAL);
		String room = room(create("教研组", "张老师", "赵医生"));
		GroupListPersonActivity people = details();
		GridView grid = (GridView) people.findViewById(R.id.gv_list);
		// With three members in the grid, index 3 is the "+" cell and index 4 is the "-" cell.
		tap(people, grid.getChildAt(4)); // the "-" cell: members can be removed
		tap(people, member(people, "赵医生"));
		assertTrue(device.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 10000)); // the reply has no "-" to split on
		// tv_size drops from 3 to 2.
		assertEquals("2", device.text(R.id.tv_size));
		assertTrue(device.waitFor(() -> member(people, "赵医生") == null, 20000));

		longPress(people, "张老师");
		dialog(R.id.tv_dialog_admin).performClick();
		assertTrue(device.waitFor(() -> "管理员设置成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The cell is looked up again on every check, because the grid may rebuild its children
		// once admin is set.
		assertTrue(device.waitFor(() -> member(people, "张老师") != null && member(people, "张老师").findViewById(R.id.iv_admin_icon).isShown(), 10000));
		device.shot("group-admin");

		doctor.send(room, text("我还在吗", "赵医生", DOCTOR));
		assertTrue(received(doctor).getBody().startsWith("PacketRejectedException"));
		device.click(R.id.bt_room);
		assertNotNull(device.waitFor(ChatActivity.class, 20000));
		device.type(R.id.et_chat, "欢迎张老师当管理员");
		device.click(R.id.tv_send_message);
		assertEquals("欢迎张老师当管理员", new JSONObject(received(teacher).getBody()).getString("info"));
		device.run(1000);
		// After the rejection was polled, the removed doctor receives nothing from the room,
		// including the principal's message.
		assertTrue(doctor.messages.isEmpty());

		device = new Device(); // the admin's phone: the details offer adding and removing members
		device.logIn(TEACHER);
		GroupListPersonActivity admins = openGroup(openGroups(), "教研组");
		GridView cells = (GridView) admins.findViewById(R.id.gv_list);
		// Two members plus the "+" and "-" cells make 4. Cells 2 and 3 are those two action cells,
		// and they show their photo view.
		assertEquals(4, cells.getAdapter().getCount());
		assertTrue(cells.getChildAt(2).findViewById(R.id.iv_photo).isShown());
		assertTrue(cells.getChildAt(3).findViewById(R.id.iv_photo).isShown());
	}

	/**
	 * Covers inviting a member, turning off reminders, reading the group's history, and a member
	 * leaving the group.
	 */
	@Test
	public void theOwnerInvitesSetsTheReminderAndReadsTheHistoryAndAMemberLeaves() throws Exception {
		li = new Peer(LI);
		device.logIn(PRINCIPAL);
		String room = room(create("教研组", "张老师", "赵医生"));
		GroupListPersonActivity people = details();
		GridView grid = (GridView) people.findViewById(R.id.gv_list);
		// Index 3 follows the three members.
		tap(people, grid.getChildAt(3)); // the "+" cell
		GroupInventActivity invite = device.waitFor(GroupInventActivity.class, 20000);
		pick((ExpandableListView) invite.findViewById(R.id.lv_chat), "李老师");
		device.click(R.id.bnt_ok);
		assertTrue(device.waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertTrue(device.waitFor(() -> member(people, "李老师") != null, 10000));
		// Three members plus the one invited make 4.
		assertEquals("4", device.text(R.id.tv_size));

		device.click(R.id.rr_groupset);
		dialog(R.id.tv_group_noremind).performClick();
		assertTrue(device.waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals("接收消息但不提醒", device.text(R.id.tv_tixing));
		// The no-remind choice is stored on the principal's room_member row as FAQENTRY "2".
		assertTrue(Device.admin("rows?table=room_member&ROOM=" + room + "&USERNAME=" + PRINCIPAL).contains("\"FAQENTRY\":\"2\""));

		device.click(R.id.bt_room);
		ChatActivity chat = device.waitFor(ChatActivity.class, 20000);
		device.type(R.id.et_chat, "欢迎李老师");
		device.click(R.id.tv_send_message);
		assertEquals("欢迎李老师", new JSONObject(received(li).getBody()).getString("info"));
		li.send(room, text("谢谢", "李老师", LI));
		assertTrue(device.waitFor(() -> ChatTest.rows(chat).size() == 2, 15000));
		// Opens the details screen from the chat, then the history screen from rr_chathistory.
		details();
		device.click(R.id.rr_chathistory);
		GroupChatHistoryAtivity history = device.waitFor(GroupChatHistoryAtivity.class, 20000);
		ListView lines = (ListView) history.findViewById(R.id.lv_grouphisory);
		device.run(300);
		device.shot("group-history");
		assertEquals(2, lines.getAdapter().getCount());
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < lines.getChildCount(); i++) texts.add(((TextView) lines.getChildAt(i).findViewById(R.id.tv_content)).getText().toString());
		// Compared as a set, because the order of the history rows is not checked.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("欢迎李老师", "谢谢")));

		device = new Device(); // a member's phone: the member leaves the group
		device.logIn(TEACHER);
		GroupListActivity list = openGroups();
		openGroup(list, "教研组");
		device.click(R.id.tv_cancle);
		// The same tv_cancle dialog reads "退出群" for a member and "解散群" for the owner.
		TextView leave = (TextView) dialog(R.id.tv_photo);
		assertEquals("退出群", leave.getText().toString());
		leave.performClick();
		assertTrue(device.waitFor(() -> device.top() == list, 10000));
		assertEquals("退群成功", ShadowToast.getTextOfLatestToast());
		assertTrue(groups(list).isEmpty());
		// Leaving removes the member's room_member row, so the admin query returns an empty JSON
		// array.
		assertEquals("[]", Device.admin("rows?table=room_member&ROOM=" + room + "&USERNAME=" + TEACHER));
	}

	/**
	 * The owner dissolves the new group, which should notify the other members. A second dissolve,
	 * done by li, shows the notice dialog on this member's group list.
	 */
	@Test
	public void theOwnerDissolvesAGroupAndItGoesFromEveryMembersList() throws Exception {
		teacher = new Peer(TEACHER);
		li = new Peer(LI);
		device.logIn(PRINCIPAL);
		String room = room(create("教研组", "张老师", "赵医生"));
		// Leaves the new group's chat, so the main screen is back on top for openGroups.
		device.back();
		GroupListActivity list = openGroups();
		assertEquals(Arrays.asList("大一班家长群", "教研组"), groups(list));
		openGroup(list, "教研组");
		device.click(R.id.tv_cancle);
		TextView dissolve = (TextView) dialog(R.id.tv_photo);
		assertEquals("解散群", dissolve.getText().toString());
		dissolve.performClick();
		Message notice = received(teacher);
		// Members are told with a deleteroom extension, and the subject carries the room's id.
		assertNotNull(notice.getExtension("deleteroom", "zk:txy:room"));
		assertEquals(room, new JSONObject(notice.getSubject()).getString("roomId"));
		assertTrue(device.waitFor(() -> dialog(R.id.bt_ok) != null && dialog(R.id.bt_ok).isShown(), 10000)); // 该群已被解散
		device.shot("group-dissolved");
		dialog(R.id.bt_ok).performClick();
		device.run(200);
		assertTrue(device.top() == list);
		assertEquals(Arrays.asList("大一班家长群"), groups(list));
		// Dissolving deletes the room's row on the server.
		assertEquals("[]", Device.admin("rows?table=room&NAME=" + room));

		// The dissolve is sent by the li peer with the id and name passed here; the notice dialog
		// shows that name.
		li.dissolve("40001", "大一班家长群"); // another group's owner dissolves it while this member looks at the list
		assertTrue(device.waitFor(() -> dialog(R.id.tv_notice) != null && dialog(R.id.tv_notice).isShown(), 10000));
		assertEquals("对不起,管理员已经解散 大一班家长群 群", ((TextView) dialog(R.id.tv_notice)).getText().toString());
		dialog(R.id.bt_ok).performClick();
		device.run(200);
		assertTrue(groups(list).isEmpty());
	}

	/** From the main screen: 发起群聊, the contacts, the name; the new group's chat. */
	private ChatActivity create(String name, String... people) {
		// Goes from the main screen's add tab to the launch screen, then to the contact picker.
		device.click(R.id.tab_add);
		assertNotNull(device.waitFor(LaunchGroupActivity.class, 20000));
		device.click(R.id.rr_group_chat);
		GroupAddActivity add = device.waitFor(GroupAddActivity.class, 20000);
		pick((ExpandableListView) add.findViewById(R.id.lv_chat), people);
		device.shot("group-add");
		device.click(R.id.bnt_ok);
		// The group-name prompt is the latest AlertDialog; confirming it should open the new
		// group's chat.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.et_name)).setText(name);
		dialog.findViewById(R.id.bt_ok).performClick();
		ChatActivity chat = device.waitFor(ChatActivity.class, 20000);
		assertNotNull(chat);
		return chat;
	}

	private static String room(ChatActivity chat) {
		// The ID extra has the form room@host, and the part before "@" is the room id used in
		// subjects and in admin queries.
		return chat.getIntent().getStringExtra("ID").split("@")[0];
	}

	/** The group chat's title-bar button: the group's details. */
	private GroupListPersonActivity details() {
		// iv_user_detail is the group chat's title-bar button.
		device.click(R.id.iv_user_detail);
		GroupListPersonActivity people = device.waitFor(GroupListPersonActivity.class, 20000);
		assertNotNull(people);
		GridView grid = (GridView) people.findViewById(R.id.gv_list);
		// Waits until the grid has laid-out children, because member() and tap() work on children
		// rather than on the adapter.
		assertTrue(device.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0, 10000));
		return people;
	}

	/** The member's cell in the details' grid (null when not there). */
	private static View member(GroupListPersonActivity people, String name) {
		GridView grid = (GridView) people.findViewById(R.id.gv_list);
		// Searches only the laid-out children, so a member scrolled out of view also gives null.
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (name.equals(((TextView) grid.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) return grid.getChildAt(i);
		}
		return null;
	}

	private void longPress(GroupListPersonActivity people, String name) {
		GridView grid = (GridView) people.findViewById(R.id.gv_list);
		// The child index stands for both the position and the id. This holds while the grid is
		// scrolled to the top.
		int at = grid.indexOfChild(member(people, name));
		// Calls the grid's long-click listener directly, then runs 100 ms so its dialog is showing
		// before dialog() reads it.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(at), at, at);
		device.run(100);
	}

	private void tap(GroupListPersonActivity people, View cell) {
		GridView grid = (GridView) people.findViewById(R.id.gv_list);
		int at = grid.indexOfChild(cell);
		// As in longPress, the child index is passed as both the position and the id.
		grid.performItemClick(cell, at, at);
		device.run(100);
	}

	/** A view of the dialog on top. */
	private static View dialog(int id) {
		// Returns null when the latest dialog has no such view, which is why the tests check for
		// null inside waitFor.
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	/** The main screen's contacts tab, its 群组 row: the group list. */
	private GroupListActivity openGroups() {
		// Child 2 of rg_type is the contacts tab; its group header row, the one with layout_user,
		// opens the group list.
		MainActivity main = (MainActivity) device.waitFor(MainActivity.class, 20000);
		((RadioGroup) main.findViewById(R.id.rg_type)).getChildAt(2).performClick();
		device.run(300);
		ExpandableListView contacts = (ExpandableListView) main.findViewById(R.id.lv_contact);
		View header = null;
		// Keeps the last child that has layout_user.
		for (int i = 0; i < contacts.getChildCount(); i++) {
			if (contacts.getChildAt(i).findViewById(R.id.layout_user) != null) header = contacts.getChildAt(i).findViewById(R.id.layout_user);
		}
		header.performClick();
		GroupListActivity list = device.waitFor(GroupListActivity.class, 20000);
		assertNotNull(list);
		device.run(300);
		return list;
	}

	private static List<String> groups(GroupListActivity list) {
		ListView view = (ListView) list.findViewById(R.id.list_group);
		List<String> names = new ArrayList<String>();
		// Names come from the adapter's ChatEy items in adapter order, so rows that are not laid
		// out count as well.
		for (int i = 0; i < view.getAdapter().getCount(); i++) names.add(((ChatEy) view.getAdapter().getItem(i)).getName());
		return names;
	}

	/** The group's details from the list, then 发起聊天: its chat. */
	private ChatActivity openChat(GroupListActivity list, String name) {
		openGroup(list, name);
		device.click(R.id.bt_room);
		ChatActivity chat = device.waitFor(ChatActivity.class, 20000);
		assertNotNull(chat);
		return chat;
	}

	/** The group's details (members, settings) from the list. */
	private GroupListPersonActivity openGroup(GroupListActivity list, String name) {
		ListView view = (ListView) list.findViewById(R.id.list_group);
		// The index in groups() serves as the list position; a missing name gives -1.
		int at = groups(list).indexOf(name);
		view.performItemClick(null, at, at);
		GroupListPersonActivity people = device.waitFor(GroupListPersonActivity.class, 20000);
		assertNotNull(people);
		GridView grid = (GridView) people.findViewById(R.id.gv_list);
		assertTrue(device.waitFor(() -> grid.getAdapter() != null, 10000));
		return people;
	}

	/** A group text message's body as the app writes it. */
	private static String text(String info, String nikeName, String from) {
		// Built by plain concatenation with no escaping, so info and nikeName must not contain
		// quotes or backslashes; messageId is left empty.
		return "{\"fromUser\":\"" + from + "\",\"info\":\"" + info + "\",\"nikeName\":\"" + nikeName + "\",\"type\":\"2\",\"messageId\":\"\"}";
	}

	/** The next message with a body the peer receives (receipts aside), while the app runs. */
	private Message received(Peer peer) {
		// Skips any body-less message, such as a receipt, and keeps going until one has a body.
		// Each wait lasts up to 20 s and fails the assertion if the queue stays empty.
		while (true) {
			assertTrue("no message for the peer", device.waitFor(() -> !peer.messages.isEmpty(), 20000));
			Message m = peer.messages.poll();
			if (m.getBody() != null) return m;
		}
	}

	/** Taps the people of the names in a contact picker. */
	private void pick(ExpandableListView contacts, String... people) {
		for (String person : people) {
			// For each name, every group is expanded and scanned, and every matching contact is
			// clicked. A person listed in two groups is clicked twice.
			for (int g = 0; g < contacts.getExpandableListAdapter().getGroupCount(); g++) {
				contacts.expandGroup(g);
				List<ContactBean> list = ((ContactGroupBean) contacts.getExpandableListAdapter().getGroup(g)).getContactBeanList();
				for (int c = 0; c < list.size(); c++) {
					if (person.equals(list.get(c).getNAME())) {
						// performItemClick takes positions in the expanded flat list, so the
						// packed group and child position is converted first; this only works
						// because the group was expanded.
						int at = contacts.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
						contacts.performItemClick(null, at, contacts.getItemIdAtPosition(at));
					}
				}
			}
		}
		// Lets the picker's click handlers finish before the caller confirms.
		device.run(200);
	}
}
