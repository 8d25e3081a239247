/*
 * Drives the office approval screens end to end on a Robolectric device against a running server.
 * Each test logs in as one account, fills and submits a form, then logs in as the approver to act
 * on it from the to-do list, and then checks the lists, detail screens and process trace. The
 * private helpers copy a user's gestures: choosing from dialogs, setting dates, drawing a
 * signature and tapping list rows by title. They read results straight off adapters. soap posts
 * the calls another user's phone would make, to seed or check server state without the UI, and
 * most checks go through device.waitFor with a timeout because results arrive asynchronously.
 */
package com.example.tongxinyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.example.tongxinyuan.activity.AttachmentActivity;
import com.example.tongxinyuan.activity.CreateForLeaveActivity;
import com.example.tongxinyuan.activity.CreateOfficialActivity;
import com.example.tongxinyuan.activity.CreatePurchaseActivity;
import com.example.tongxinyuan.activity.DailyExpenseDetailActivity;
import com.example.tongxinyuan.activity.ExpenseDetailActivity;
import com.example.tongxinyuan.activity.ForLeaveActivity;
import com.example.tongxinyuan.activity.ForLeaveDetailActivity;
import com.example.tongxinyuan.activity.HaveToDoActivity;
import com.example.tongxinyuan.activity.MaterialApplicationDetailActiviy;
import com.example.tongxinyuan.activity.OfficialActivity;
import com.example.tongxinyuan.activity.OfficialDetailActivity;
import com.example.tongxinyuan.activity.ProcessActivity;
import com.example.tongxinyuan.activity.PurchaseActivity;
import com.example.tongxinyuan.activity.PurchaseDetailActivity;
import com.example.tongxinyuan.activity.StartActivity;
import com.example.tongxinyuan.activity.ToDoActivity;
import com.example.tongxinyuan.activity.ToDoDailyExpenseActivity;
import com.example.tongxinyuan.activity.ToDoForLeaveActivity;
import com.example.tongxinyuan.activity.ToDoMaterialApplicationActiviy;
import com.example.tongxinyuan.activity.ToDoOfficialActivity;
import com.example.tongxinyuan.activity.ToDoPurchaseActivity;
import com.example.tongxinyuan.activity.TxtPreviewActivity;
import com.example.tongxinyuan.activity.WorkDetailActivity;
import com.minovan.txy.bean.ChatEy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The office workflows, from filing to approval, the to-do, done and initiated lists and the pushes. */
@RunWith(RobolectricTestRunner.class)
public class WorkflowTest {

	/**
	 * Accounts are phone numbers, but the screens show them under display names: TEACHER's
	 * requests show 李老师, DOCTOR's stored requests show 赵医生, and picking 王园长 as approver routes a
	 * step to PRINCIPAL. The same numbers go into soap calls as leadership and operatorId.
	 */
	static final String PRINCIPAL = "13800000001", TEACHER = "13800000002", DOCTOR = "13800000004";

	/**
	 * JUnit creates a new test instance for each test method, so every test gets its own Device.
	 */
	private final Device device = new Device();

	@Before
	public void reset() {
		// Runs before every test, and the counts asserted below rely on it. The principal starts
		// with two stored to-dos (the requisition and the expense claim), and done and initiated
		// lists start from a known state, whatever earlier tests did.
		Device.admin("reset");
	}

	@Test
	public void aTeacherFilesALeaveThePrincipalSignsItAndTheTeacherSeesItApproved() {
		device.logIn(TEACHER);
		device.openWork("请假申请");
		ForLeaveActivity list = device.waitFor(ForLeaveActivity.class, 20000);
		device.click(R.id.tv_add);
		assertNotNull(device.waitFor(CreateForLeaveActivity.class, 20000));
		// Lets the freshly opened form run for 1500 ms of device time before its fields are typed
		// into and its pickers opened.
		device.run(1500);
		device.type(R.id.et_title, "病假两天");
		choose(R.id.et_senpiren, "王园长");
		choose(R.id.et_type, "病假");
		// pickTime takes a one-based month and subtracts one for the date dialog, so 2030, 5, 6
		// becomes updateDate(2030, 4, 6), that is 6 May 2030 08:00. The end, 7 May 17:30, is
		// later, so the form accepts it.
		pickTime(R.id.et_start, 2030, 5, 6, 8, 0);
		pickTime(R.id.et_end, 2030, 5, 7, 17, 30);
		device.type(R.id.et_yuanyin, "发烧");
		device.type(R.id.et_siyou, "请张老师代课");
		device.click(R.id.bt_submit);
		// Compares by identity: submitting must close the form and return to the same list
		// instance opened above, not start a new one.
		assertTrue(device.waitFor(() -> device.top() == list, 10000));
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		ListView leaves = (ListView) list.findViewById(R.id.lv_leave);
		assertTrue(device.waitFor(() -> count(leaves) == 1, 20000));
		device.logOut();

		device.logIn(PRINCIPAL);
		// The badge is the two stored to-dos plus the leave just filed: 2 + 1 = 3.
		assertEquals("3", toDoCount());
		ToDoActivity todo = openToDo();
		ListView tasks = (ListView) todo.findViewById(R.id.lv_todo);
		assertTrue(device.waitFor(() -> count(tasks) == 3, 20000));
		clickRow(tasks, "病假两天");
		ToDoForLeaveActivity approve = device.waitFor(ToDoForLeaveActivity.class, 20000);
		// The applicant field shows the teacher's display name, not the login number.
		assertTrue(device.waitFor(() -> "李老师".equals(device.text(R.id.et_senqingren)), 20000));
		device.shot("wf-leave-todo");
		choose(R.id.et_pifuyijian, "同意");
		device.type(R.id.et_pisiyijian, "注意休息");
		sign(approve.findViewById(R.id.pv));
		((View) approve.findViewById(R.id.pv).getParent().getParent()).scrollTo(0, 10000);
		device.shot("wf-leave-signed");
		device.click(R.id.bt_submit);
		// Approving without choosing a next approver opens a confirmation that the flow will end
		// (see the last test). The positive button confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertNotNull(device.waitFor(ToDoActivity.class, 10000));
		assertEquals("审批成功", ShadowToast.getTextOfLatestToast());
		// The signed leave leaves the to-do list, so 3 rows become 2.
		assertTrue(device.waitFor(() -> count(tasks) == 2, 20000));
		device.logOut();

		device.logIn(TEACHER);
		device.openWork("请假申请");
		ForLeaveActivity mine = device.waitFor(ForLeaveActivity.class, 20000);
		ListView rows = (ListView) mine.findViewById(R.id.lv_leave);
		// The approved leave still appears in the applicant's own list.
		assertTrue(device.waitFor(() -> count(rows) == 1, 20000));
		clickRow(rows, "病假两天");
		assertNotNull(device.waitFor(ForLeaveDetailActivity.class, 20000));
		assertTrue(device.waitFor(() -> "病假".equals(device.text(R.id.et_type)), 20000));
		device.click(R.id.rr_liuceng);
		ProcessActivity process = device.waitFor(ProcessActivity.class, 20000);
		device.run(300);
		device.shot("wf-leave-process");
		// The trace has one group per step, each naming who handled it and the decision.
		assertEquals(Arrays.asList("处理人:王园长  处理结果:同意"), groups(process));
		ExpandableListView steps = (ExpandableListView) process.findViewById(R.id.expandlist);
		// Inflates the first step's child row straight from the adapter, so the opinion and
		// signature can be read without expanding the group on screen.
		View child = steps.getExpandableListAdapter().getChildView(0, 0, true, null, steps);
		assertEquals("处理意见: 注意休息", ((TextView) child.findViewById(R.id.culiyijian)).getText().toString());
		ImageView signature = (ImageView) child.findViewById(R.id.iv_pic);
		assertEquals(View.VISIBLE, signature.getVisibility());
		// A drawable here shows that the stroke drawn by sign was stored and loaded back.
		assertNotNull(signature.getDrawable());
	}

	@Test
	public void aBusinessTripWithALoanIsFiledAndApproved() {
		device.logIn(TEACHER);
		device.openWork("差旅申请");
		OfficialActivity list = device.waitFor(OfficialActivity.class, 20000);
		device.click(R.id.tv_add);
		assertNotNull(device.waitFor(CreateOfficialActivity.class, 20000));
		device.run(1500);
		device.type(R.id.et_biaoti, "赴杭州参加教研会");
		choose(R.id.et_senpiren, "王园长");
		choose(R.id.et_type, "火车(高铁)");
		device.type(R.id.et_mudidi, "杭州");
		device.type(R.id.et_dianhua, "13800000002");
		pickTime(R.id.et_start, 2030, 4, 10, 7, 0);
		pickTime(R.id.et_end, 2030, 4, 12, 20, 0);
		device.type(R.id.et_feiyong, "1500");
		device.type(R.id.et_yuanyin, "全市学前教研会");
		// The loan amount field is filled after answering 是, and both values are checked on the
		// approver's and the done screens.
		choose(R.id.et_jiekuan, "是");
		device.type(R.id.et_jine, "800");
		device.click(R.id.bt_submit);
		assertTrue(device.waitFor(() -> device.top() == list, 10000));
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		ListView trips = (ListView) list.findViewById(R.id.lv_official);
		assertTrue(device.waitFor(() -> count(trips) == 1, 20000));
		device.logOut();

		device.logIn(PRINCIPAL);
		ToDoActivity todo = openToDo();
		clickRow(todo.findViewById(R.id.lv_todo), "赴杭州参加教研会");
		assertNotNull(device.waitFor(ToDoOfficialActivity.class, 20000));
		assertTrue(device.waitFor(() -> "1500".equals(device.text(R.id.et_feiyong)), 20000));
		assertEquals("800", device.text(R.id.et_jine));
		choose(R.id.et_pifuyijian, "同意");
		device.click(R.id.bt_submit);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertNotNull(device.waitFor(ToDoActivity.class, 10000));
		assertEquals("审批成功", ShadowToast.getTextOfLatestToast());

		// Back from the to-do list to the main screen, where the work entries are opened.
		device.back();
		device.openWork("我的已办");
		HaveToDoActivity done = device.waitFor(HaveToDoActivity.class, 20000);
		// Only this trip has been handled since the reset, so the done list has one row.
		assertTrue(device.waitFor(() -> count(done.findViewById(R.id.lv_havetodo)) == 1, 20000));
		clickRow(done.findViewById(R.id.lv_havetodo), "赴杭州参加教研会");
		assertNotNull(device.waitFor(OfficialDetailActivity.class, 20000));
		assertTrue(device.waitFor(() -> "杭州".equals(device.text(R.id.et_mudedi)), 20000));
		assertEquals("1500", device.text(R.id.et_feiyong));
		assertEquals("是", device.text(R.id.et_sifoujiekuan));
		assertEquals("800", device.text(R.id.et_jiekuanjine));
		device.shot("wf-trip-detail");
	}

	@Test
	public void aRefusedPurchaseGoesBackToTheApplicantWhoResubmitsItAndItIsApproved() {
		device.logIn(TEACHER);
		device.openWork("采购申请");
		PurchaseActivity list = device.waitFor(PurchaseActivity.class, 20000);
		device.click(R.id.tv_add);
		assertNotNull(device.waitFor(CreatePurchaseActivity.class, 20000));
		device.run(1500);
		device.type(R.id.et_title, "阅读角绘本采购");
		choose(R.id.et_senpiren, "王园长");
		device.type(R.id.et_caigoujine, "1200");
		device.type(R.id.et_caigouxuqiu, "绘本30套");
		device.type(R.id.et_yongtu, "大一班阅读角");
		device.click(R.id.bt_submit);
		assertTrue(device.waitFor(() -> device.top() == list, 10000));
		device.logOut();

		device.logIn(PRINCIPAL);
		ToDoActivity todo = openToDo();
		clickRow(todo.findViewById(R.id.lv_todo), "阅读角绘本采购");
		assertNotNull(device.waitFor(ToDoPurchaseActivity.class, 20000));
		assertTrue(device.waitFor(() -> "绘本30套".equals(device.text(R.id.et_yuanyin)), 20000));
		assertEquals("大一班阅读角", device.text(R.id.et_yongtu));
		// A refusal ends the step without the confirmation dialog, so no button is clicked here.
		choose(R.id.et_pifuyijian, "不同意");
		device.type(R.id.et_pisiyijian, "预算偏高,请压缩到800元");
		device.click(R.id.bt_submit);
		assertNotNull(device.waitFor(ToDoActivity.class, 10000));
		assertEquals("审批成功", ShadowToast.getTextOfLatestToast());
		device.logOut();

		device.logIn(TEACHER);
		// The refused purchase returns to the applicant as a to-do, so the teacher's badge reads
		// 1.
		assertEquals("1", toDoCount());
		todo = openToDo();
		clickRow(todo.findViewById(R.id.lv_todo), "阅读角绘本采购");
		assertNotNull(device.waitFor(ToDoPurchaseActivity.class, 20000));
		assertTrue(device.waitFor(() -> "1200".equals(device.text(R.id.et_cgje)), 20000));
		// The applicant's copy hides the approval decision section, and the applicant edits the
		// amount instead.
		assertEquals(View.GONE, device.top().findViewById(R.id.ll_pifu).getVisibility());
		device.type(R.id.et_cgje, "800");
		device.click(R.id.bt_submit);
		// The returned form does not keep the earlier approver, so resubmitting without picking
		// one is refused.
		assertEquals("审批人不能为空", ShadowToast.getTextOfLatestToast());
		choose(R.id.et_senpiren, "王园长");
		device.click(R.id.bt_submit);
		assertNotNull(device.waitFor(ToDoActivity.class, 10000));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		device.logOut();

		device.logIn(PRINCIPAL);
		todo = openToDo();
		clickRow(todo.findViewById(R.id.lv_todo), "阅读角绘本采购");
		assertNotNull(device.waitFor(ToDoPurchaseActivity.class, 20000));
		assertTrue(device.waitFor(() -> "800".equals(device.text(R.id.et_cgje)), 20000));
		assertEquals("绘本30套", device.text(R.id.et_yuanyin));
		choose(R.id.et_pifuyijian, "同意");
		device.click(R.id.bt_submit);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertNotNull(device.waitFor(ToDoActivity.class, 10000));

		device.back();
		device.openWork("我的已办");
		HaveToDoActivity done = device.waitFor(HaveToDoActivity.class, 20000);
		assertTrue(device.waitFor(() -> count(done.findViewById(R.id.lv_havetodo)) == 1, 20000));
		clickRow(done.findViewById(R.id.lv_havetodo), "阅读角绘本采购");
		assertNotNull(device.waitFor(PurchaseDetailActivity.class, 20000));
		assertTrue(device.waitFor(() -> "800".equals(device.text(R.id.et_cgje)), 20000));
		device.click(R.id.rr_liuceng);
		ProcessActivity process = device.waitFor(ProcessActivity.class, 20000);
		// Steps are listed in order: the refusal, the applicant's resubmission as 继续提交, then the
		// approval.
		assertEquals(Arrays.asList("处理人:王园长  处理结果:不同意", "处理人:李老师  处理结果:继续提交", "处理人:王园长  处理结果:同意"),
				groups(process));
	}

	@Test
	public void theStoredRequisitionIsPassedToASecondApproverWhoApprovesIt() {
		device.logIn(PRINCIPAL);
		ToDoActivity todo = openToDo();
		clickRow(todo.findViewById(R.id.lv_todo), "保健室防疫用品领用");
		assertNotNull(device.waitFor(ToDoMaterialApplicationActiviy.class, 20000));
		assertTrue(device.waitFor(() -> "赵医生".equals(device.text(R.id.et_senqingren)), 20000));
		device.click(R.id.rr_baoxiaomingxi);
		WorkDetailActivity items = device.waitFor(WorkDetailActivity.class, 20000);
		LinearLayout body = (LinearLayout) items.findViewById(R.id.ll_body);
		assertEquals(3, body.getChildCount());
		assertEquals("医用口罩", ((TextView) body.getChildAt(0).findViewById(R.id.tv_zaiyao)).getText().toString());
		// The exact text has two spaces between quantity and unit.
		assertEquals("100  个", ((TextView) body.getChildAt(0).findViewById(R.id.tv_jine)).getText().toString());
		device.shot("wf-requisition-items");
		device.back();

		LinearLayout attachments = (LinearLayout) device.top().findViewById(R.id.ll_attachment);
		// The first attachment row is found by view id 0 inside the attachment container.
		attachments.findViewById(0).performClick();
		assertNotNull(device.waitFor(AttachmentActivity.class, 20000));
		device.click(R.id.tv_open);
		// device.external collects intents that leave the app. Opening the attachment must hand a
		// downloaded, non-empty plain-text file to another app.
		assertTrue(device.waitFor(() -> !device.external.isEmpty(), 10000));
		assertEquals("text/plain", device.external.get(0).getType());
		assertTrue(new File(device.external.get(0).getData().getPath()).length() > 0);
		// The in-app preview shows the text file's content.
		device.click(R.id.bt_open);
		assertNotNull(device.waitFor(TxtPreviewActivity.class, 20000));
		assertTrue(device.waitFor(() -> device.text(R.id.tv_txt).contains("医用口罩 100 个"), 20000));
		device.back();
		// Two backs: preview to attachment screen, then attachment screen to the request.
		device.back();

		choose(R.id.et_sifoutongguo, "同意");
		// Choosing a next approver passes the step on, so no end-of-flow confirmation is shown
		// here, unlike the teacher's final approval below.
		choose(R.id.et_senpiren, "李老师");
		device.click(R.id.bt_submit);
		assertNotNull(device.waitFor(ToDoActivity.class, 10000));
		assertEquals("审批成功", ShadowToast.getTextOfLatestToast());
		device.logOut();

		device.logIn(TEACHER);
		ToDoActivity next = openToDo();
		clickRow(next.findViewById(R.id.lv_todo), "保健室防疫用品领用");
		assertNotNull(device.waitFor(ToDoMaterialApplicationActiviy.class, 20000));
		assertTrue(device.waitFor(() -> "赵医生".equals(device.text(R.id.et_senqingren)), 20000));
		choose(R.id.et_sifoutongguo, "同意");
		device.click(R.id.bt_submit);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertNotNull(device.waitFor(ToDoActivity.class, 10000));
		// After the second approver signs, nothing is left on the teacher's to-do list.
		assertTrue(device.waitFor(() -> count(next.findViewById(R.id.lv_todo)) == 0, 20000));
	}

	@Test
	public void theStoredExpenseClaimIsApprovedAfterItsLinesAreSeen() {
		device.logIn(PRINCIPAL);
		ToDoActivity todo = openToDo();
		clickRow(todo.findViewById(R.id.lv_todo), "三月保健室耗材报销");
		ToDoDailyExpenseActivity approve = device.waitFor(ToDoDailyExpenseActivity.class, 20000);
		assertTrue(device.waitFor(() -> "现金".equals(device.text(R.id.et_zifufangsi)), 20000));
		device.click(R.id.rr_baoxiaomingxi);
		ExpenseDetailActivity lines = device.waitFor(ExpenseDetailActivity.class, 20000);
		LinearLayout body = (LinearLayout) lines.findViewById(R.id.ll_body);
		assertEquals(2, body.getChildCount());
		// The amount is shown with two decimals.
		assertEquals("216.50", ((TextView) body.getChildAt(0).findViewById(R.id.tv_jine)).getText().toString());
		assertEquals("耗材费", ((TextView) body.getChildAt(0).findViewById(R.id.tv_kemu)).getText().toString());
		device.shot("wf-expense-lines");
		device.back();

		choose(R.id.et_sifoutongguo, "同意");
		device.type(R.id.et_senpiyijian, "同意报销");
		sign(approve.findViewById(R.id.pv));
		device.click(R.id.bt_submit);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertNotNull(device.waitFor(ToDoActivity.class, 10000));
		assertEquals("审批成功", ShadowToast.getTextOfLatestToast());
		// Of the two stored to-dos only the requisition remains, so 2 rows become 1.
		assertTrue(device.waitFor(() -> count(todo.findViewById(R.id.lv_todo)) == 1, 20000));
	}

	@Test
	public void theToDoDoneAndInitiatedListsFollowTheStepsAndSearchByTitle() {
		device.logIn(PRINCIPAL);
		// No request has been filed in this test, so the badge counts only the two stored to-dos.
		assertEquals("2", toDoCount());
		ToDoActivity todo = openToDo();
		// The search filters by title: 领用 matches only the requisition.
		device.type(R.id.et_search, "领用");
		device.click(R.id.bt_search);
		assertTrue(device.waitFor(() -> count(todo.findViewById(R.id.lv_todo)) == 1, 20000));
		clickRow(todo.findViewById(R.id.lv_todo), "保健室防疫用品领用");
		assertNotNull(device.waitFor(ToDoMaterialApplicationActiviy.class, 20000));
		assertTrue(device.waitFor(() -> "赵医生".equals(device.text(R.id.et_senqingren)), 20000));
		choose(R.id.et_sifoutongguo, "不同意");
		device.click(R.id.bt_submit);
		assertNotNull(device.waitFor(ToDoActivity.class, 10000));
		device.back();

		device.openWork("我的已办");
		HaveToDoActivity done = device.waitFor(HaveToDoActivity.class, 20000);
		ListView doneRows = (ListView) done.findViewById(R.id.lv_havetodo);
		// The refused requisition is the only handled item, so searching the done list for 报销
		// empties it.
		assertTrue(device.waitFor(() -> count(doneRows) == 1, 20000));
		device.type(R.id.et_search, "报销");
		device.click(R.id.bt_search);
		assertTrue(device.waitFor(() -> count(doneRows) == 0, 20000));
		device.back();
		device.logOut();

		device.logIn(DOCTOR);
		// the refused requisition has ended: the message tab has no 我的待办 row, and the trace shows the refusal
		device.click(R.id.rb_chat);
		device.run(1000);
		assertThrows(AssertionError.class, () -> toDoRow(device.top().findViewById(R.id.lv_chat)));
		device.openWork("我的发起");
		StartActivity started = device.waitFor(StartActivity.class, 20000);
		ListView startRows = (ListView) started.findViewById(R.id.lv_start);
		// The doctor initiated both stored requests, and the 报销 search below narrows them to the
		// expense claim.
		assertTrue(device.waitFor(() -> count(startRows) == 2, 20000));
		clickRow(startRows, "保健室防疫用品领用");
		assertNotNull(device.waitFor(MaterialApplicationDetailActiviy.class, 20000));
		assertTrue(device.waitFor(() -> "赵医生".equals(device.text(R.id.et_senqingren)), 20000));
		device.click(R.id.rr_liucenggenzong);
		assertEquals(Arrays.asList("处理人:王园长  处理结果:不同意"), groups(device.waitFor(ProcessActivity.class, 20000)));
		device.back();
		device.back();
		device.type(R.id.et_search, "报销");
		device.click(R.id.bt_search);
		assertTrue(device.waitFor(() -> count(startRows) == 1, 20000));
		device.shot("wf-started-search");
		clickRow(startRows, "三月保健室耗材报销");
		assertNotNull(device.waitFor(DailyExpenseDetailActivity.class, 20000));
		assertTrue(device.waitFor(() -> "三月保健室耗材报销".equals(device.text(R.id.et_biaoti)), 20000));
	}

	@Test
	public void aStepGivenToTheLoggedInPrincipalArrivesAsANotificationThatOpensTheRequest() {
		device.logIn(PRINCIPAL);
		// The leave is filed directly with the principal as leadership while the principal is
		// logged in, so its push reaches this device. The test treats a COLNUM of 1 as success.
		assertTrue(soap(TEACHER, "TxyVacation", "buildWfVacationService", "tenantId=10001;department=大一班;type=42401;contact=;"
				+ "agent=;starttime=2030-06-03 08:00;endtime=2030-06-03 17:00;reason=家中有事;matter=无;leadership=" + PRINCIPAL
				+ ";procKey=VacationProcess;operatorId=" + TEACHER + ";title=事假一天;").contains("{\"COLNUM\":\"1\"}"));
		NotificationManager notifications = (NotificationManager) device.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The push is looked up by notification id 3000, polled for up to 15 s.
		assertTrue(device.waitFor(() -> shadowOf(notifications).getNotification(3000) != null, 15000));
		Notification notice = shadowOf(notifications).getNotification(3000);
		assertEquals("李老师", shadowOf(notice).getContentTitle().toString());
		// The title is the applicant's display name and the text names the process.
		assertEquals("请假流程", shadowOf(notice).getContentText().toString());
		try {
			// Fires the notification's intent as a tap would. Opening the leave's detail screen
			// shows the tap leads to the request.
			notice.contentIntent.send();
		} catch (PendingIntent.CanceledException e) {
			// Rethrown unchecked so the test method needs no throws clause and still fails.
			throw new AssertionError(e);
		}
		assertNotNull(device.waitFor(ForLeaveDetailActivity.class, 20000));
		assertTrue(device.waitFor(() -> "事假一天".equals(device.text(R.id.et_title)), 20000));
		assertEquals("事假", device.text(R.id.et_type));
	}

	@Test
	public void theLeaveFormRefusesAMissingTitleAndAnEndBeforeTheStart() {
		device.logIn(TEACHER);
		device.openWork("请假申请");
		device.click(R.id.tv_add);
		CreateForLeaveActivity form = device.waitFor(CreateForLeaveActivity.class, 20000);
		device.run(1500);
		// With every field empty the title is checked first, so its message is the one shown.
		device.click(R.id.bt_submit);
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		device.type(R.id.et_title, "年假");
		choose(R.id.et_senpiren, "王园长");
		choose(R.id.et_type, "年假");
		pickTime(R.id.et_start, 2030, 8, 2, 8, 0);
		// End 1 Aug 17:00 is before start 2 Aug 08:00, so the form must refuse it.
		pickTime(R.id.et_end, 2030, 8, 1, 17, 0);
		device.type(R.id.et_yuanyin, "探亲");
		device.type(R.id.et_siyou, "无");
		device.click(R.id.bt_submit);
		device.run(1000);
		assertEquals("不能小于开始时间", ShadowToast.getTextOfLatestToast());
		// The form stays on top after the refusal.
		assertTrue(device.top() == form);
		// Asks the server for the teacher's leaves. No PROCID in the reply means the refused form
		// stored nothing.
		assertFalse(soap(TEACHER, "TxyVacation", "selectWfVacationListService", "tenantId=10001;operatorId=" + TEACHER + ";limitStr=limit 0, 10;")
				.contains("PROCID"));
	}

	@Test
	public void anApprovalNeedsADecisionAsksBeforeEndingTheFlowAndIsBarredOnceTheLeaveIsOver() {
		// A leave whose dates lie in the past. Its approval screen must keep the submit button
		// disabled.
		soap(TEACHER, "TxyVacation", "buildWfVacationService", "tenantId=10001;department=大一班;type=42402;contact=;agent=;"
				+ "starttime=2016-03-01 08:00;endtime=2016-03-01 17:00;reason=感冒;matter=无;leadership=" + PRINCIPAL
				+ ";procKey=VacationProcess;operatorId=" + TEACHER + ";title=补请病假;");
		// A trip still ahead, used for the decision and confirmation checks.
		soap(TEACHER, "TxyBusinesstrip", "buildWfBusinesstripService", "tenantId=10001;department=大一班;type=汽车;title=区里开会;"
				+ "destination=区教育局;contact=13800000002;starttime=2030-03-01 08:00;endtime=2030-03-01 12:00;reason=开会;isloan=0;"
				+ "remark=;amount=20;leadership=" + PRINCIPAL + ";procKey=BusinessTripProcess;operatorId=" + TEACHER + ";");
		device.logIn(PRINCIPAL);
		ToDoActivity todo = openToDo();
		clickRow(todo.findViewById(R.id.lv_todo), "补请病假");
		assertNotNull(device.waitFor(ToDoForLeaveActivity.class, 20000));
		assertTrue(device.waitFor(() -> "补请病假".equals(device.text(R.id.et_title)), 20000));
		// Checks clickability rather than clicking, because a disabled button does nothing when
		// clicked.
		assertFalse(device.top().findViewById(R.id.bt_submit).isClickable());
		device.back();

		clickRow(todo.findViewById(R.id.lv_todo), "区里开会");
		assertNotNull(device.waitFor(ToDoOfficialActivity.class, 20000));
		assertTrue(device.waitFor(() -> "区教育局".equals(device.text(R.id.et_mudidi)), 20000));
		device.click(R.id.bt_submit);
		// Submitting without a decision is refused before any dialog appears.
		assertEquals("是否通过不能为空", ShadowToast.getTextOfLatestToast());
		choose(R.id.et_pifuyijian, "同意");
		device.click(R.id.bt_submit);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你未选择下一步审批人,流程将结束", shadowOf(ask).getMessage().toString());
		// The negative button cancels, so the approver stays on the request screen.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		device.run(1000);
		assertTrue(device.top() instanceof ToDoOfficialActivity);
		// Nothing was approved, so the server still counts the two stored to-dos plus the two
		// seeded here: 2 + 2 = 4.
		assertTrue(soap(PRINCIPAL, "TxyMywork", "selectToDoNumberService", "tenantId=10001;operatorId=" + PRINCIPAL + ";")
				.contains("\"TODONUMBER\":\"4\""));
	}

	// ---- a user's steps

	/** The number on the message tab's "我的待办" row. */
	private String toDoCount() {
		// Switches to the message tab and gives it 1000 ms to fill its list before reading.
		device.click(R.id.rb_chat);
		device.run(1000);
		ListView chat = (ListView) device.top().findViewById(R.id.lv_chat);
		// The row's getDesc10 holds the count text shown on the badge.
		return ((ChatEy) chat.getAdapter().getItem(toDoRow(chat))).getDesc10();
	}

	/** Opens the to-do list from the message tab's "我的待办" row and waits for its rows. */
	private ToDoActivity openToDo() {
		device.click(R.id.rb_chat);
		device.run(500);
		ListView chat = (ListView) device.top().findViewById(R.id.lv_chat);
		int i = toDoRow(chat);
		// Builds the row view fresh from the adapter and passes the position as both position and
		// id, as a real tap would.
		chat.performItemClick(chat.getAdapter().getView(i, null, chat), i, i);
		ToDoActivity todo = device.waitFor(ToDoActivity.class, 20000);
		// Fails unless the to-do list gets at least one row, so this helper is only used where a
		// to-do is expected.
		assertTrue(device.waitFor(() -> count(todo.findViewById(R.id.lv_todo)) > 0, 20000));
		return todo;
	}

	/**
	 * Scans the adapter for the ChatEy named 我的待办 and returns its position. It throws
	 * AssertionError when the row is missing, which the refused-requisition check relies on.
	 */
	private static int toDoRow(ListView chat) {
		for (int i = 0; i < chat.getAdapter().getCount(); i++) {
			Object row = chat.getAdapter().getItem(i);
			if (row instanceof ChatEy && "我的待办".equals(((ChatEy) row).getName())) return i;
		}
		throw new AssertionError("no 我的待办 row");
	}

	/** The rows of a list (not its header and footer), 0 before it has an adapter. */
	private static int count(ListView list) {
		ListAdapter a = list.getAdapter();
		// A list with a header or footer wraps its adapter, and only the wrapped count is the real
		// rows. A pull list with a header and 3 rows reports 4 from getCount but 3 here.
		return a == null ? 0 : a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : a.getCount();
	}

	/** Taps the row of a pull list (its header is row 0) whose tv_title reads the title. */
	private void clickRow(ListView list, String title) {
		ListAdapter a = list.getAdapter();
		// Walks every adapter position, header included. The header has no tv_title, so it is
		// skipped, and a matching position keeps the header offset that performItemClick expects.
		for (int i = 0; i < a.getCount(); i++) {
			View v = a.getView(i, null, list);
			// Rows whose view is null or has no tv_title cannot match.
			TextView t = v == null ? null : (TextView) v.findViewById(R.id.tv_title);
			if (t != null && title.equals(t.getText().toString())) {
				list.performItemClick(v, i, i);
				// Lets the click's new screen start before the caller waits for it.
				device.run(300);
				return;
			}
		}
		throw new AssertionError("no row " + title);
	}

	/** Taps a picker field and chooses the item of that text in its dialog. */
	private void choose(int id, String item) {
		device.click(id);
		// The field's click must open the dialog at once, or this would read an older dialog.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter items = dialog.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			// Matches the item's toString, so the picker's items must print as their shown text.
			if (item.equals(items.getItem(i).toString())) {
				shadowOf(dialog).clickOnItem(i);
				device.run(100);
				return;
			}
		}
		throw new AssertionError("no item " + item);
	}

	/** Taps a date-time field and sets the date, then the time, in its two dialogs. */
	private void pickTime(int id, int year, int month, int day, int hour, int minute) {
		device.click(id);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Converts the one-based month to the date dialog's zero-based one: 8 becomes 7, August.
		date.updateDate(year, month - 1, day);
		// Confirming the date opens the time dialog, which the next line picks up as the latest
		// dialog.
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		device.run(100);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(hour, minute);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		device.run(100);
	}

	/** Writes a stroke on the handwriting pad. */
	private void sign(View pad) {
		// The pad must already be laid out, or the touches would fall outside it and nothing would
		// be drawn.
		assertTrue(pad.getWidth() > 0);
		long t = SystemClock.uptimeMillis();
		// One stroke: down at (20, 40), ten moves 10 ms apart, then up at (180, 60) after 120 ms.
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 40, 0));
		for (int i = 1; i <= 10; i++) {
			// x steps by 15 from 35 to 170, while y cycles with i % 3 (i = 1 gives 60, 2 gives 80,
			// 3 gives 40), giving a zigzag line.
			pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 20 + i * 15, 40 + (i % 3) * 20, 0));
		}
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 180, 60, 0));
		device.run(100);
	}

	/** The group lines of the process trace. */
	private static List<String> groups(ProcessActivity process) {
		ExpandableListView steps = (ExpandableListView) process.findViewById(R.id.expandlist);
		ExpandableListAdapter a = steps.getExpandableListAdapter();
		List<String> lines = new ArrayList<>();
		for (int i = 0; i < a.getGroupCount(); i++) {
			// Inflates each group row from the adapter without a recycled view and reads its
			// status line.
			lines.add(((TextView) a.getGroupView(i, true, null, steps).findViewById(R.id.one_status_name)).getText().toString());
		}
		return lines;
	}

	/** What another user's phone sends: the SOAP call of the app's screens, as that user. */
	static String soap(String account, String arg0, String arg1, String arg2) {
		try {
			java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://"
					+ System.getProperty("txy.host", "127.0.0.1") + ":8051/zk-ws/service/commonService").openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			// Escapes & before <, so the & of each &lt; it adds is not escaped again. Only these
			// two characters are escaped.
			String esc = arg2.replace("&", "&amp;").replace("<", "&lt;");
			c.getOutputStream().write(("<?xml version=\"1.0\"?><v:Envelope xmlns:v=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<v:Header><AuthHeader><account>" + account + "</account></AuthHeader></v:Header><v:Body>"
					+ "<n0:execute xmlns:n0=\"http://agent.service.example/\"><arg0>" + arg0 + "</arg0><arg1>" + arg1
					+ "</arg1><arg2>" + esc + "</arg2><arg3>json</arg3></n0:execute></v:Body></v:Envelope>").getBytes("UTF-8"));
			// Reading the response sends the request. A non-2xx status makes getInputStream throw
			// IOException.
			try (java.io.InputStream in = c.getInputStream()) {
				// The JSON reply arrives inside XML with its quotes as &quot;. Putting them back
				// lets callers match plain JSON text.
				return new String(in.readAllBytes(), "UTF-8").replace("&quot;", "\"");
			}
		} catch (java.io.IOException e) {
			// Wrapped unchecked so lambdas and test methods can call soap without declaring
			// IOException.
			throw new RuntimeException(e);
		}
	}
}
