/*
 * Drives the app's account and settings screens through Robolectric as a user would, and checks
 * each result both on screen and in the server rows that Device.admin returns. The JUnit hooks
 * reset the server data and this phone's IMEI before each test, and put the advertised app version
 * back afterwards. Most tests start with the login helper and walk from the main screen through
 * the settings, about and family-number helpers. SMS codes are never typed from a fixed value: sms
 * and lastSms read them from the "sms" table rows addressed to the number. As a result, a test
 * passes only if the server really sent the code.
 */
package com.example.tongxinyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import com.example.tongxinyuan.activity.AboutActivity;
import com.example.tongxinyuan.activity.AgreementActivity;
import com.example.tongxinyuan.activity.ChangPasswordActivity;
import com.example.tongxinyuan.activity.FeedBackActivity;
import com.example.tongxinyuan.activity.FunctionActivity;
import com.example.tongxinyuan.activity.LoginActivity;
import com.example.tongxinyuan.activity.MainActivity;
import com.example.tongxinyuan.activity.PersonInformationAcivity;
import com.example.tongxinyuan.activity.SetActivity;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.util.PrefsUtils;
import com.example.tongxinyuan.xmpp.XmppConnection;
import com.example.tongxinyuan.xmpp.XmppService;
import com.minovan.txy.activity.AccountVerificationActivity;
import com.minovan.txy.activity.AddFamilyNumberAtivity;
import com.minovan.txy.activity.ChangeCodePasswordActivity;
import com.minovan.txy.activity.CloseLockActivity;
import com.minovan.txy.activity.FamilyNumberListActivity;
import com.minovan.txy.activity.ForgotPasswordActivity;
import com.minovan.txy.activity.LoginLockActivity;
import com.minovan.txy.activity.NewAccountInputActivity;
import com.minovan.txy.activity.OpenLockAcivity;
import com.minovan.txy.activity.ParentsPerfectInformationActivity;
import com.minovan.txy.activity.PhoneBindingActivity;
import com.minovan.txy.activity.RecivieSmsActivity;
import com.minovan.txy.activity.VerificationActivity;
import com.minovan.txy.activity.WebViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account and settings, against the stand-in and prosody: the update from the about screen, the device lock at
 * login, a forgotten password, a new login number, the device lock on and off, the message settings, about / help /
 * agreement / introduction, feedback, a new password, the profile, family members. The SMS codes are read where the
 * user reads them: the texts the stand-in sent to the number.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * One simulated phone is shared by every step of a test; JUnit builds a new test instance per
	 * test, so each test gets a new Device.
	 */
	private final Device device = new Device();

	/**
	 * Runs before each test. It restores the seeded server data so that changes to passwords,
	 * numbers and profiles made by one test do not reach the next.
	 */
	@Before
	public void reset() {
		Device.admin("reset");
		// The default IMEI that most tests expect; the device-lock test later checks that exactly
		// this value is stored as the bound IMEI.
		imei("860000000000001");
	}

	/**
	 * Runs after each test. The update test raises the advertised version to id 2, and this call
	 * sets it back to id 1 so the next test's update check does not see an update.
	 */
	@After
	public void resetVersion() {
		Device.admin("version?id=1");
	}

	@Test
	public void aLockedAccountAsksOnAnotherPhoneForTheSmsCodeAndLogsInWithIt() {
		// With no IMEI the app cannot match the account's bound phone, so login must stop at the
		// lock screen and not reach the main screen.
		imei(null);
		assertNull(login("13900000003", "123456"));
		assertTrue("a phone that gives no IMEI is another phone", device.top() instanceof LoginLockActivity);
		// Even with this phone's default IMEI the seeded account 13900000003 goes to the lock
		// screen, so its bound IMEI must differ from this one.
		imei("860000000000001");
		assertNull(login("13900000003", "123456"));
		assertTrue(device.top() instanceof LoginLockActivity);
		// The lock screen's send button is tv_vertime and its countdown is time_text; sms waits
		// for both the countdown and a new SMS row.
		String code = sms(R.id.tv_vertime, R.id.time_text, "13900000003");
		// The wrong code must be rejected with a toast before the real one is accepted, which
		// shows the app compares what is typed with the code that was sent.
		device.type(R.id.et_number, wrong(code));
		device.click(R.id.verification_sure);
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		device.type(R.id.et_number, code);
		device.click(R.id.verification_sure);
		assertNotNull(device.waitFor(MainActivity.class, 20000));
	}

	/**
	 * The lock is switched on and then off again in one test, so it also checks that the IMEI
	 * column goes back to empty.
	 */
	@Test
	public void theDeviceLockIsTurnedOnWithAnSmsCodeAndOffAgainInTheSettings() throws Exception {
		assertNotNull(login("13900000002", "123456"));
		settings();
		assertTrue(device.waitFor(() -> "未开启".equals(device.text(R.id.tv_lock_name)), 10000));
		device.click(R.id.rr_lock);
		assertNotNull(device.waitFor(OpenLockAcivity.class, 20000));
		device.click(R.id.li_lock_open);
		assertNotNull(device.waitFor(PhoneBindingActivity.class, 20000));
		// The binding screen shows the account number masked, keeping the first three and the last
		// three digits.
		assertEquals("139*****002", device.text(R.id.et_phonebinding_number));
		device.click(R.id.li_phonebinding_sure);
		assertNotNull(device.waitFor(VerificationActivity.class, 20000));
		device.type(R.id.et_number, sms(R.id.tv_vertime, R.id.time_text, "13900000002"));
		device.click(R.id.verification_sure);
		assertNotNull(device.waitFor(SetActivity.class, 10000));
		assertTrue(device.waitFor(() -> "已开启".equals(device.text(R.id.tv_lock_name)), 10000));
		// Turning the lock on stores this phone's IMEI on the user row.
		assertEquals("860000000000001", user("13900000002").getString("IMEI"));

		device.click(R.id.rr_lock);
		assertNotNull(device.waitFor(CloseLockActivity.class, 20000));
		// On the close-lock screen the same view, tv_code, is both the send button and the
		// countdown, so it is passed twice.
		device.type(R.id.et_clocknumber, sms(R.id.tv_code, R.id.tv_code, "13900000002"));
		device.click(R.id.btn_clocklock);
		assertNotNull(device.waitFor(SetActivity.class, 10000));
		assertTrue(device.waitFor(() -> "未开启".equals(device.text(R.id.tv_lock_name)), 10000));
		// Turning the lock off clears the stored IMEI to the empty string.
		assertEquals("", user("13900000002").getString("IMEI"));
	}

	/**
	 * Both the old number and the new one must pass an SMS check. The new number is first refused
	 * while it belongs to another account.
	 */
	@Test
	public void theLoginNumberChangesAfterSmsChecksOfBothNumbersAndOnlyTheNewOneLogsIn() {
		assertNotNull(login("13900000002", "123456"));
		settings();
		device.click(R.id.rr_switchaccount);
		assertNotNull(device.waitFor(AccountVerificationActivity.class, 20000));
		device.type(R.id.et_number, sms(R.id.tv_vertime, R.id.time_text, "13900000002"));
		device.click(R.id.verification_sure);
		assertNotNull(device.waitFor(NewAccountInputActivity.class, 20000));
		// 13900000001 is a seeded account, so this first attempt must fail with the "already
		// registered" toast.
		device.type(R.id.et_accout_number, "13900000001");
		device.click(R.id.li_account_sure);
		assertTrue(device.waitFor(() -> "该账号已被注册！".equals(ShadowToast.getTextOfLatestToast()), 10000));
		device.type(R.id.et_accout_number, "13700000002");
		device.click(R.id.li_account_sure);
		// A free number sends the app back to the verification screen, this time for the new
		// number.
		assertTrue(device.waitFor(() -> device.top() instanceof AccountVerificationActivity, 10000));
		device.type(R.id.et_number, sms(R.id.tv_vertime, R.id.time_text, "13700000002"));
		device.click(R.id.verification_sure);
		assertNotNull(device.waitFor(LoginActivity.class, 10000));
		assertEquals("更改账号成功！", ShadowToast.getTextOfLatestToast());

		// After the change the old number no longer logs in with the unchanged password, while the
		// new number does.
		assertNull(login("13900000002", "123456"));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNotNull(login("13700000002", "123456"));
		device.click(R.id.rb_me);
		// The profile name belongs to the former 13900000002 account, so the user row was
		// renumbered and not recreated.
		assertEquals("陈小红妈妈", device.text(R.id.tv_persion_name));
	}

	@Test
	public void aForgottenPasswordIsResetAfterTheSmsCodeAndOnlyTheNewOneLogsIn() {
		// The forgot-password flow starts from the login screen with no one logged in.
		device.start(LoginActivity.class);
		device.click(R.id.tv_forgotpassword);
		assertNotNull(device.waitFor(ForgotPasswordActivity.class, 20000));
		device.type(R.id.et_accounts, "13800000003");
		device.click(R.id.bt_next);
		assertNotNull(device.waitFor(RecivieSmsActivity.class, 10000));
		// No send button is pressed on this screen; the code was sent when bt_next was pressed on
		// the previous screen, so lastSms reads it directly.
		String code = lastSms("13800000003");
		device.type(R.id.et_phonenumber, wrong(code));
		device.click(R.id.bt_next);
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		device.type(R.id.et_phonenumber, code);
		device.click(R.id.bt_next);
		assertNotNull(device.waitFor(ChangeCodePasswordActivity.class, 20000));
		// The two new passwords first differ by one digit so the mismatch toast is checked before
		// the real reset.
		device.type(R.id.et_password1, "654321");
		device.type(R.id.et_password2, "654320");
		device.click(R.id.bt_submit);
		assertEquals("密码不一致,请重新输入!", ShadowToast.getTextOfLatestToast());
		device.type(R.id.et_password2, "654321");
		device.click(R.id.bt_submit);
		assertNotNull(device.waitFor(LoginActivity.class, 10000));
		assertEquals("密码重设成功,请重新登录", ShadowToast.getTextOfLatestToast());

		assertNull(login("13800000003", "123456"));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNotNull(login("13800000003", "654321"));
		// A successful login must also authenticate the XMPP connection with the new password.
		assertTrue(XmppConnection.getConnection().isAuthenticated());
	}

	/**
	 * Do-not-disturb is written both to the server vCard and to prefs; sound, sound type and
	 * vibration go only to prefs.
	 */
	@Test
	public void doNotDisturbGoesToTheVCardAndSoundAndVibrationStayOnThePhone() {
		assertNotNull(login("13800000002", "123456"));
		settings();
		device.click(R.id.cb_msg_nodis);
		// Turning do-not-disturb on writes "2" to the vCard and to the "nodis" pref.
		assertEquals("2", vCard("13800000002"));
		assertEquals("2", PrefsUtils.readPrefs(device.app, "nodis"));
		device.click(R.id.cb_msg_sound);
		assertEquals("false", PrefsUtils.readPrefs(device.app, "msg_sound"));
		// With sound off, the sound-type row is hidden, so sound is turned back on before that row
		// is tapped.
		assertEquals(View.GONE, device.top().findViewById(R.id.rr_sound_type).getVisibility());
		device.click(R.id.cb_msg_sound);
		device.click(R.id.rr_sound_type);
		// In the sound-type dialog the tv_photo entry selects the system sound, stored as "0" and
		// shown on the next visit as "系统声音".
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_photo).performClick();
		assertEquals("0", PrefsUtils.readPrefs(device.app, "soundname"));
		device.click(R.id.cb_msg_vib);
		assertEquals("false", PrefsUtils.readPrefs(device.app, "msg_vid"));

		// the next visit shows what was set, and one tap turns do-not-disturb off
		device.back();
		settings();
		assertTrue(((CheckBox) device.top().findViewById(R.id.cb_msg_nodis)).isChecked());
		assertTrue(((CheckBox) device.top().findViewById(R.id.cb_msg_sound)).isChecked());
		assertEquals("系统声音", device.text(R.id.tv_sound_name));
		assertFalse(((CheckBox) device.top().findViewById(R.id.cb_msg_vib)).isChecked());
		device.click(R.id.cb_msg_nodis);
		// Turning do-not-disturb off writes "1" to the vCard but clears the pref to the empty
		// string.
		assertEquals("1", vCard("13800000002"));
		assertEquals("", PrefsUtils.readPrefs(device.app, "nodis"));
	}

	/**
	 * The help page is checked twice: the WebView must load Constants.helpurl, and that URL,
	 * fetched directly, must serve the help heading. The agreement is a bundled asset.
	 */
	@Test
	public void aboutShowsTheHelpPageTheAgreementAndTheIntroduction() throws Exception {
		assertNotNull(login("13800000001", "123456"));
		about();
		device.click(R.id.rr_help);
		WebViewActivity help = device.waitFor(WebViewActivity.class, 20000);
		assertNotNull(help);
		assertEquals("帮助", device.text(R.id.tv_title_name));
		assertEquals(Constants.helpurl, shadowOf((WebView) help.findViewById(R.id.wb_content)).getLastLoadedUrl());
		// Fetches the real page over the network; the test fails if Constants.helpurl cannot be
		// reached.
		assertTrue(read(new URL(Constants.helpurl).openStream()).contains("<h3>帮助</h3>"));
		device.back();

		device.click(R.id.privates);
		AgreementActivity agreement = device.waitFor(AgreementActivity.class, 20000);
		assertNotNull(agreement);
		String page = shadowOf((WebView) agreement.findViewById(R.id.webview_agreement)).getLastLoadedUrl();
		assertEquals("file:///android_asset/agreement.htm", page);
		assertTrue(read(device.app.getAssets().open("agreement.htm")).contains("<html"));
		device.click(R.id.rr_title_back);

		assertTrue(device.top() instanceof AboutActivity);
		device.click(R.id.rr_introduction);
		assertNotNull(device.waitFor(FunctionActivity.class, 20000));
		device.click(R.id.rr_title_back);
		assertTrue(device.top() instanceof AboutActivity);
		device.click(R.id.rr_score);
		// The Robolectric package manager has no app market installed, so the rating entry falls
		// back to this toast.
		assertEquals("手机上没有安装应用市场", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theUpdateFromAboutIsDownloadedAndHandedToTheInstaller() {
		assertNotNull(login("13800000001", "123456"));
		about();
		device.click(R.id.rr_update);
		// While the server advertises version id 1 the app is already up to date.
		assertTrue(device.waitFor(() -> "您的已是最新版本！".equals(ShadowToast.getTextOfLatestToast()), 10000));
		Device.admin("version?id=2");
		device.click(R.id.rr_update);
		assertTrue(device.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本说明： \r\n童心园 1.0", shadowOf(dialog).getMessage().toString());
		// First the download is started and then cancelled; after three seconds nothing must have
		// been handed to the installer.
		device.updateThenCancel(dialog);
		device.run(3000);
		assertTrue(device.external.isEmpty());
		device.click(R.id.rr_update);
		assertTrue(device.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
		// The second time the dialog is confirmed, and the finished download must come back as a
		// view intent with the APK MIME type on a non-empty file.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(device.waitFor(() -> !device.external.isEmpty(), 15000));
		Intent install = device.external.get(0);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}

	@Test
	public void feedbackIsStoredWithItsType() throws Exception {
		assertNotNull(login("13900000001", "123456"));
		device.click(R.id.rb_me);
		device.click(R.id.rr_feedback);
		assertNotNull(device.waitFor(FeedBackActivity.class, 20000));
		// Submitting with empty content must be refused before anything is sent.
		device.click(R.id.bt_login);
		assertEquals("输入内容不能为空!", ShadowToast.getTextOfLatestToast());
		((RadioGroup) device.top().findViewById(R.id.group)).getChildAt(1).performClick();
		device.type(R.id.et_feelback, "通知页面打不开");
		device.click(R.id.bt_login);
		assertTrue(device.waitFor(() -> device.top() instanceof MainActivity, 10000));
		assertEquals("提交成功,谢谢您的反馈!", ShadowToast.getTextOfLatestToast());
		// Reads the stored feedback from the "opinion" table rows filed under the sender's
		// username.
		JSONObject opinion = rows("opinion", "OFUSERNAME", "13900000001").getJSONObject(0);
		assertEquals("通知页面打不开", opinion.getString("OPCONTENT"));
		assertEquals("程序错误", opinion.getString("OPTYPE"));
	}

	@Test
	public void aNewPasswordFromTheProfileNeedsTheOldOneAndIsTheOneTheNextLoginTakes() {
		assertNotNull(login("13800000004", "123456"));
		device.click(R.id.rb_me);
		device.click(R.id.rr_persion_info);
		assertNotNull(device.waitFor(PersonInformationAcivity.class, 20000));
		device.click(R.id.rr_password);
		assertNotNull(device.waitFor(ChangPasswordActivity.class, 20000));
		device.type(R.id.et_password0, "111111");
		// The new password is typed with a trailing space, yet the saved password has none, so the
		// app trims it before saving.
		device.type(R.id.et_password1, "654321 ");
		device.type(R.id.et_password2, "654320");
		device.click(R.id.tv_ok);
		// An old password that does not match is checked first, then a mismatched pair of new
		// passwords, and only then the valid change.
		assertEquals("原始密码不一样,请重试!", ShadowToast.getTextOfLatestToast());
		device.type(R.id.et_password0, "123456");
		device.click(R.id.tv_ok);
		assertEquals("密码不一致,请重新输入!", ShadowToast.getTextOfLatestToast());
		device.type(R.id.et_password2, "654321 ");
		device.click(R.id.tv_ok);
		assertEquals("修改密码成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("654321", PrefsUtils.readPrefs(device.app, "password"));
		assertTrue(device.top() instanceof PersonInformationAcivity);

		device.back();
		// The logout helper works from the main screen, so the profile screen is closed first.
		logout();
		assertNull(login("13800000004", "123456"));
		assertNotNull(login("13800000004", "654321"));
	}

	@Test
	public void aParentCompletesTheProfileAndReadsItBack() throws Exception {
		assertNotNull(login("13900000001", "123456"));
		device.click(R.id.rb_me);
		device.click(R.id.rr_persion_info);
		assertNotNull(device.waitFor(PersonInformationAcivity.class, 20000));
		assertEquals("13900000001", device.text(R.id.tv_account));
		assertEquals("家长", device.text(R.id.tv_position));
		assertEquals("大一班", device.text(R.id.tv_classname));
		device.click(R.id.rr_parents_information);
		assertNotNull(device.waitFor(ParentsPerfectInformationActivity.class, 20000));
		// The name field is filled asynchronously, so the test waits for it before typing.
		assertTrue(device.waitFor(() -> "刘小明爸爸".equals(device.text(R.id.et_parents_name)), 10000));
		device.type(R.id.et_parents_time, "1985-05-01");
		device.type(R.id.et_parents_emails, "liu@example.com");
		device.type(R.id.et_parents_places, "北京市朝阳区");
		device.type(R.id.et_parents_workutil, "童心园");
		device.type(R.id.et_perents_persion, "是");
		device.click(R.id.bt_submit);
		assertTrue(device.waitFor(() -> device.top() instanceof PersonInformationAcivity, 10000));
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// The address is checked on the user row, which proves the form reached the server and not
		// only local state.
		assertEquals("北京市朝阳区", user("13900000001").getString("ADDRESS"));

		device.click(R.id.rr_parents_information);
		assertNotNull(device.waitFor(ParentsPerfectInformationActivity.class, 20000));
		assertTrue(device.waitFor(() -> "北京市朝阳区".equals(device.text(R.id.et_parents_places)), 10000));
		assertEquals("1985-05-01", device.text(R.id.et_parents_time));
		assertEquals("liu@example.com", device.text(R.id.et_parents_emails));
		assertEquals("童心园", device.text(R.id.et_parents_workutil));
		assertEquals("是", device.text(R.id.et_perents_persion));
	}

	@Test
	public void aFatherAddsTheGrandfatherWhoLogsInWithThePasswordSentToHisPhone() {
		assertNotNull(login("13900000001", "123456"));
		familyNumbers();
		// Seeded data has no family numbers for this father, so the list starts empty.
		assertEquals(0, ((ListView) device.top().findViewById(R.id.lv_familynumberlist)).getAdapter().getCount());
		addRelative("刘建国", "13700000003", "爷爷");
		assertTrue(device.waitFor(() -> device.top() instanceof FamilyNumberListActivity, 10000));
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		ListView list = (ListView) device.top().findViewById(R.id.lv_familynumberlist);
		assertTrue(device.waitFor(() -> list.getAdapter().getCount() == 1, 10000));
		// Builds row 0 from the adapter directly, so its texts can be read without laying out the
		// list.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("刘小明的爷爷", ((TextView) row.findViewById(R.id.tv_familynumber_name)).getText().toString());
		assertEquals("137*****003", ((TextView) row.findViewById(R.id.tv_familynumber_number)).getText().toString());

		device.back();
		logout();
		assertNotNull(login("13700000003", lastSms("13700000003")));
		device.click(R.id.rb_me);
		assertEquals("刘小明的爷爷", device.text(R.id.tv_persion_name));
		// The family-number entry is hidden for the grandfather, while familyNumbers asserts it is
		// visible for a father.
		assertEquals(View.GONE, device.top().findViewById(R.id.rr_add_number).getVisibility());
	}

	@Test
	public void aRelativeIsRefusedWhenTheNumberIsAnAccountOrTheChildHasThatRelation() {
		assertNotNull(login("13900000001", "123456"));
		familyNumbers();
		// 13800000001 already has an account, so the server refuses it as a relative.
		addRelative("王园长", "13800000001", "爷爷");
		assertTrue(device.waitFor(() -> "用户已存在".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// Only number and relation are retyped; the other fields keep their values from
		// addRelative.
		device.type(R.id.et_familynumber_number, "13700000004");
		device.type(R.id.et_familynumber_appellation, "爸爸");
		device.click(R.id.bt_submit);
		// The child already has a father, so a second "爸爸" is refused and the form stays open.
		assertTrue(device.waitFor(() -> "学生该称谓的家长已存在".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertTrue(device.top() instanceof AddFamilyNumberAtivity);
	}

	/** As a user: the login screen, account and password, "登录"; the main screen, or null when the login stops. */
	private MainActivity login(String account, String password) {
		// The toast count is taken just before the click, so the wait can end on a toast this
		// login raised, such as a wrong password, and not on an older one.
		device.start(LoginActivity.class);
		device.type(R.id.et_accounts, account);
		device.type(R.id.et_password, password);
		int toasts = ShadowToast.shownToastCount();
		device.click(R.id.bt_login);
		// The wait ends on the main screen, the lock screen or a new toast, whichever comes first
		// within 20 s. Anything other than the main screen returns null.
		device.waitFor(() -> device.top() instanceof MainActivity || device.top() instanceof LoginLockActivity
				|| ShadowToast.shownToastCount() > toasts, 20000);
		return device.top() instanceof MainActivity ? (MainActivity) device.top() : null;
	}

	/** From the main screen: the "me" tab, settings. */
	private void settings() {
		device.click(R.id.rb_me);
		device.click(R.id.rr_main_set);
		// Waits up to 20 s, because opening the screen may be asynchronous.
		assertNotNull(device.waitFor(SetActivity.class, 20000));
	}

	/** From the main screen: settings, about. */
	private void about() {
		settings();
		device.click(R.id.rr_about);
		assertNotNull(device.waitFor(AboutActivity.class, 20000));
	}

	/** From the main screen: settings, "退出", confirmed. */
	private void logout() {
		settings();
		device.click(R.id.tv_edit);
		// The confirm dialog's tv_exit entry performs the logout.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_exit).performClick();
		assertNotNull(device.waitFor(LoginActivity.class, 20000));
		// Lets pending work run for half a second before the next step, which usually logs in
		// again.
		device.run(500);
	}

	/** From the main screen: the "me" tab, family numbers (shown to a father or mother). */
	private void familyNumbers() {
		device.click(R.id.rb_me);
		// Fails early if the logged-in user is not one the entry is shown to.
		assertEquals(View.VISIBLE, device.top().findViewById(R.id.rr_add_number).getVisibility());
		device.click(R.id.rr_add_number);
		assertNotNull(device.waitFor(FamilyNumberListActivity.class, 20000));
	}

	/** From the family numbers: "add", the form filled in (the relation and first-contact fields take the picked text). */
	private void addRelative(String name, String number, String relation) {
		device.click(R.id.tv_add);
		assertNotNull(device.waitFor(AddFamilyNumberAtivity.class, 20000));
		device.type(R.id.et_familynumber_name, name);
		device.type(R.id.et_familynumber_number, number);
		device.type(R.id.et_familynumber_appellation, relation);
		device.type(R.id.et_familynumber_places, "北京市朝阳区");
		device.type(R.id.et_familynumber_persion, "否");
		device.click(R.id.bt_submit);
	}

	/** Presses the screen's "send code" and waits for the countdown and the SMS; the code the SMS brought. */
	private String sms(int send, int countdown, String number) {
		// Counts the SMS rows to the number before the click, so the wait needs a new row and an
		// older code cannot satisfy it.
		int before = rows("sms", "TO", number).length();
		device.click(send);
		// The countdown text switching to "重新发送" marks that the app has handled the send; both
		// conditions must hold within 10 s.
		assertTrue(device.waitFor(() -> device.text(countdown).startsWith("重新发送") && rows("sms", "TO", number).length() > before, 10000));
		return lastSms(number);
	}

	/** The last text message the stand-in sent to the number (what that phone shows). */
	private static String lastSms(String number) {
		JSONArray sms = rows("sms", "TO", number);
		// Takes the TEXT field of the last row in the array; the tests treat that text as the
		// whole code or password.
		return sms.optJSONObject(sms.length() - 1).optString("TEXT");
	}

	/** A code that is not the given one. */
	private static String wrong(String code) {
		// Example: for "000000" it returns "000001"; for any other code, such as "482913", it
		// returns "000000".
		return code.equals("000000") ? "000001" : "000000";
	}

	/** The stand-in's rows of the table with the column's value. */
	private static JSONArray rows(String table, String column, String value) {
		try {
			// The query string is built without URL encoding, so callers pass plain table, column
			// and number values.
			return new JSONArray(Device.admin("rows?table=" + table + "&" + column + "=" + value));
		} catch (org.json.JSONException e) {
			// Rethrows unchecked so the method can be used inside the waitFor condition in sms and
			// by callers without a throws clause.
			throw new RuntimeException(e);
		}
	}

	/** The stand-in's user row. */
	private static JSONObject user(String username) throws Exception {
		// Takes the first matching row; getJSONObject(0) throws a JSONException when no row
		// matches.
		return rows("user", "USERNAME", username).getJSONObject(0);
	}

	/** The do-not-disturb field of the user's vCard, as the XMPP server keeps it. */
	private static String vCard(String username) {
		return XmppService.getVCard(XmppConnection.getConnection(), username + "@" + Constants.openfireIp);
	}

	/**
	 * Reads the whole stream as UTF-8 text and closes it, even when the read fails.
	 */
	private static String read(InputStream in) throws Exception {
		try (InputStream i = in) {
			return new String(i.readAllBytes(), "UTF-8");
		}
	}

	/** This phone's IMEI. */
	private void imei(String imei) {
		// Sets the device id that the Robolectric TelephonyManager reports; null makes the phone
		// report no IMEI.
		shadowOf((TelephonyManager) device.app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
	}
}
