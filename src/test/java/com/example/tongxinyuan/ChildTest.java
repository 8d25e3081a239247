/*
 * Checks the child-related screens across accounts: a staff account changes data through its work
 * entries, and a parent account, logged in on a fresh Device, sees the result. Each test starts
 * from the admin reset and reaches screens through Device.logIn and openWork. It waits on lists
 * through list(), which blocks until an adapter holds an exact number of rows. The form tests read
 * each refusal from the latest toast and check that the screen stays on top. Photo changes go
 * through pickAndCropPhoto, which answers the gallery and crop intents that the app sends out.
 */
package com.example.tongxinyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.tongxinyuan.activity.BabyInformationActivity;
import com.example.tongxinyuan.activity.ClassmateActivity;
import com.example.tongxinyuan.activity.GrowPicturePreview;
import com.example.tongxinyuan.activity.HealthDocumentActivity;
import com.example.tongxinyuan.activity.HonorActivity;
import com.example.tongxinyuan.activity.TeacherBabyHealthActivity;
import com.example.tongxinyuan.activity.TeacherChangeHealthActivity;
import com.example.tongxinyuan.activity.TeacherHonorActivity;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.entry.ClassEntry;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.minovan.txy.activity.BabyCourseListActivity;
import com.minovan.txy.activity.BabyPerfectInformationAtivity;
import com.minovan.txy.activity.ChildGrowActivity;
import com.minovan.txy.activity.EditFoodActivity;
import com.minovan.txy.activity.RecipesActivity;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Baby profile, honours, health records, class roster, recipes, timetable. */
@RunWith(RobolectricTestRunner.class)
public class ChildTest {

	/**
	 * One account for each role used below: principal, teacher, doctor and parent.
	 */
	static final String PRINCIPAL = "13800000001", TEACHER = "13800000002", DOCTOR = "13800000004", PARENT = "13900000001";
	/**
	 * Formatted once when the class loads, in the same yyyy-MM-dd form the lists show.
	 */
	static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	/**
	 * Replaced with a new Device whenever a test switches to another account.
	 */
	private Device device = new Device();

	@Before
	public void reset() {
		Device.admin("reset");
	}

	@Test
	public void teacherStarsShowInTheParentsHonours() {
		device.logIn(TEACHER);
		device.openWork("荣誉榜");
		TeacherHonorActivity honor = device.waitFor(TeacherHonorActivity.class, 20000);
		// The teacher's class is expected to hold two children.
		AdapterView<?> grid = list(R.id.gv_honor, 2);
		assertEquals("刘小明", device.text(grid, 0, R.id.tv_name));
		device.clickItem(grid, 0);
		device.clickItem(grid, 1); // two children at once
		((RatingBar) honor.findViewById(R.id.roomRatingBar)).setRating(3);
		device.click(R.id.bt_ok);
		// The toast confirms the save. Both rows must then show 3 stars.
		assertTrue(device.waitFor(() -> "添加成功 !".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertTrue(device.waitFor(() -> rating(grid, 0) == 3f, 10000));
		assertTrue(device.waitFor(() -> rating(grid, 1) == 3f, 10000));
		device.shot("honours-teacher-honour");
		// a child has stars once a day
		device.clickItem(grid, 0);
		// The starred child can no longer be selected, so saving again is refused as having no
		// child chosen.
		device.click(R.id.bt_ok);
		assertEquals("没有选择学生!", ShadowToast.getTextOfLatestToast());

		// Switches to the parent's phone, opened on the baby information page.
		parent();
		device.click(R.id.rr_honor);
		assertNotNull(device.waitFor(HonorActivity.class, 20000));
		// The child has three honour rows, and the first is today's, with 3 stars.
		AdapterView<?> rows = list(R.id.lv_honor, 3);
		assertEquals(TODAY, device.text(rows, 0, R.id.tv_time));
		assertEquals(3f, rating(rows, 0), 0);
		device.shot("honours-parent-honours");
	}

	@Test
	public void doctorsHealthCheckShowsInTheParentsHealthRecord() {
		device.logIn(DOCTOR);
		device.openWork("健康档案");
		assertNotNull(device.waitFor(TeacherBabyHealthActivity.class, 20000));
		AdapterView<?> grid = list(R.id.gv_health, 3);
		assertEquals("刘小明", device.text(grid, 0, R.id.tv_name));
		// Each child's health marker stays hidden until that day's check is saved.
		assertEquals(View.GONE, device.row(grid, 0).findViewById(R.id.rdb_health).getVisibility());
		device.clickItem(grid, 0);
		assertNotNull(device.waitFor(TeacherChangeHealthActivity.class, 20000));
		// Gives the form a second to load before fields are typed.
		device.run(1000);
		// Fills in values that the form accepts, unlike the rejected ones in the refusal test.
		fillHealthCheck("110", "19.5", "36.8", "5.0", "5.1");
		device.click(R.id.cb_ganmao);
		device.type(R.id.et_beizu, "精神很好");
		device.click(R.id.bt_wanceng);
		assertNotNull(device.waitFor(TeacherBabyHealthActivity.class, 10000));
		assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(device.waitFor(() -> device.row(grid, 0).findViewById(R.id.rdb_health).getVisibility() == View.VISIBLE, 10000));

		// the day's check is done: it opens read-only
		device.clickItem(grid, 0);
		TeacherChangeHealthActivity done = device.waitFor(TeacherChangeHealthActivity.class, 20000);
		// The saved height reloads into a form with no save button and disabled fields.
		assertTrue(device.waitFor(() -> "110".equals(device.text(R.id.et_height)), 10000));
		assertEquals(View.GONE, done.findViewById(R.id.bt_wanceng).getVisibility());
		assertFalse(done.findViewById(R.id.et_height).isEnabled());

		parent();
		device.click(R.id.rr_health);
		assertNotNull(device.waitFor(HealthDocumentActivity.class, 20000));
		AdapterView<?> rows = list(R.id.lv_document, 3);
		assertEquals(TODAY, device.text(rows, 0, R.id.tv_right_time));
		// Height is shown with its unit. The ticked cold box shows as yes and the unticked allergy
		// as no.
		assertEquals("110 cm", device.text(rows, 0, R.id.tv_height));
		assertEquals("是", device.text(rows, 0, R.id.tv_cold));
		assertEquals("否", device.text(rows, 0, R.id.tv_allergy));
		device.shot("health-parent-health");
	}

	@Test
	public void parentChangesThePhotoCompletesTheProfileAndSeesTheGrowth() throws Exception {
		BabyInformationActivity baby = parent();
		assertEquals("大一班", device.text(R.id.tv_class));
		Bitmap photo = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		// The stored copy is read back from studentPicDownLoad and compared at its width and at
		// its centre pixel (75, 75).
		photo.eraseColor(Color.rgb(220, 90, 60));
		pickAndCropPhoto(baby, photo);
		assertTrue(device.waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()), 15000));
		Uri url = Uri.parse(Constants.studentPicDownLoad + "10001/20150001.jpg");
		try (InputStream in = new URL(url.toString()).openStream()) {
			Bitmap stored = BitmapFactory.decodeStream(in);
			assertEquals(150, stored.getWidth());
			assertEquals(Color.rgb(220, 90, 60), stored.getPixel(75, 75));
		}
		// Waits until Fresco holds that address in its bitmap memory cache, meaning the page has
		// loaded the new picture.
		assertTrue(device.waitFor(() -> Fresco.getImagePipeline().isInBitmapMemoryCache(url), 15000));
		device.run(1000);
		device.shot("baby-profile-photo");

		device.click(R.id.rr_information);
		assertNotNull(device.waitFor(BabyPerfectInformationAtivity.class, 20000));
		// The birth date and sex come loaded from the server before anything is typed.
		assertTrue(device.waitFor(() -> "2011-03-15".equals(device.text(R.id.et_baby_babybirthtime)), 10000));
		assertEquals("男", device.text(R.id.et_baby_sex));
		device.type(R.id.et_baby_nation, "汉族");
		// The address contains a semicolon and a space, and it must come back unchanged after
		// saving and reopening.
		device.type(R.id.et_baby_juzhuplae, "北京市东城区; 1号");
		device.click(R.id.bt_submit);
		assertNotNull(device.waitFor(BabyInformationActivity.class, 10000));
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		device.click(R.id.rr_information);
		assertNotNull(device.waitFor(BabyPerfectInformationAtivity.class, 20000));
		assertTrue(device.waitFor(() -> "汉族".equals(device.text(R.id.et_baby_nation)), 10000));
		assertEquals("北京市东城区; 1号", device.text(R.id.et_baby_juzhuplae));
		device.back();

		device.click(R.id.rr_grow);
		assertNotNull(device.waitFor(ChildGrowActivity.class, 20000));
		AdapterView<?> grows = list(R.id.lv_grow, 1);
		assertEquals("李老师", device.text(grows, 0, R.id.tv_name));
		AdapterView<?> pictures = (AdapterView<?>) device.row(grows, 0).findViewById(R.id.gv_photo);
		// The growth entry holds two pictures. Clicking the second opens the preview at position
		// 2/2.
		assertEquals(2, pictures.getAdapter().getCount());
		device.run(1500);
		device.shot("baby-growth");
		device.clickItem(pictures, 1);
		assertNotNull(device.waitFor(GrowPicturePreview.class, 20000));
		assertEquals("2/2", device.text(R.id.tv_position));
		device.run(1000);
		device.shot("baby-growth-picture");
	}

	@Test
	public void classRosterOpensAChildsProfileWithoutPhotoChange() {
		device.logIn(TEACHER);
		device.openWork("同学录");
		assertNotNull(device.waitFor(ClassmateActivity.class, 20000));
		AdapterView<?> grid = list(R.id.gv_title, 2);
		assertEquals("王小刚", device.text(grid, 1, R.id.tv_name));
		device.clickItem(grid, 1);
		BabyInformationActivity baby = device.waitFor(BabyInformationActivity.class, 20000);
		assertTrue(device.waitFor(() -> "20150003".equals(device.text(R.id.tv_code)), 10000));
		assertEquals("大一班", device.text(R.id.tv_class));
		assertEquals("王小刚", device.text(R.id.tv_title_name));
		// For a child reached through the roster, the profile-completion row is hidden. Tapping
		// the photo row opens no dialog, which assertSame on the latest dialog shows.
		assertEquals(View.GONE, baby.findViewById(R.id.rr_information).getVisibility());
		Dialog before = ShadowDialog.getLatestDialog();
		device.click(R.id.rr_photo_pic);
		assertSame(before, ShadowDialog.getLatestDialog());
		device.click(R.id.rr_honor);
		assertNotNull(device.waitFor(HonorActivity.class, 20000));
		assertEquals("2015-10-14", device.text(list(R.id.lv_honor, 1), 0, R.id.tv_time));

		// the principal's picker walks school, grade and class, and opens a child of the one class
		device = new Device();
		device.logIn(PRINCIPAL);
		device.openWork("同学录");
		assertNotNull(device.waitFor(ClassmateActivity.class, 20000));
		// Before any class is picked, the grid holds three children.
		list(R.id.gv_title, 3);
		device.click(R.id.bt_appellation);
		// The org list is taken from the latest popup window.
		ListView orgs = (ListView) shadowOf(device.app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_class);
		// School, grade and class are tapped in this order, each narrowing the same list.
		for (String org : new String[] { "童心园幼儿园", "小班", "小一班" }) pickOrg(orgs, org);
		AdapterView<?> classmates = list(R.id.gv_title, 1);
		assertEquals("陈小红", device.text(classmates, 0, R.id.tv_name));
		device.clickItem(classmates, 0);
		assertNotNull(device.waitFor(BabyInformationActivity.class, 20000));
		assertTrue(device.waitFor(() -> "20150002".equals(device.text(R.id.tv_code)), 10000));
		// The picked class name travels to the profile screen as the childorgname extra.
		assertEquals("小一班", device.top().getIntent().getStringExtra("childorgname"));
	}

	/** Taps the org of that name in a class picker's list. */
	private void pickOrg(ListView orgs, String name) {
		for (int i = 0; i < orgs.getAdapter().getCount(); i++) {
			if (name.equals(((ClassEntry) orgs.getAdapter().getItem(i)).getORG_NAME())) {
				orgs.performItemClick(null, i, i);
				device.run(200);
				// Returns after the first match. Tapping more than one entry would move the picker
				// past the level it is at.
				return;
			}
		}
		// Fails with the missing name when no entry matches.
		throw new AssertionError("no " + name);
	}

	@Test
	public void staffEditsAMealThatTheParentThenSees() {
		device.logIn(TEACHER);
		device.openWork("营养食谱");
		RecipesActivity recipes = device.waitFor(RecipesActivity.class, 20000);
		// Fifteen meal rows are expected, and the second one is lunch.
		AdapterView<?> meals = list(R.id.lv_recipe, 15);
		assertEquals("午餐", device.text(meals, 1, R.id.dine_type));
		assertEquals("米饭、番茄炒蛋、紫菜蛋花汤", device.text(meals, 1, R.id.food_name));
		// Tapping the meal type opens the edit screen for that meal.
		device.row(meals, 1).findViewById(R.id.dine_type).performClick();
		device.run(200);
		assertNotNull(device.waitFor(EditFoodActivity.class, 20000));
		AdapterView<?> dishes = list(R.id.lv_list, 14);

		device.click(R.id.tv_add);
		// The add button opens a dialog for the dish name.
		Dialog add = ShadowDialog.getLatestDialog();
		((TextView) add.findViewById(R.id.et_food_name)).setText("蒸南瓜");
		add.findViewById(R.id.bt_sure).performClick();
		// The fourteen listed dishes plus the one just added make fifteen.
		assertTrue(device.waitFor(() -> dishes.getAdapter().getCount() == 15, 10000));
		for (int i = 0; i < 15; i++) {
			// Clicks the check of the one matching dish, removing it from the meal.
			if ("番茄炒蛋".equals(device.text(dishes, i, R.id.tv_food_name))) device.row(dishes, i).findViewById(R.id.cb_check).performClick();
		}
		device.shot("recipes-edit-meal");
		device.click(R.id.bt_save);
		assertTrue(device.waitFor(() -> device.top() == recipes, 10000));
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// The meal's text lists the remaining dishes, with the new dish last.
		assertTrue(device.waitFor(() -> "米饭、紫菜蛋花汤、蒸南瓜".equals(device.text(meals, 1, R.id.food_name)), 10000));

		parent("营养食谱");
		assertNotNull(device.waitFor(RecipesActivity.class, 20000));
		AdapterView<?> seen = list(R.id.lv_recipe, 15);
		assertEquals("米饭、紫菜蛋花汤、蒸南瓜", device.text(seen, 1, R.id.food_name));
		device.shot("recipes-parent-recipes");
		// For the parent, the meal type opens nothing, so the recipes screen stays on top.
		device.row(seen, 1).findViewById(R.id.dine_type).performClick();
		device.run(300);
		assertTrue(device.top() instanceof RecipesActivity);
	}

	@Test
	public void theChildsTimetableShows() {
		parent("宝贝课表");
		assertNotNull(device.waitFor(BabyCourseListActivity.class, 20000));
		AdapterView<?> courses = list(R.id.list_babycourselist_item, 15);
		assertEquals("星期一", device.text(courses, 0, R.id.tv_baby_course_week));
		assertEquals("语言", device.text(courses, 0, R.id.tv_baby_course_name));
		assertEquals("李老师", device.text(courses, 0, R.id.tv_baby_course_teachername));
		// The weekday shows only on a day's first row, and the second row hides it.
		assertEquals(View.GONE, device.row(courses, 1).findViewById(R.id.tv_baby_course_week).getVisibility());
		device.shot("timetable-timetable");
	}

	@Test
	public void teacherFormsRefuseMissingAndImplausibleValues() {
		device.logIn(TEACHER);
		device.openWork("荣誉榜");
		TeacherHonorActivity honor = device.waitFor(TeacherHonorActivity.class, 20000);
		AdapterView<?> grid = list(R.id.gv_honor, 2);
		// Saving with no child selected is refused first.
		device.click(R.id.bt_ok);
		assertEquals("没有选择学生!", ShadowToast.getTextOfLatestToast());
		device.clickItem(grid, 0);
		((RatingBar) honor.findViewById(R.id.roomRatingBar)).setRating(0);
		// A selected child with zero stars is refused too.
		device.click(R.id.bt_ok);
		assertEquals("至少选择一朵小红花", ShadowToast.getTextOfLatestToast());
		device.back();

		device.openWork("健康档案");
		device.clickItem(list(R.id.gv_health, 2), 0);
		assertNotNull(device.waitFor(TeacherChangeHealthActivity.class, 20000));
		device.run(1000);
		// On an empty form, height is the first field reported.
		device.click(R.id.bt_wanceng);
		assertEquals("身高不能为空!", ShadowToast.getTextOfLatestToast());
		// Each call fills all five fields, so only one bad value decides each toast. The checks
		// run as missing values, then height, weight, temperature and right eye.
		fillHealthCheck("110", "19", "36.8", "", "5.0");
		device.click(R.id.bt_wanceng);
		assertEquals("左眼视力不能为空!", ShadowToast.getTextOfLatestToast());
		fillHealthCheck("400", "19", "36.8", "5.0", "5.0");
		device.click(R.id.bt_wanceng);
		assertEquals("请检查身高是否准确!", ShadowToast.getTextOfLatestToast());
		fillHealthCheck(".", "19", "36.8", "5.0", "5.0");
		device.click(R.id.bt_wanceng);
		assertEquals("请检查身高是否准确!", ShadowToast.getTextOfLatestToast()); // a lone "." is no number
		fillHealthCheck("110", "190", "36.8", "5.0", "5.0");
		device.click(R.id.bt_wanceng);
		assertEquals("请检查体重是否准确!", ShadowToast.getTextOfLatestToast());
		fillHealthCheck("110", "19", "46", "5.0", "5.0");
		device.click(R.id.bt_wanceng);
		assertEquals("请检查体温是否准确!", ShadowToast.getTextOfLatestToast());
		fillHealthCheck("110", "19", "36.8", "5.0", "8");
		device.click(R.id.bt_wanceng);
		assertEquals("请检查右视力是否准确!", ShadowToast.getTextOfLatestToast());
		device.run(1000);
		// After all the refusals the form is still on top, and the marker below stays hidden.
		assertTrue(device.top() instanceof TeacherChangeHealthActivity);
		device.back();
		assertEquals(View.GONE, device.row(list(R.id.gv_health, 2), 0).findViewById(R.id.rdb_health).getVisibility());

		device.back();
		device.openWork("营养食谱");
		assertNotNull(device.waitFor(RecipesActivity.class, 20000));
		device.row(list(R.id.lv_recipe, 15), 0).findViewById(R.id.dine_type).performClick();
		device.run(200);
		assertNotNull(device.waitFor(EditFoodActivity.class, 20000));
		AdapterView<?> dishes = list(R.id.lv_list, 14);
		device.click(R.id.tv_add);
		// An empty dish name is refused.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure).performClick();
		assertEquals("菜名不能为空", ShadowToast.getTextOfLatestToast());
		// The dialog is dismissed so that the list behind it can be used.
		ShadowDialog.getLatestDialog().dismiss();
		// Unchecks every dish that is checked, leaving the meal empty.
		for (int i = 0; i < 14; i++) {
			View check = device.row(dishes, i).findViewById(R.id.cb_check);
			if (((android.widget.CheckBox) check).isChecked()) check.performClick();
		}
		device.click(R.id.bt_save);
		// Saving an empty meal is refused, and the edit screen stays on top.
		assertEquals("请选择菜品", ShadowToast.getTextOfLatestToast());
		assertTrue(device.top() instanceof EditFoodActivity);
	}

	@Test
	public void parentFormsRefuseMissingValuesAndNoPhotoGoesUpWithoutNetwork() throws Exception {
		BabyInformationActivity baby = parent();
		device.click(R.id.rr_information);
		assertNotNull(device.waitFor(BabyPerfectInformationAtivity.class, 20000));
		assertTrue(device.waitFor(() -> "男".equals(device.text(R.id.et_baby_sex)), 10000));
		// Clearing sex and then birth date shows that each one is required on its own.
		device.type(R.id.et_baby_sex, "");
		device.click(R.id.bt_submit);
		assertEquals("性别不能为空", ShadowToast.getTextOfLatestToast());
		device.type(R.id.et_baby_sex, "男");
		device.type(R.id.et_baby_babybirthtime, "");
		device.click(R.id.bt_submit);
		assertEquals("出生日期不能为空", ShadowToast.getTextOfLatestToast());
		device.back();

		ConnectivityManager net = (ConnectivityManager) device.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Makes ConnectivityManager report no active network.
		shadowOf(net).setActiveNetworkInfo(null);
		java.io.File upload = new java.io.File(Constants.temp_path + "temppic.jpg");
		// Deleted first, so that its absence afterwards shows nothing was written for upload.
		upload.delete();
		pickAndCropPhoto(baby, Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888));
		device.run(1000);
		// The refusal uses the app's nonet string resource.
		assertEquals(baby.getString(R.string.nonet), ShadowToast.getTextOfLatestToast());
		assertFalse(upload.exists());
	}

	/** The parent picks a picture in the gallery and crops it: the two apps answer as a phone's do. */
	private void pickAndCropPhoto(BabyInformationActivity baby, Bitmap cropped) {
		device.click(R.id.rr_photo_pic);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_picture).performClick();
		device.run(200);
		// device.external records intents sent outside the app, and the last one must be the
		// gallery pick.
		Intent pick = device.external.get(device.external.size() - 1);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picture = Uri.parse("content://media/external/images/media/7");
		// Answers the pick with a media content URI, after which the app is expected to send a
		// crop intent for that URI.
		shadowOf(baby).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		device.run(200);
		Intent crop = device.external.get(device.external.size() - 1);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picture, crop.getData());
		// The crop result returns the bitmap in the "data" extra, which the page then uploads.
		shadowOf(baby).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
	}

	private void fillHealthCheck(String height, String weight, String temperature, String left, String right) {
		// Each call overwrites all five fields, so no earlier value carries over.
		device.type(R.id.et_height, height);
		device.type(R.id.et_weight, weight);
		device.type(R.id.et_temp, temperature);
		device.type(R.id.et_zuoyan, left);
		device.type(R.id.et_youyan, right);
	}

	/** The parent of 刘小明 logs in on another phone and opens 宝贝信息. */
	private BabyInformationActivity parent() {
		// Opens the baby information entry on a fresh parent device.
		parent("宝贝信息");
		BabyInformationActivity baby = device.waitFor(BabyInformationActivity.class, 20000);
		assertNotNull(baby);
		// The page is ready once the child number 20150001 has loaded.
		assertTrue(device.waitFor(() -> "20150001".equals(device.text(R.id.tv_code)), 10000));
		return baby;
	}

	private void parent(String entry) {
		// A new Device, so that the parent logs in on a phone of its own.
		device = new Device();
		device.logIn(PARENT);
		device.openWork(entry);
	}

	/** The top screen's list of that id once it has the number of rows. */
	private AdapterView<?> list(int id, int rows) {
		AdapterView<?> list = (AdapterView<?>) device.top().findViewById(id);
		// Waits up to 10 s for an exact count. A list that settles at any other size fails the
		// test.
		assertTrue(device.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows, 10000));
		return list;
	}

	private float rating(AdapterView<?> list, int i) {
		// Reads the stars of row i from its own rating bar, roomRatingBar1, not the one used for
		// entry.
		return ((RatingBar) device.row(list, i).findViewById(R.id.roomRatingBar1)).getRating();
	}
}
