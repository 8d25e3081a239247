/*
 * Runs end-to-end scenarios for attendance and leave on Robolectric. Before every test, a reset
 * through Device.admin restores the seed, so list counts start from the same rows. Each test logs
 * in as one of the two accounts, drives screens through Device, and polls with waitFor for text,
 * counts and toasts that appear after a load. Private helpers read lists through their inner
 * adapters, build a fresh row view for each read, and check stored rows through an admin query.
 */
package com.example.tongxinyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import com.example.tongxinyuan.activity.AddBabyLeaveActivity;
import com.example.tongxinyuan.activity.AttendanceActivity;
import com.example.tongxinyuan.activity.BabyInformationActivity;
import com.example.tongxinyuan.activity.BabyLeaveActivity;
import com.example.tongxinyuan.activity.BabyLeaveDetailActivity;
import com.example.tongxinyuan.activity.TeacherBabyLeaveActivity;
import com.example.tongxinyuan.activity.TeacherBabyLeaveDetailActivity;
import com.minovan.txy.activity.IntelligentTransportationActivity;
import com.minovan.txy.activity.ParentIntellgentActivity;
import com.minovan.txy.activity.PreviewPictureSchActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The parent's attendance calendar and records, the class teacher's pick-up desk, a parent's leave for the child, the
 * teacher's leave list. Seed: 刘小明 (class 大一班, parent 13900000001) swiped in and out yesterday and
 * swiped an invalid card today; 王小刚 of the same class swiped in today and has a pending leave the day after tomorrow.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

	/**
	 * Login numbers: PARENT is the seeded parent, and TEACHER is the account that opens the
	 * pick-up desk and handles leaves.
	 */
	static final String PARENT = "13900000001", TEACHER = "13800000002";

	private final Device device = new Device();

	@Before
	public void reset() {
		// Without the reset, leaves filed by an earlier test would break the exact counts of 1 and
		// 2 that are asserted below.
		Device.admin("reset");
	}

	@Test
	public void aLeaveForTomorrowIsPendingUntilTheClassTeacherApprovesItAtThePickUpDesk() {
		device.logIn(PARENT);
		ListView leaves = fileLeave("去看奶奶");
		assertEquals("审核中", text(row(leaves, 0), R.id.tv_pass));
		// The form's default start is tomorrow; only the first five characters, the MM-dd part,
		// are compared, so the time after them may vary.
		assertEquals(day(1, "MM-dd"), text(row(leaves, 0), R.id.tv_right_time).substring(0, 5));
		leaves.performItemClick(row(leaves, 0), 0, 0);
		assertNotNull(device.waitFor(BabyLeaveDetailActivity.class, 20000));
		// The detail screen fills its fields after a load, so the status is polled rather than
		// read at once.
		assertTrue(device.waitFor(() -> "审核中".equals(device.text(R.id.tv_pass)), 20000));
		assertEquals("去看奶奶", device.text(R.id.tv_ress));
		device.shot("att-parent-leave-pending");
		device.logOut();

		device.logIn(TEACHER);
		device.openWork("智慧接送");
		assertNotNull(device.waitFor(IntelligentTransportationActivity.class, 20000));
		// The new leave starts tomorrow; the desk is moved with week_next before its leave tab is
		// opened, where exactly one row is expected.
		device.click(R.id.week_next);
		device.click(R.id.bt_leave);
		ListView desk = (ListView) device.top().findViewById(R.id.lv_leave);
		assertTrue(device.waitFor(() -> count(desk) == 1, 20000));
		device.shot("att-desk-leave");
		View leave = row(desk, 0);
		assertEquals("刘小明", text(leave, R.id.tv_name));
		// Clicking the rendered row's button acts on the adapter's item; the row is then rendered
		// again to read the changed label.
		leave.findViewById(R.id.bt_ok).performClick();
		assertTrue(device.waitFor(() -> "确认成功".equals(ShadowToast.getTextOfLatestToast()), 20000));
		assertEquals("已确认", text(row(desk, 0), R.id.bt_ok));
		device.logOut();

		device.logIn(PARENT);
		// The parent's list holds only this one leave; the other seeded leave belongs to another
		// child.
		device.openWork("宝贝请假");
		BabyLeaveActivity mine = device.waitFor(BabyLeaveActivity.class, 20000);
		ListView list = (ListView) mine.findViewById(R.id.lv_leave);
		assertTrue(device.waitFor(() -> count(list) == 1, 20000));
		assertEquals("通过", text(row(list, 0), R.id.tv_pass));
		device.shot("att-parent-leaves");
	}

	@Test
	public void theTeacherRefusesALeaveWithARemarkFromTheLeaveList() {
		device.logIn(PARENT);
		fileLeave("回老家");
		device.logOut();

		device.logIn(TEACHER);
		device.openWork("宝贝请假");
		TeacherBabyLeaveActivity teacher = device.waitFor(TeacherBabyLeaveActivity.class, 20000);
		ListView list = (ListView) teacher.findViewById(R.id.lv_teacherleave);
		// The teacher sees both pending leaves of the class: the seeded one and the one just
		// filed.
		assertTrue(device.waitFor(() -> count(list) == 2, 20000));
		device.shot("att-teacher-leaves");
		// Row order is not fixed, so the filed leave is located by checking the child's name in
		// the first row.
		int mine = "刘小明".equals(text(row(list, 0), R.id.tv_name)) ? 0 : 1;
		assertEquals("审核中", text(row(list, mine), R.id.tv_pass));
		list.performItemClick(row(list, mine), mine, mine);
		assertNotNull(device.waitFor(TeacherBabyLeaveDetailActivity.class, 20000));
		assertTrue(device.waitFor(() -> "回老家".equals(device.text(R.id.tv_yuanyin)), 20000));
		// rb2 with a remark is a refusal: the teacher's list then shows 不同意, while the parent's
		// detail shows 不通过 for the same leave.
		device.click(R.id.rb2);
		device.type(R.id.et_content, "本周有体检，请改期");
		device.shot("att-teacher-leave-detail");
		device.click(R.id.bt_commit);
		assertTrue(device.waitFor(() -> device.top() == teacher, 20000));
		assertEquals("更新成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(device.waitFor(() -> "不同意".equals(text(row(list, mine), R.id.tv_pass)), 20000));
		device.logOut();

		device.logIn(PARENT);
		device.openWork("宝贝请假");
		ListView leaves = (ListView) device.waitFor(BabyLeaveActivity.class, 20000).findViewById(R.id.lv_leave);
		assertTrue(device.waitFor(() -> count(leaves) == 1, 20000));
		leaves.performItemClick(row(leaves, 0), 0, 0);
		assertNotNull(device.waitFor(BabyLeaveDetailActivity.class, 20000));
		assertTrue(device.waitFor(() -> "不通过".equals(device.text(R.id.tv_pass)), 20000));
		assertEquals("本周有体检，请改期", device.text(R.id.tv_beizu));
	}

	@Test
	public void theTeachersConfirmationsShowInTheParentsCalendarAndRecords() {
		device.logIn(TEACHER);
		device.openWork("智慧接送");
		assertNotNull(device.waitFor(IntelligentTransportationActivity.class, 20000));
		ListView arrivals = (ListView) device.top().findViewById(R.id.lv_toschool);
		assertTrue(device.waitFor(() -> count(arrivals) == 2, 20000));
		View wang = row(arrivals, index(arrivals, "王小刚"));
		assertEquals("已到校", text(wang, R.id.tv_type));
		assertEquals("08:05:12", text(wang, R.id.tv_time));
		wang.findViewById(R.id.iv_screenshot).performClick();
		PreviewPictureSchActivity picture = device.waitFor(PreviewPictureSchActivity.class, 20000);
		// The photo path is the configured card-picture base plus the seeded file; fetch returns
		// -1 on any error, so a positive size proves the server served bytes.
		assertEquals(com.example.tongxinyuan.application.Constants.cardpic + "seed/80001.jpg", picture.getIntent().getStringExtra("photopath"));
		assertTrue(fetch(picture.getIntent().getStringExtra("photopath")) > 0);
		device.run(1000);
		device.shot("att-card-picture");
		device.back();

		int liu = index(arrivals, "刘小明");
		// Today's seeded swipe for this child is invalid, so the desk shows no clock-in until the
		// teacher confirms.
		assertEquals("未打卡", text(row(arrivals, liu), R.id.tv_type));
		row(arrivals, liu).findViewById(R.id.bt_ok).performClick();
		assertTrue(device.waitFor(() -> "已到校".equals(text(row(arrivals, liu), R.id.tv_type)), 20000));
		assertEquals("确认成功", ShadowToast.getTextOfLatestToast());
		device.run(2000); // the desk reloads its list after a confirmation; a user taps on after it
		// Tapping the health label marks the child as abnormal; the parent's red health marker
		// checked later comes from this step.
		row(arrivals, liu).findViewById(R.id.tv_health_type).performClick();
		assertTrue(device.waitFor(() -> "卫生保健异常".equals(text(row(arrivals, liu), R.id.tv_health_type)), 20000));
		device.shot("att-desk-arrivals");
		device.click(R.id.bt_leaveschool);
		ListView departures = (ListView) device.top().findViewById(R.id.lv_leaveschool);
		assertTrue(device.waitFor(() -> count(departures) == 2, 20000));
		row(departures, index(departures, "刘小明")).findViewById(R.id.bt_ok).performClick();
		// index runs again inside the condition because the list reloads after each confirmation
		// and its rows may change order.
		assertTrue(device.waitFor(() -> "已离校".equals(text(row(departures, index(departures, "刘小明")), R.id.tv_type)), 20000));
		device.click(R.id.bt_info);
		ListView records = (ListView) device.top().findViewById(R.id.lv_info);
		assertTrue(device.waitFor(() -> count(records) == 2, 20000));
		// The records keep the invalid swipe with its (无效) mark even after the teacher confirmed
		// the arrival.
		assertEquals("入校刷卡(无效)", text(row(records, index(records, "刘小明")), R.id.tv_card));
		device.shot("att-desk-records");
		device.logOut();

		device.logIn(PARENT);
		device.openWork("宝贝信息");
		assertNotNull(device.waitFor(BabyInformationActivity.class, 20000));
		device.run(1500);
		device.click(R.id.rr_attendance);
		ParentIntellgentActivity calendar = device.waitFor(ParentIntellgentActivity.class, 20000);
		ListView swipes = (ListView) calendar.findViewById(R.id.lv_intell);
		assertTrue(device.waitFor(() -> count(swipes) >= 1, 20000));
		View month = calendar.findViewById(R.id.calendarCard);
		// Today's cell reads the day number, a newline and 到离; for the 7th of a month the text is
		// "7\n到离", found anywhere in the card.
		assertTrue(cellText(month, day(0, "d") + "\n到离"));
		device.shot("att-parent-calendar");
		device.back();

		device.click(R.id.tt_attendance);
		AttendanceActivity days = device.waitFor(AttendanceActivity.class, 20000);
		ListView list = (ListView) days.findViewById(R.id.lv_attendance);
		View today = row(list, 0);
		assertEquals(day(0, "yyyy-MM-dd"), text(today, R.id.tv_right_time));
		// Green arrival and departure match the two confirmations, and red health matches the
		// abnormal mark set at the desk.
		assertEquals(days.getResources().getColor(R.color.green), color(today, R.id.iv_sangxue));
		assertEquals(days.getResources().getColor(R.color.red), color(today, R.id.iv_baojian));
		assertEquals(days.getResources().getColor(R.color.green), color(today, R.id.iv_fangxue));
		device.shot("att-parent-attendance");
	}

	@Test
	public void aLeaveStartingInThePastOrOverlappingAnotherIsRefused() {
		device.logIn(PARENT);
		fileLeave("看病");
		device.click(R.id.tv_add);
		assertNotNull(device.waitFor(AddBabyLeaveActivity.class, 20000));
		device.type(R.id.et_yuanyin, "回老家");
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -1);
		pickTime(R.id.rr_start, c);
		device.click(R.id.bt_commit);
		// c is now yesterday at the current clock time, so the chosen start lies in the past.
		assertEquals("开始时间不能小于当前时间", ShadowToast.getTextOfLatestToast());

		// -1 plus 3 gives the day after tomorrow, which falls inside the filed leave running from
		// tomorrow to that day, so the overlap message is expected.
		c.add(Calendar.DATE, 3);
		pickTime(R.id.rr_start, c);
		device.click(R.id.bt_commit);
		assertEquals("在该时间段已经有请假", ShadowToast.getTextOfLatestToast());
		assertTrue(device.top() instanceof AddBabyLeaveActivity);
		// A single stored leave row for the seeded student number means neither refused submission
		// reached the server.
		assertEquals(1, rows("leave", "STUDENT_NUM", "20150001").length());
	}

	/** From the main screen: 宝贝请假, a leave with the form's own times (from tomorrow to the day after); the list. */
	private ListView fileLeave(String reason) {
		device.openWork("宝贝请假");
		BabyLeaveActivity leaves = device.waitFor(BabyLeaveActivity.class, 20000);
		ListView list = (ListView) leaves.findViewById(R.id.lv_leave);
		// Counting only after an adapter exists keeps before from being a false 0 taken before the
		// list loaded.
		assertTrue(device.waitFor(() -> list.getAdapter() != null, 20000));
		int before = count(list);
		device.click(R.id.tv_add);
		assertNotNull(device.waitFor(AddBabyLeaveActivity.class, 20000));
		device.type(R.id.et_yuanyin, reason);
		device.shot("att-add-leave");
		device.click(R.id.bt_commit);
		assertTrue(device.waitFor(() -> device.top() == leaves && count(list) == before + 1, 10000));
		assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
		return list;
	}

	/** Taps a date-time row and sets the date, then the time, in its two dialogs. */
	private void pickTime(int id, Calendar c) {
		device.click(id);
		// The date dialog is the latest one; confirming it opens the time dialog, and the short
		// run lets that dialog appear before it is fetched.
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar.MONTH is zero-based, which is what updateDate expects, so no +1 is needed here.
		date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		device.run(100);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		device.run(100);
	}

	private static ListAdapter adapter(ListView list) {
		ListAdapter a = list.getAdapter();
		// Lists with header or footer views wrap their adapter; unwrapping keeps counts and
		// positions limited to data rows.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static int count(ListView list) {
		// A list with no adapter yet counts as 0, so waitFor can poll before the first load.
		return list.getAdapter() == null ? 0 : adapter(list).getCount();
	}

	/** The list's row as its adapter makes it (its buttons act on that row). */
	private static View row(ListView list, int i) {
		// A null convertView makes the adapter build a new view on each call, so reading a changed
		// row needs a fresh call.
		return adapter(list).getView(i, null, list);
	}

	/** The row whose name is that. */
	private static int index(ListView list, String name) {
		for (int i = 0; i < count(list); i++) {
			if (name.equals(text(row(list, i), R.id.tv_name))) return i;
		}
		throw new AssertionError("no row " + name);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static int color(View v, int id) {
		return ((ColorDrawable) v.findViewById(id).getBackground()).getColor();
	}

	/** Whether a text view under v reads that. */
	private static boolean cellText(View v, String text) {
		if (v instanceof TextView) return text.equals(((TextView) v).getText().toString());
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				if (cellText(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
			}
		}
		return false;
	}

	/** The day n days from today in the format. */
	private static String day(int n, String format) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, n);
		// Uses the default locale and time zone; day(1, "MM-dd") gives tomorrow's month and day,
		// such as 03-09.
		return new SimpleDateFormat(format).format(c.getTime());
	}

	private static int fetch(String url) {
		try (InputStream in = new URL(url).openStream()) {
			// Any failure, from a bad address to a refused connection, gives -1, so a result above
			// 0 means bytes really arrived.
			return in.readAllBytes().length;
		} catch (Exception e) {
			return -1;
		}
	}

	private static JSONArray rows(String table, String column, String value) {
		try {
			// The query string goes into the path unencoded, which works for the plain ASCII
			// values used here; checked exceptions become RuntimeException, so callers need no
			// throws clause.
			return new JSONArray(Device.admin("rows?table=" + table + "&" + column + "=" + value));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
