/*
 * Covers the class circle for teachers and parents and the child growth records. Teachers post
 * pictures or a video to some classes or to all; parents see only posts meant for their child's
 * class, and praise, comment and reply. Teachers send a growth log to one child, and parents read
 * a child's growth record. Each test resets the server and often switches users by replacing
 * device with a new Device. The helpers work on the circle list's wrapped adapter: row finds a
 * post by its text, skipping ads, and view builds that post's row afresh, so its praise, comments
 * and buttons can be read or clicked. Network loss is simulated with the Robolectric
 * ConnectivityManager.
 */
package com.example.tongxinyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tongxinyuan.activity.AddTeacherCircleActivity;
import com.example.tongxinyuan.activity.AuthorityActivity;
import com.example.tongxinyuan.activity.BabyInformationActivity;
import com.example.tongxinyuan.activity.ClassmateActivity;
import com.example.tongxinyuan.activity.GrowPicturePreview;
import com.example.tongxinyuan.activity.MainActivity;
import com.example.tongxinyuan.activity.PictureDetailActivity;
import com.example.tongxinyuan.activity.PreviewActivity;
import com.example.tongxinyuan.activity.SelectClassActivity;
import com.example.tongxinyuan.activity.SelectPictureActivity;
import com.example.tongxinyuan.activity.SelectPictureActivty;
import com.example.tongxinyuan.activity.SendGroupActiviy;
import com.example.tongxinyuan.activity.StudentCircleActivity;
import com.example.tongxinyuan.activity.TeacherCircleActivity;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.dialog.CustomProgressDialog;
import com.example.tongxinyuan.entry.PictureBean;
import com.example.tongxinyuan.entry.TeacherSelectGrowing;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.minovan.txy.activity.ChatVedioPlayActivity;
import com.minovan.txy.activity.ChildGrowActivity;
import com.minovan.txy.activity.VedioRecordingActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Teacher circle, parent circle, growth log (old flow), child growth record. */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {

	/** 李老师 and 刘小明's father (大一班); 张老师 and 陈小红's mother (小一班). */
	static final String TEACHER = "13800000002", PARENT = "13900000001", TEACHER2 = "13800000003", PARENT2 = "13900000002";
	/** The seed post of 张老师 for 小一班, with a picture, praised and commented by 王园长. */
	static final String CLASS_POST = "小一班的种子发芽了。";
	/**
	 * Texts of the posts and logs the tests create; row finds each post by its text.
	 */
	static final String PICTURES_POST = "大一班今天去春游", VIDEO_POST = "六一节目排练", TEXT_LOG = "陈小红今天自己穿好了衣服",
			PICTURE_LOG = "陈小红在种花";

	/**
	 * Replaced with a new Device each time a test changes user.
	 */
	private Device device = new Device();

	@Before
	public void reset() {
		// Restores the seeded posts, including CLASS_POST and its praise and comment, before each
		// test.
		Device.admin("reset");
	}

	@Test
	public void teacherPostsPicturesToOneClassAndAVideoToAllWhichTheParentsSee() throws Exception {
		// Three 640x480 photos are added to the phone's album before the picker is opened.
		for (int i = 1; i <= 3; i++) device.photo("spring" + i, 640, 480);
		device.logIn(TEACHER);
		device.openWork("同学圈");
		TeacherCircleActivity circle = device.waitFor(TeacherCircleActivity.class, 20000);
		loaded();
		// CLASS_POST is for 小一班, so 李老师 of 大一班 does not see it.
		assertEquals(-1, row(circle, CLASS_POST));

		// text and three pictures of the phone's album, for 大一班 only
		device.click(R.id.tv_add);
		AddTeacherCircleActivity add = device.waitFor(AddTeacherCircleActivity.class, 20000);
		device.type(R.id.et_content, PICTURES_POST);
		AdapterView<?> grid = (AdapterView<?>) add.findViewById(R.id.gv_picture);
		// Cell 0 of the grid is the add cell; it opens the bottom sheet that offers the album or
		// the recorder.
		device.clickItem(grid, 0);
		dialogClick(R.id.tv_select_picture);
		SelectPictureActivity albums = device.waitFor(SelectPictureActivity.class, 20000);
		AdapterView<?> albumList = (AdapterView<?>) albums.findViewById(R.id.lv_picture);
		assertTrue(device.waitFor(() -> albumList.getAdapter() != null && albumList.getAdapter().getCount() == 1, 20000));
		device.clickItem(albumList, 0);
		PictureDetailActivity detail = device.waitFor(PictureDetailActivity.class, 20000);
		AdapterView<?> pictures = (AdapterView<?>) detail.findViewById(R.id.gv_picture);
		assertTrue(device.waitFor(() -> pictures.getAdapter().getCount() == 3, 20000));
		for (int i = 0; i < 3; i++) device.clickItem(pictures, i);
		device.shot("teacher-circle-album-pictures");
		device.click(R.id.bt_ok);
		onTop(add);
		// Three pictures plus the add cell make four.
		assertEquals(4, grid.getAdapter().getCount());
		// the phone turns: the screen made again keeps the three pictures
		add = device.rotate(add);
		assertEquals(4, ((AdapterView<?>) add.findViewById(R.id.gv_picture)).getAdapter().getCount());
		device.click(R.id.rr_authority);
		assertNotNull(device.waitFor(AuthorityActivity.class, 20000));
		device.click(R.id.rr_class);
		SelectClassActivity classes = device.waitFor(SelectClassActivity.class, 20000);
		AdapterView<?> classList = (AdapterView<?>) classes.findViewById(R.id.lv_class);
		// The teacher's class list offers 大一班 first; ticking it limits the post to that class.
		assertEquals("大一班", device.text(classList, 0, R.id.tv_name));
		device.clickItem(classList, 0);
		device.click(R.id.bt_appellation);
		onTop(add);
		assertEquals("部分班级", device.text(R.id.tv_select_type));
		device.shot("teacher-circle-add-pictures");
		// bt_appellation sends the post and returns to the circle.
		device.click(R.id.bt_appellation);
		onTop(circle);
		assertTrue(device.waitFor(() -> row(circle, PICTURES_POST) >= 0, 10000));
		assertEquals(3, files(circle, PICTURES_POST).getAdapter().getCount());

		// a video for everyone: the recorder hands back its file as the phone's recorder does
		device.click(R.id.tv_add);
		AddTeacherCircleActivity add2 = device.waitFor(AddTeacherCircleActivity.class, 20000);
		device.type(R.id.et_content, VIDEO_POST);
		device.clickItem((AdapterView<?>) add2.findViewById(R.id.gv_picture), 0);
		dialogClick(R.id.tv_video);
		VedioRecordingActivity recorder = device.waitFor(VedioRecordingActivity.class, 20000);
		// Writes a 40000-byte file where the recorder would save, then returns its path as the
		// recorder's result.
		File video = new File(Constants.recordvedio_root_path, System.currentTimeMillis() + ".mp4");
		video.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(video)) {
			out.write(new byte[40000]);
		}
		recorder.setResult(Activity.RESULT_OK, new Intent().putExtra("path", video.getAbsolutePath()));
		recorder.finish();
		onTop(add2);
		device.click(R.id.rr_authority);
		assertNotNull(device.waitFor(AuthorityActivity.class, 20000));
		// The same id on the authority screen picks the public option, shown as "公开".
		device.click(R.id.rr_authority);
		onTop(add2);
		assertEquals("公开", device.text(R.id.tv_select_type));
		device.click(R.id.bt_appellation);
		onTop(circle);
		assertTrue(device.waitFor(() -> row(circle, VIDEO_POST) >= 0, 10000));
		device.shot("teacher-circle-posted");

		// the parent of a 大一班 child sees both; the pictures open large, the video plays from the server
		device = new Device();
		device.logIn(PARENT);
		device.openWork("同学圈");
		StudentCircleActivity parents = device.waitFor(StudentCircleActivity.class, 20000);
		assertTrue(device.waitFor(() -> row(parents, PICTURES_POST) >= 0 && row(parents, VIDEO_POST) >= 0, 10000));
		device.shot("teacher-circle-parent-circle");
		AdapterView<?> shown = files(parents, PICTURES_POST);
		// Clicks the second picture: the preview shows all three and starts at 2/3.
		shown.performItemClick(null, 1, 0);
		GrowPicturePreview preview = device.waitFor(GrowPicturePreview.class, 20000);
		assertEquals(3, ((ViewPager) preview.findViewById(R.id.view_pager)).getAdapter().getCount());
		assertEquals("2/3", device.text(R.id.tv_position));
		device.shot("teacher-circle-picture");
		device.back();
		files(parents, VIDEO_POST).performItemClick(null, 0, 0);
		ChatVedioPlayActivity player = device.waitFor(ChatVedioPlayActivity.class, 20000);
		String url = player.getIntent().getStringExtra("info");
		assertTrue(url.startsWith(Constants.vedioCirclePath));
		// Downloads the video from the circle URL; its length must match the 40000 bytes written.
		assertEquals(40000, ChatTest.get(url).length);

		// a parent of 小一班 sees the video, not the class post
		device = new Device();
		device.logIn(PARENT2);
		device.openWork("同学圈");
		StudentCircleActivity others = device.waitFor(StudentCircleActivity.class, 20000);
		assertTrue(device.waitFor(() -> row(others, VIDEO_POST) >= 0, 10000));
		// 小一班's parent sees the public video but not the post limited to 大一班.
		assertEquals(-1, row(others, PICTURES_POST));
	}

	@Test
	public void parentPraisesCommentsAndRepliesAndTheTeacherSeesItAndDeletesThePost() {
		device.logIn(PARENT2);
		device.openWork("同学圈");
		StudentCircleActivity circle = device.waitFor(StudentCircleActivity.class, 20000);
		assertTrue(device.waitFor(() -> row(circle, CLASS_POST) >= 0, 10000));
		// bt_check praises; the praise line then lists 王园长 and this parent in that order.
		view(circle, CLASS_POST).findViewById(R.id.bt_check).performClick();
		assertTrue(device.waitFor(() -> "王园长,陈小红妈妈".equals(praise(circle, CLASS_POST)), 10000));
		view(circle, CLASS_POST).findViewById(R.id.bt_comment).performClick();
		send("谢谢老师");
		assertTrue(device.waitFor(() -> comments(circle, CLASS_POST).contains("陈小红妈妈 谢谢老师"), 10000));
		// a tap on another's comment answers it; on one's own, offers to delete it
		comment(circle, CLASS_POST, 0).performClick();
		send("辛苦了");
		assertTrue(device.waitFor(() -> comments(circle, CLASS_POST).contains("陈小红妈妈 回复 王园长 辛苦了"), 10000));
		device.shot("parent-circle-parent-circle");
		comment(circle, CLASS_POST, comments(circle, CLASS_POST).indexOf("陈小红妈妈 回复 王园长 辛苦了")).performClick();
		// Tapping one's own reply opens a popup whose tv_select_picture entry deletes it.
		shadowOf(device.app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_select_picture).performClick();
		assertTrue(device.waitFor(() -> !comments(circle, CLASS_POST).contains("陈小红妈妈 回复 王园长 辛苦了"), 10000));

		// the other class's parent does not see it
		device = new Device();
		device.logIn(PARENT);
		device.openWork("同学圈");
		StudentCircleActivity other = device.waitFor(StudentCircleActivity.class, 20000);
		loaded();
		// 大一班's parent does not see 小一班's post at all.
		assertEquals(-1, row(other, CLASS_POST));

		device = new Device();
		device.logIn(TEACHER2);
		device.openWork("同学圈");
		TeacherCircleActivity teacher = device.waitFor(TeacherCircleActivity.class, 20000);
		assertTrue(device.waitFor(() -> row(teacher, CLASS_POST) >= 0, 10000));
		assertEquals("王园长,陈小红妈妈", praise(teacher, CLASS_POST));
		// The teacher sees the seeded comment and the parent's comment, but not the deleted reply.
		assertEquals(Arrays.asList("王园长 小朋友们照顾得真好！", "陈小红妈妈 谢谢老师"), comments(teacher, CLASS_POST));
		device.shot("parent-circle-teacher-circle");
		view(teacher, CLASS_POST).findViewById(R.id.tv_delete).performClick();
		// tv_photo in the confirm dialog deletes the post.
		dialogClick(R.id.tv_photo);
		assertTrue(device.waitFor(() -> row(teacher, CLASS_POST) < 0, 10000));

		device = new Device();
		device.logIn(PARENT2);
		device.openWork("同学圈");
		StudentCircleActivity again = device.waitFor(StudentCircleActivity.class, 20000);
		loaded();
		assertEquals(-1, row(again, CLASS_POST));
	}

	@Test
	public void teacherSendsAChildAGrowthLogAsTextThenWithAPicture() {
		device.logIn(TEACHER2);
		ChildGrowActivity growth = growth("同学录");
		// a phone without pictures: the picker offers the camera only, and the log goes out as text
		device.click(R.id.tv_add);
		SelectPictureActivty picker = device.waitFor(SelectPictureActivty.class, 20000);
		AdapterView<?> cells = (AdapterView<?>) picker.findViewById(R.id.gv_picture);
		// With no photos on the phone the picker holds only the camera cell.
		assertTrue(device.waitFor(() -> cells.getAdapter() != null && cells.getAdapter().getCount() == 1, 20000));
		device.click(R.id.bt_submit);
		assertNotNull(device.waitFor(SendGroupActiviy.class, 20000));
		device.type(R.id.et_text, TEXT_LOG);
		device.click(R.id.bt_submit);
		onTop(growth);
		// The text-only log must reach the server before anything else; the toast is then cleared
		// so the second log's toast is checked on its own.
		assertTrue(ShadowToast.showedToast("添加成功"));
		ShadowToast.reset();

		device.photo("garden1", 640, 480);
		device.photo("garden2", 640, 480);
		device.click(R.id.tv_add);
		SelectPictureActivty picker2 = device.waitFor(SelectPictureActivty.class, 20000);
		AdapterView<?> cells2 = (AdapterView<?>) picker2.findViewById(R.id.gv_picture);
		// Two photos plus the camera cell make three.
		assertTrue(device.waitFor(() -> cells2.getAdapter() != null && cells2.getAdapter().getCount() == 3, 20000));
		device.shot("growth-log-picker");
		device.clickItem(cells2, 2);
		assertNotNull(device.waitFor(PreviewActivity.class, 20000));
		device.back();
		onTop(picker2);
		// the picker keeps its camera cell, and a picture previews itself
		assertEquals(3, cells2.getAdapter().getCount());
		device.clickItem(cells2, 2);
		PreviewActivity preview = device.waitFor(PreviewActivity.class, 20000);
		List<PictureBean> pages = ReflectionHelpers.getField(preview, "lists");
		// The preview must open on the tapped picture: its current page is the same object as
		// pictureBeans entry 2.
		assertSame(ProjectApplication.pictureBeans.get(2), pages.get(((ViewPager) preview.findViewById(R.id.view_pager)).getCurrentItem()));
		String picked = new File(ProjectApplication.pictureBeans.get(2).getPicturePath()).getName();
		device.click(R.id.cb_select);
		// One picture is ticked out of a limit of nine.
		assertEquals("1/9 确定", device.text(R.id.bt_submit));
		device.click(R.id.bt_submit);
		assertNotNull(device.waitFor(SendGroupActiviy.class, 20000));
		device.type(R.id.et_text, PICTURE_LOG);
		device.shot("growth-log-send");
		device.click(R.id.bt_submit);
		onTop(growth);
		assertTrue(ShadowToast.showedToast("添加成功"));
		// the picker screens close; the way back leads to the main screen
		for (int i = 0; i < 3; i++) device.back();
		assertNotNull(device.waitFor(MainActivity.class, 20000));

		// both reach 陈小红's mother, not 刘小明's father
		device = new Device();
		device.logIn(PARENT2);
		device.openWork("同学圈");
		StudentCircleActivity circle = device.waitFor(StudentCircleActivity.class, 20000);
		assertTrue(device.waitFor(() -> row(circle, TEXT_LOG) >= 0 && row(circle, PICTURE_LOG) >= 0, 10000));
		// The picture log carries exactly one file.
		assertEquals(1, files(circle, PICTURE_LOG).getAdapter().getCount());
		// the one the preview showed and ticked
		assertNotEquals("[]", Device.admin("rows?table=grow_file&FILE_NAME=" + picked));
		device.shot("growth-log-parent-circle");
		device = new Device();
		device.logIn(PARENT);
		device.openWork("同学圈");
		StudentCircleActivity other = device.waitFor(StudentCircleActivity.class, 20000);
		loaded();
		// 刘小明's father does not see a log sent to 陈小红.
		assertEquals(-1, row(other, PICTURE_LOG));
	}

	@Test
	public void parentSeesTheChildsGrowthRecord() {
		device.logIn(PARENT2);
		growth("宝贝信息");
		AdapterView<?> list = (AdapterView<?>) device.top().findViewById(R.id.lv_grow);
		assertEquals(1, list.getAdapter().getCount());
		// The growth record holds the seeded 张老师 post for 小一班.
		assertEquals(CLASS_POST, device.text(list, 0, R.id.tv_content));
		assertEquals("张老师", device.text(list, 0, R.id.tv_name));
		Uri picture = Uri.parse(Constants.imageGrowPath + "10001/60001/1.jpg");
		// Waits until Fresco has the post's picture in its bitmap cache, which shows the image was
		// fetched from Constants.imageGrowPath.
		assertTrue(device.waitFor(() -> Fresco.getImagePipeline().isInBitmapMemoryCache(picture), 10000));
		device.shot("growth-record-growth");
		AdapterView<?> pictures = (AdapterView<?>) device.row(list, 0).findViewById(R.id.gv_photo);
		device.clickItem(pictures, 0);
		assertNotNull(device.waitFor(GrowPicturePreview.class, 20000));
		assertEquals("1/1", device.text(R.id.tv_position));
	}

	@Test
	public void emptyTextsAreRefusedAndAPostTakesPicturesOrAVideo() {
		device.photo("leaf", 640, 480);
		device.logIn(TEACHER2);
		device.openWork("同学圈");
		TeacherCircleActivity circle = device.waitFor(TeacherCircleActivity.class, 20000);
		assertTrue(device.waitFor(() -> row(circle, CLASS_POST) >= 0, 10000));
		view(circle, CLASS_POST).findViewById(R.id.bt_comment).performClick();
		// An empty comment is refused and the post keeps its one seeded comment.
		send("");
		assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, comments(circle, CLASS_POST).size());

		device.click(R.id.tv_add);
		AddTeacherCircleActivity add = device.waitFor(AddTeacherCircleActivity.class, 20000);
		device.click(R.id.bt_appellation);
		// An empty post is refused with a toast, and the send button stays enabled for another
		// try.
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(add.findViewById(R.id.bt_appellation).isEnabled());
		// with a picture chosen, recording a video is no longer offered
		AdapterView<?> grid = (AdapterView<?>) add.findViewById(R.id.gv_picture);
		device.clickItem(grid, 0);
		// Before any picture is chosen the sheet offers the video recorder.
		assertEquals(View.VISIBLE, dialogView(R.id.tv_video).getVisibility());
		dialogClick(R.id.tv_select_picture);
		SelectPictureActivity albums = device.waitFor(SelectPictureActivity.class, 20000);
		AdapterView<?> albumList = (AdapterView<?>) albums.findViewById(R.id.lv_picture);
		assertTrue(device.waitFor(() -> albumList.getAdapter() != null && albumList.getAdapter().getCount() == 1, 20000));
		device.clickItem(albumList, 0);
		PictureDetailActivity detail = device.waitFor(PictureDetailActivity.class, 20000);
		AdapterView<?> pictures = (AdapterView<?>) detail.findViewById(R.id.gv_picture);
		assertTrue(device.waitFor(() -> pictures.getAdapter().getCount() == 1, 20000));
		device.clickItem(pictures, 0);
		device.click(R.id.bt_ok);
		onTop(add);
		device.clickItem(grid, 0);
		// Once a picture is chosen the sheet hides the recorder.
		assertEquals(View.GONE, dialogView(R.id.tv_video).getVisibility());
	}

	@Test
	public void withoutANetworkNothingIsDeletedOrPraised() {
		device.logIn(TEACHER2);
		device.openWork("同学圈");
		TeacherCircleActivity circle = device.waitFor(TeacherCircleActivity.class, 20000);
		assertTrue(device.waitFor(() -> row(circle, CLASS_POST) >= 0, 10000));
		// Offline, deleting must fail with the network toast and must not remove the post.
		online(false);
		view(circle, CLASS_POST).findViewById(R.id.tv_delete).performClick();
		dialogClick(R.id.tv_photo);
		assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
		online(true);

		device = new Device();
		device.logIn(PARENT2);
		device.openWork("同学圈");
		StudentCircleActivity parents = device.waitFor(StudentCircleActivity.class, 20000);
		assertTrue(device.waitFor(() -> row(parents, CLASS_POST) >= 0, 10000));
		online(false);
		view(parents, CLASS_POST).findViewById(R.id.bt_check).performClick();
		device.run(1000);
		assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
		// An offline praise changes nothing: only the seeded 王园长 praise remains.
		assertEquals("王园长", praise(parents, CLASS_POST));
		online(true);
	}

	/** Opens 陈小红's growth record: the parent from 宝贝信息, a teacher from 同学录 through the child's profile. */
	private ChildGrowActivity growth(String entry) {
		// Parents reach the child's profile from 宝贝信息 directly; teachers go through the class list
		// in 同学录.
		device.openWork(entry);
		if ("同学录".equals(entry)) {
			ClassmateActivity classmates = device.waitFor(ClassmateActivity.class, 20000);
			AdapterView<?> children = (AdapterView<?>) classmates.findViewById(R.id.gv_title);
			// The teacher's class has one child, 陈小红.
			assertTrue(device.waitFor(() -> children.getAdapter() != null && children.getAdapter().getCount() == 1, 10000));
			assertEquals("陈小红", device.text(children, 0, R.id.tv_name));
			device.clickItem(children, 0);
		}
		assertNotNull(device.waitFor(BabyInformationActivity.class, 20000));
		// Waits for the profile's progress dialog to close before opening the growth record.
		loaded();
		device.click(R.id.rr_grow);
		return device.waitFor(ChildGrowActivity.class, 20000);
	}

	/** The circle's posts (ads may sit among them): the adapter behind the pull list's header. */
	private ListAdapter posts(Activity circle) {
		ListView list = (ListView) circle.findViewById(R.id.lv_grow);
		// The pull list has a header, so its adapter is a HeaderViewListAdapter; the cast fails
		// otherwise.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The position of the post with the text, or -1. */
	private int row(Activity circle, String content) {
		ListAdapter posts = posts(circle);
		for (int i = 0; i < posts.getCount(); i++) {
			TeacherSelectGrowing post = (TeacherSelectGrowing) posts.getItem(i);
			// Skips ad rows, so an ad with the same text is never taken for a post.
			if (!post.isCheckAd() && content.equals(post.getCONTENT())) return i;
		}
		return -1;
	}

	/** The post's row as the list shows it now. */
	private View view(Activity circle, String content) {
		int i = row(circle, content);
		assertTrue(content, i >= 0);
		// Builds a new row view from the adapter with no recycled view, so it reflects the current
		// data but is not the view on screen.
		return posts(circle).getView(i, null, (ListView) circle.findViewById(R.id.lv_grow));
	}

	private AdapterView<?> files(Activity circle, String content) {
		// The post's grid of pictures or video.
		return (AdapterView<?>) view(circle, content).findViewById(R.id.gridView);
	}

	private String praise(Activity circle, String content) {
		View row = view(circle, content);
		// Returns the praise names when the praise row is visible; the empty string means no
		// praise.
		return row.findViewById(R.id.ll_repraise).getVisibility() == View.VISIBLE ? ((TextView) row.findViewById(R.id.tv_repraise)).getText().toString() : "";
	}

	private List<String> comments(Activity circle, String content) {
		ViewGroup list = (ViewGroup) view(circle, content).findViewById(R.id.ll_addcontent);
		List<String> texts = new ArrayList<String>();
		// Each child of ll_addcontent is one comment line, in the order shown.
		for (int i = 0; i < list.getChildCount(); i++) texts.add(((TextView) list.getChildAt(i)).getText().toString());
		return texts;
	}

	private View comment(Activity circle, String content, int i) {
		// The comment's view in a freshly built row, used to click that comment.
		return ((ViewGroup) view(circle, content).findViewById(R.id.ll_addcontent)).getChildAt(i);
	}

	/** Writes the text in the comment bar that popped up and sends it. */
	private void send(String text) {
		// The comment bar is the latest popup window of the app.
		View bar = shadowOf(device.app).getLatestPopupWindow().getContentView();
		((EditText) bar.findViewById(R.id.et_chat)).setText(text);
		bar.findViewById(R.id.tv_send_message).performClick();
		// Gives the send a moment to be handled before the caller checks.
		device.run(200);
	}

	private void online(boolean on) {
		ConnectivityManager manager = (ConnectivityManager) device.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Sets a connected Wi-Fi network, or null so the app sees no active network.
		shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** Waits until the circle's first list has come (its progress dialog has gone). */
	private void loaded() {
		// Loading counts as done once the latest dialog is a CustomProgressDialog that is no
		// longer showing.
		assertTrue(device.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomProgressDialog
				&& !ShadowDialog.getLatestDialog().isShowing(), 10000));
	}

	/** Waits until the screen is back on top. */
	private void onTop(Activity screen) {
		assertTrue(device.waitFor(() -> device.top() == screen, 20000));
	}

	/** The view of the id in the dialog on top (a bottom sheet the screens build on an AlertDialog). */
	private View dialogView(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Searches the latest dialog's window, so it finds views in sheets built on any dialog.
		return dialog.getWindow().getDecorView().findViewById(id);
	}

	private void dialogClick(int id) {
		dialogView(id).performClick();
		// Waits briefly so what the click opened can appear before the next step.
		device.run(200);
	}
}
