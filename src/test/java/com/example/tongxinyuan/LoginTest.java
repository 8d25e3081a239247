/*
 * Robolectric tests of logging in and out, the messages tab's offline messages and unread badges,
 * and the contacts tab. login() types into the login screen and returns the main screen, or null
 * once a new toast shows. phone() opens another XMPP client through OtherPhone and keeps it in
 * phones, so hangUp can disconnect it. send() writes a chat message in the JSON bean shape the
 * app's chat screen uses. rows, chatRow, badge and info inflate adapter views to read what a row
 * shows. Each test begins with Device.admin("reset").
 */
package com.example.tongxinyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import com.example.tongxinyuan.activity.ChatActivity;
import com.example.tongxinyuan.activity.LoginActivity;
import com.example.tongxinyuan.activity.MainActivity;
import com.example.tongxinyuan.activity.SetActivity;
import com.example.tongxinyuan.activity.WelcomeActivity;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.entry.FileMessageBean;
import com.example.tongxinyuan.util.PrefsUtils;
import com.google.gson.Gson;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionCreationListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Log in (staff, parent, the saved login, kicked out by a second login), log out, the messages tab (offline messages
 * with their unread badge; the to-do row comes with the workflows' tasks), the contacts tab; against the stand-in and
 * prosody.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private Device device = new Device();
	/**
	 * Every connection opened through phone(); they are disconnected after each test.
	 */
	private final List<XMPPConnection> phones = new ArrayList<XMPPConnection>();

	@Before
	public void reset() {
		Device.admin("reset");
	}

	@After
	public void hangUp() {
		for (XMPPConnection phone : phones) phone.disconnect();
	}

	@Test
	public void staffLogsInToTheFourTabsWithTheRoleMenu() {
		MainActivity main = login("13800000001");
		assertNotNull(main);
		assertEquals("协同", device.text(R.id.rb_work));
		device.click(R.id.rb_work);
		assertEquals(View.VISIBLE, main.findViewById(R.id.lv_work).getVisibility());
		// The staff menu is checked in exact order; rows() leaves out hidden and empty names.
		assertEquals(Arrays.asList("园所资讯", "校内通知", "班级通知", "营养食谱", "智慧接送", "宝贝请假", "看宝宝", "同学圈", "育儿知识", "同学录",
				"健康档案", "荣誉榜", "我的待办", "我的已办", "我的发起", "请假申请", "报销申请", "领用申请", "差旅申请", "采购申请"), rows(main, R.id.lv_work));
		device.click(R.id.rb_contact);
		assertEquals(View.VISIBLE, main.findViewById(R.id.lv_contact).getVisibility());
		device.click(R.id.rb_me);
		// The credit number loads after the tab opens, so the test waits up to 15 s for it.
		assertTrue(device.waitFor(() -> "200".equals(device.text(R.id.tv_persion_creditnum)), 15000));
		assertEquals("王园长", device.text(R.id.tv_persion_name));
		device.click(R.id.rb_chat);
		assertEquals(View.VISIBLE, main.findViewById(R.id.lv_chat).getVisibility());
	}

	@Test
	public void parentLogsInToTheFixedParentMenu() {
		MainActivity main = login("13900000001");
		assertNotNull(main);
		assertEquals("我的宝贝", device.text(R.id.rb_work));
		device.click(R.id.rb_work);
		assertEquals(Arrays.asList("宝贝信息", "宝贝课表", "营养食谱", "看宝宝", "同学圈", "园所资讯", "班级通知", "宝贝请假", "育儿知识"),
				rows(main, R.id.lv_work));
		device.click(R.id.rb_me);
		assertEquals("刘小明爸爸", device.text(R.id.tv_persion_name));
	}

	@Test
	public void theLoginRefusesAnEmptyAccountAWrongPasswordAndAnAccountWithNoClass() {
		// Each refused login returns null because a new toast appeared; the toast's text names the
		// reason.
		assertTrue(login("", "123456") == null);
		assertEquals("账号或密码不能为空！", ShadowToast.getTextOfLatestToast());
		assertTrue(login("13800000001", "654321") == null);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(login("13900000009", "123456") == null);
		assertEquals("登陆异常,请联系班主任", ShadowToast.getTextOfLatestToast());
		assertTrue(device.top() instanceof LoginActivity);
	}

	@Test
	public void aMessageSentWhileLoggedOutShowsAfterTheNextLoginWithItsBadge() throws Exception {
		// Sent before the recipient has logged in, so the message arrives at the next login and
		// shows a badge of 1.
		send(phone("13800000001"), "13800000002", "明天开会");
		MainActivity main = login("13800000002");
		assertNotNull(main);
		assertTrue(device.waitFor(() -> rows(main, R.id.lv_chat).contains("王园长"), 15000));
		assertEquals("明天开会", info(main, "王园长"));
		assertEquals("1", badge(main, "王园长"));
		// fetched once: the stand-in no longer holds it
		device.close();
		// A fresh Device, after closing the old one, starts the app anew; after 3 s no badge shows
		// for the same sender.
		device = new Device();
		MainActivity again = login("13800000002");
		device.run(3000);
		assertEquals("", badge(again, "王园长"));
	}

	@Test
	public void theSavedLoginLogsInSilentlyAndFetchesWhatCameMeanwhile() throws Exception {
		// The first login saves the account. A message sent while the app is closed should then
		// arrive when WelcomeActivity logs in again without any typing.
		assertNotNull(login("13900000001"));
		device.close();
		send(phone("13800000002"), "13900000001", "请带水杯");
		device = new Device();
		device.start(WelcomeActivity.class);
		MainActivity main = device.waitFor(MainActivity.class, 15000);
		assertNotNull(main);
		// Waits until ChatService is running and Constants.isLogin is set before checking the
		// fetched message.
		assertTrue(device.waitFor(() -> device.service(com.example.tongxinyuan.service.ChatService.class) != null
				&& Constants.isLogin, 20000));
		assertTrue(device.waitFor(() -> rows(main, R.id.lv_chat).contains("李老师"), 15000));
		assertEquals("请带水杯", info(main, "李老师"));
		assertEquals("1", badge(main, "李老师"));
	}

	@Test
	public void contactsAreGroupedWithOnlineStateAndOfferCallSmsAndChat() throws Exception {
		MainActivity main = login("13800000002");
		assertNotNull(main);
		device.click(R.id.rb_contact);
		ExpandableListView contacts = (ExpandableListView) main.findViewById(R.id.lv_contact);
		ExpandableListAdapter adapter = contacts.getExpandableListAdapter();
		List<String> groups = new ArrayList<String>();
		for (int g = 0; g < adapter.getGroupCount(); g++) groups.add(((com.minovan.txy.bean.ContactGroupBean) adapter.getGroup(g)).getGROUPNAME());
		assertEquals(Arrays.asList("园领导", "大一班", "小一班", "后勤", "大一班家长", "小一班家长"), groups);
		int leaders = groups.indexOf("园领导");
		// getChildView with a null convertView inflates a new view each time, so fetching it again
		// after a change reads the current state.
		View principal = adapter.getChildView(leaders, 0, false, null, contacts);
		assertEquals("王园长 (园长)", ((TextView) principal.findViewById(R.id.tv_username)).getText().toString());
		assertEquals("[离线请留言]", ((TextView) principal.findViewById(R.id.tv_online)).getText().toString());

		// Logging the principal in from another phone should change the row's status to online and
		// the group's count to "1/1".
		phone("13800000001");
		assertTrue(device.waitFor(() -> "[在线]".equals(((TextView) adapter.getChildView(leaders, 0, false, null, contacts)
				.findViewById(R.id.tv_online)).getText().toString()), 15000));
		TextView count = (TextView) adapter.getGroupView(leaders, false, null, contacts).findViewById(R.id.tv_group_num);
		assertEquals("1/1", count.getText().toString());

		principal = adapter.getChildView(leaders, 0, false, null, contacts);
		principal.findViewById(R.id.iv_phone).performClick();
		device.run(100);
		principal.findViewById(R.id.iv_messages).performClick();
		device.run(100);
		// device.external holds the intents sent outside the app in order: the dial first, then
		// the SMS.
		assertEquals(Intent.ACTION_DIAL, device.external.get(0).getAction());
		assertEquals("tel:13800000001", device.external.get(0).getDataString());
		assertEquals(Intent.ACTION_SENDTO, device.external.get(1).getAction());
		assertEquals("smsto:13800000001", device.external.get(1).getDataString());

		contacts.expandGroup(leaders);
		// Expanding the group first makes the child's flat position valid for performItemClick.
		contacts.performItemClick(principal, contacts.getFlatListPosition(ExpandableListView.getPackedPositionForChild(leaders, 0)), 0);
		ChatActivity chat = device.waitFor(ChatActivity.class, 20000);
		assertNotNull(chat);
		// A contact's chat gets ID account@openfireIp and the contact's name as NAME.
		assertEquals("13800000001@" + Constants.openfireIp, chat.getIntent().getStringExtra("ID"));
		assertEquals("王园长", chat.getIntent().getStringExtra("NAME"));
	}

	@Test
	public void loggingOutReturnsToTheLoginAndForgetsTheSavedLogin() {
		assertNotNull(login("13800000003"));
		device.click(R.id.rb_me);
		device.click(R.id.rr_main_set);
		assertNotNull(device.waitFor(SetActivity.class, 20000));
		device.click(R.id.tv_edit);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.findViewById(R.id.tv_exit).performClick();
		assertNotNull(device.waitFor(LoginActivity.class, 20000));
		device.run(1000);
		// Logging out stores LOGOUT "true" and clears mAccounts, so WelcomeActivity then goes to
		// the login screen.
		assertEquals("true", PrefsUtils.readPrefs(device.app, "LOGOUT"));
		assertEquals("", PrefsUtils.readPrefs(device.app, "mAccounts"));
		assertTrue(device.service(com.example.tongxinyuan.service.ChatService.class) == null);

		device.start(WelcomeActivity.class);
		assertNotNull(device.waitFor(LoginActivity.class, 15000));
	}

	@Test
	public void aSecondLoginElsewhereSendsTheFirstBackToTheLogin() throws Exception {
		assertNotNull(login("13800000004"));
		device.run(2000);
		// The same account logging in from another connection should send this device back to the
		// login screen with a toast and clear the saved account.
		phone("13800000004");
		Activity top = device.waitFor(LoginActivity.class, 15000);
		assertNotNull(top);
		assertEquals("您已经在其它终端登陆!\n若非本人操作请修改密码!", ShadowToast.getTextOfLatestToast());
		assertEquals("", PrefsUtils.readPrefs(device.app, "mAccounts"));
	}

	private MainActivity login(String account) {
		return login(account, "123456");
	}

	/** As a user: the login screen, account and password, "登录"; the main screen, or null when a toast refuses. */
	private MainActivity login(String account, String password) {
		device.start(LoginActivity.class);
		device.type(R.id.et_accounts, account);
		device.type(R.id.et_password, password);
		// The toast count is taken before the click, so only a new toast ends the wait, not one
		// from an earlier login.
		int toasts = ShadowToast.shownToastCount();
		device.click(R.id.bt_login);
		// The wait's result is ignored; the returned value depends only on which activity ends up
		// on top.
		device.waitFor(() -> device.top() instanceof MainActivity || ShadowToast.shownToastCount() > toasts, 20000);
		return device.top() instanceof MainActivity ? (MainActivity) device.top() : null;
	}

	/** The names the list's rows show (a row's tv_name; separators and headers left out). */
	private static List<String> rows(Activity screen, int listId) {
		ListView list = (ListView) screen.findViewById(listId);
		Adapter adapter = list.getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// getView with no convertView inflates every row, including rows off screen, unlike
			// reading the list's children.
			View row = adapter.getView(i, null, list);
			TextView name = (TextView) row.findViewById(R.id.tv_name);
			if (name != null && shown(name, row) && !name.getText().toString().isEmpty()) names.add(name.getText().toString());
		}
		return names;
	}

	/** Whether the view and its parents up to the row are visible. */
	private static boolean shown(View view, View row) {
		// Walks the parents from the view up to the row; the view must be inside the row, or the
		// walk never reaches it.
		for (View v = view; v != row; v = (View) v.getParent()) {
			if (v.getVisibility() != View.VISIBLE) return false;
		}
		return row.getVisibility() == View.VISIBLE;
	}

	private static View chatRow(Activity main, String name) {
		ListView list = (ListView) main.findViewById(R.id.lv_chat);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView tv = (TextView) row.findViewById(R.id.tv_name);
			if (tv != null && name.equals(tv.getText().toString())) return row;
		}
		throw new AssertionError("no row " + name);
	}

	/** The unread badge of the messages tab's row, "" when none shows. */
	private static String badge(Activity main, String name) {
		TextView num = (TextView) chatRow(main, name).findViewById(R.id.tv_num);
		// A badge that is not VISIBLE counts as no badge and gives "".
		return num.getVisibility() == View.VISIBLE ? num.getText().toString() : "";
	}

	private static String info(Activity main, String name) {
		return ((TextView) chatRow(main, name).findViewById(R.id.tv_info)).getText().toString();
	}

	/** Another phone's XMPP client (plain smack, resource "Smack") logged in as the account. */
	private XMPPConnection phone(String account) throws XMPPException {
		// Adds to phones only after the login has succeeded.
		XMPPConnection phone = OtherPhone.login(account);
		phones.add(phone);
		return phone;
	}

	/** A text message as the app's chat screen sends it. */
	private static void send(XMPPConnection from, String to, String text) {
		// The sender's account is the local part of its JID.
		String account = from.getUser().split("@")[0];
		FileMessageBean bean = new FileMessageBean();
		bean.setFromUser(account);
		bean.setInfo(text);
		// Only the two accounts used as senders here are given nicknames.
		bean.setNikeName("13800000001".equals(account) ? "王园长" : "李老师");
		bean.setType("1");
		// ID has the form to@host&from, and toUser adds the resource "Smack" that OtherPhone logs
		// in with.
		bean.setID(to + "@" + Constants.openfireIp + "&" + account);
		bean.setToUser(to + "@" + Constants.openfireIp + "/Smack");
		Message message = new Message(to + "@" + Constants.openfireIp, Message.Type.chat);
		// The current time in milliseconds serves as the packet id.
		message.setPacketID(Long.toString(System.currentTimeMillis()));
		message.setBody(new Gson().toJson(bean));
		from.sendPacket(message);
	}

	/** On another phone: the app's own connection listeners (KeepService's) don't see this connection. */
	static class OtherPhone extends XMPPConnection {

		OtherPhone(ConnectionConfiguration config) {
			super(config);
		}

		static XMPPConnection login(String account) throws XMPPException {
			ConnectionConfiguration config = new ConnectionConfiguration(Constants.openfireIp, 5222, Constants.openfireIp);
			// No SASL, no TLS and no reconnection, so the connection stays down once hangUp
			// disconnects it.
			config.setSASLAuthenticationEnabled(false);
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			config.setReconnectionAllowed(false);
			OtherPhone phone = new OtherPhone(config);
			// Copies the static creation listeners, because iterating the live collection while
			// removing from it would change it during the loop.
			Collection<ConnectionCreationListener> app = new ArrayList<ConnectionCreationListener>(getConnectionCreationListeners());
			for (ConnectionCreationListener l : app) removeConnectionCreationListener(l);
			try {
				phone.connect();
			} finally {
				// Restored in finally, so the app's listeners come back even when connect throws.
				for (ConnectionCreationListener l : app) addConnectionCreationListener(l);
			}
			// The password is the same one login() uses, and the resource is "Smack", the one
			// send() addresses.
			phone.login(account, "123456", "Smack");
			return phone;
		}
	}
}
