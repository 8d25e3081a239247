/*
 * Exercises the 看宝宝 feature end to end for a teacher and for parents. It covers the camera list
 * and player, the class albums with paging, the package order and payment that unlock the cameras,
 * the one-time free trial, the notice for a school without the service, and the opening-hours
 * gate. Each test starts from reset server data and a new Device. The pay hook and the default
 * time zone are global, so the JUnit hooks restore both after each test. The cameras and wrapped
 * helpers find lists that fill in asynchronously. clock moves the phone's time by replacing the
 * default time zone.
 */
package com.example.tongxinyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import com.alipay.sdk.app.PayTask;
import com.example.tongxinyuan.activity.GrowPicturePreview;
import com.example.tongxinyuan.activity.MainActivity;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.view.AbPullListView;
import com.minovan.txy.activity.ChatVedioPlayActivity;
import com.minovan.txy.activity.OpenAlertActivity;
import com.minovan.txy.activity.VideoListActivity;
import com.minovan.txy.alipay.MoneyBagActivity;
import com.minovan.txy.alipay.PayActivity;
import com.minovan.txy.alipay.PayOrderActivity;
import com.videogo.ui.realplay.RealAllVideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * 看宝宝 (school cameras and class albums) and buying access to the cameras, with their gates (seed-video.json:
 * school 10001001 has the service and two cameras open 08:00-11:30 14:00-17:00 and 09:00-11:00 15:00-17:00; the
 * second tenant's school has not; 13900000002 used the trial in 2015).
 */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

	/**
	 * A teacher, who sees the cameras directly, and a parent, who starts without paid access.
	 */
	private static final String TEACHER = "13800000002", PARENT = "13900000001";

	/**
	 * Not final, because it is built again after each reset and replaced inside a test to log in
	 * another user.
	 */
	private Device device;
	/**
	 * The default zone at construction, kept so restore can undo what clock changed.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void resetStore() {
		// The new Device is created after the reset, so it starts against the seeded data.
		Device.admin("reset");
		device = new Device();
	}

	@After
	public void restore() {
		TimeZone.setDefault(zone);
		// Clears the paid hook so that no later test pays without setting it itself.
		PayTask.setPaidForTest(null);
	}

	@Test
	public void aTeacherWatchesTheCamerasAndBrowsesTheClassAlbum() {
		device.logIn(TEACHER);
		device.openWork("看宝宝");
		VideoListActivity videos = device.waitFor(VideoListActivity.class, 10000);
		assertNotNull(videos);
		ViewGroup cameras = cameras(2);
		View first = cameras.getChildAt(0);
		assertEquals("大一班教室", ((TextView) first.findViewById(R.id.tv_dev_name)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.item_play_btn).getVisibility());
		first.findViewById(R.id.item_play_btn).performClick();
		// Playing a camera shows the full-screen button iv_all_pin only once it has started.
		assertTrue(device.waitFor(() -> first.findViewById(R.id.iv_all_pin).getVisibility() == View.VISIBLE, 10000));
		device.shot("camera-list-teacher");
		first.findViewById(R.id.iv_all_pin).performClick();
		RealAllVideoActivity player = device.waitFor(RealAllVideoActivity.class, 10000);
		assertNotNull(player);
		// The player counts as loaded once its progress bar is gone.
		assertTrue(device.waitFor(() -> player.findViewById(R.id.pb_progess).getVisibility() == View.GONE, 10000));
		device.shot("camera-player");
		device.back();

		device.click(R.id.btn_album);
		AdapterView<?> albums = (AdapterView<?>) videos.findViewById(R.id.gv_album);
		// The album grid fills asynchronously; the seeded data has one album.
		assertTrue(device.waitFor(() -> albums.getAdapter() != null && albums.getAdapter().getCount() == 1, 10000));
		assertEquals("秋游", ((TextView) device.row(albums, 0).findViewById(R.id.tv_album_name)).getText().toString());
		device.run(1000);
		device.shot("camera-albums");
		albums.performItemClick(device.row(albums, 0), 0, 0);
		ListView days = (ListView) videos.findViewById(R.id.lv_photo_video);
		// wrapped hides the pull list's header and footer, so the count is the number of days.
		assertTrue(device.waitFor(() -> wrapped(days).getCount() == 1, 10000));
		// The first day's grid holds three items: a video and two pictures.
		AdapterView<?> items = (AdapterView<?>) wrapped(days).getView(0, null, days).findViewById(R.id.gv_photo);
		assertEquals(3, items.getAdapter().getCount());
		device.run(1000);
		device.shot("camera-album-photos");

		// newest first: the video, then the pictures
		items.performItemClick(device.row(items, 0), 0, 0);
		ChatVedioPlayActivity video = device.waitFor(ChatVedioPlayActivity.class, 20000);
		assertNotNull(video);
		// The video opens from its server URL under Constants.download.
		assertEquals(Constants.download + "album/50001/v1.mp4", video.getIntent().getStringExtra("info"));
		device.back();
		items.performItemClick(device.row(items, 1), 1, 1);
		GrowPicturePreview preview = device.waitFor(GrowPicturePreview.class, 20000);
		assertNotNull(preview);
		// The second item is the first picture, yet the preview says 2/3, so it counts the video
		// as well.
		assertEquals("2/3", device.text(R.id.tv_position));
		assertEquals("album/50001/p2.jpg", preview.getIntent().getStringArrayListExtra("filePaths").get(1));
		device.run(1500);
		device.shot("camera-album-preview");
		device.back();

		// the next page holds two days: each picture under its own day
		((AbPullListView) days).getFooterView().performClick();
		// The footer loads the next page, which adds two days, one picture each.
		assertTrue(device.waitFor(() -> wrapped(days).getCount() == 3, 10000));
		AdapterView<?> lastDay = (AdapterView<?>) wrapped(days).getView(2, null, days).findViewById(R.id.gv_photo);
		assertEquals(1, lastDay.getAdapter().getCount());
		// the album opened again pages from its start
		device.click(R.id.btn_album);
		// Reopening the album must start again from page one, so the first page has one day and
		// the footer again gives three.
		assertTrue(device.waitFor(() -> albums.getVisibility() == View.VISIBLE && albums.getAdapter().getCount() == 1, 10000));
		albums.performItemClick(device.row(albums, 0), 0, 0);
		assertTrue(device.waitFor(() -> wrapped(days).getCount() == 1, 10000));
		((AbPullListView) days).getFooterView().performClick();
		assertTrue(device.waitFor(() -> wrapped(days).getCount() == 3, 10000));
	}

	@Test
	public void aParentWithoutAccessBuysAPackageAndThenSeesTheCameras() {
		device.logIn(PARENT);
		device.openWork("看宝宝");
		PayOrderActivity order = device.waitFor(PayOrderActivity.class, 10000);
		assertNotNull(order);
		AdapterView<?> prices = (AdapterView<?>) order.findViewById(R.id.lv_price);
		// Three packages are offered; the first, 30, is selected, and the trial link is shown
		// because this parent has not used it.
		assertEquals(3, prices.getAdapter().getCount());
		assertEquals("30", device.text(R.id.tv_money));
		assertEquals(View.VISIBLE, order.findViewById(R.id.tv_look).getVisibility());
		// Choosing the second package changes the amount to 80.
		prices.performItemClick(device.row(prices, 1), 1, 0);
		assertEquals("80", device.text(R.id.tv_money));
		device.run(300);
		device.shot("camera-order");
		device.click(R.id.btn_open);
		assertNotNull(device.waitFor(PayActivity.class, 10000));
		// Makes PayTask report a completed payment using Device.paySecret, so choosing the payment
		// method ends the payment at once.
		PayTask.setPaidForTest(Device.paySecret());
		device.click(R.id.ll_zhifubao);
		assertNotNull(device.waitFor(VideoListActivity.class, 10000));
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		cameras(2);
		assertEquals("学校:童心园幼儿园", device.text(R.id.tv_school));
		device.shot("camera-list-paid");

		// the paid months hold: the next time the cameras open at once
		device.openWork("看宝宝");
		assertNotNull(device.waitFor(VideoListActivity.class, 10000));
		cameras(2);

		// the closed pay screen no longer listens: a paid recharge of the wallet opens no camera list
		while (!(device.top() instanceof MainActivity)) device.back();
		device.click(R.id.rb_me);
		device.run(300);
		device.click(R.id.rr_money_bag);
		MoneyBagActivity bag = device.waitFor(MoneyBagActivity.class, 10000);
		// Pays into the wallet; the pay screen is closed, so the camera list must not open and the
		// wallet stays on top.
		MoneyTest.recharge(device, "支付成功");
		device.run(1000);
		assertSame(bag, device.top());
	}

	@Test
	public void theFreeTrialOpensTheCamerasOnceAndAUsedTrialIsNotOffered() {
		device.logIn(PARENT);
		device.openWork("看宝宝");
		assertNotNull(device.waitFor(PayOrderActivity.class, 10000));
		// The trial link opens the cameras without payment.
		device.click(R.id.tv_look);
		assertNotNull(device.waitFor(VideoListActivity.class, 10000));
		cameras(2);
		device.back();
		// the order screen is still there with its offer: a second trial is refused
		assertTrue(device.top() instanceof PayOrderActivity);
		device.click(R.id.tv_look);
		assertTrue(device.waitFor(() -> "没有试看权限".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertTrue(device.top() instanceof PayOrderActivity);

		// 13900000002 had the trial in 2015: only the packages are offered
		device = new Device();
		device.logIn("13900000002");
		device.openWork("看宝宝");
		PayOrderActivity order = device.waitFor(PayOrderActivity.class, 10000);
		assertNotNull(order);
		// For an account that has used the trial, the trial link is hidden.
		assertEquals(View.GONE, order.findViewById(R.id.tv_look).getVisibility());
		device.shot("camera-order-trial-used");
	}

	@Test
	public void aSchoolWithoutTheServiceShowsTheNotice() {
		// This account belongs to a school without the service, so the app shows the notice screen
		// in place of the order.
		device.logIn("13900000005");
		device.openWork("看宝宝");
		assertNotNull(device.waitFor(OpenAlertActivity.class, 10000));
		assertTrue(device.text(R.id.tv_alert_content).contains("暂未开通看宝宝服务"));
		device.shot("camera-not-opened");
	}

	@Test
	public void outsideTheOpeningHoursAParentsCamerasAreOffline() {
		device.logIn(PARENT);
		device.openWork("看宝宝");
		assertNotNull(device.waitFor(PayOrderActivity.class, 10000));
		// The clock is set before the trial opens the list, because each camera's state is decided
		// when the list is built.
		clock(20, 0);
		device.click(R.id.tv_look);
		assertNotNull(device.waitFor(VideoListActivity.class, 10000));
		View first = cameras(2).getChildAt(0);
		assertEquals(View.VISIBLE, first.findViewById(R.id.iv_offline).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.item_play_btn).getVisibility());
		// At 20:00 the first camera is outside both of its windows, so it shows offline, hides
		// play and shows its hours.
		assertEquals("开放时间:08:00-11:30 14:00-17:00", ((TextView) first.findViewById(R.id.tv_callback)).getText().toString());
		device.shot("camera-list-closed");

		// in the morning window the same cameras play
		while (!(device.top() instanceof MainActivity)) device.back();
		// 10:00 lies inside the morning window of both cameras; the second camera is checked.
		clock(10, 0);
		device.openWork("看宝宝");
		assertNotNull(device.waitFor(VideoListActivity.class, 10000));
		View open = cameras(2).getChildAt(1);
		assertEquals(View.VISIBLE, open.findViewById(R.id.item_play_btn).getVisibility());
		assertEquals(View.GONE, open.findViewById(R.id.iv_offline).getVisibility());
	}

	/** The camera list of the video screen once it has that many cameras. */
	private ViewGroup cameras(int n) {
		// Looks up the list on the screen now on top, so callers must be on the video screen.
		ViewGroup list = (ViewGroup) device.top().findViewById(R.id.ll_video);
		assertTrue(device.waitFor(() -> list.getChildCount() == n, 10000));
		return list;
	}

	/** The phone's clock shows hour:minute (its time zone moved). */
	private void clock(int hour, int minute) {
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// Minutes from UTC now to the wanted time, kept in 0..1439. Example: wanting 20:00 when
		// UTC shows 03:30 gives (1200 - 210 + 1440) % 1440 = 990.
		int offset = ((hour * 60 + minute) - (utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE)) + 24 * 60) % (24 * 60);
		// Offsets over 12 hours become negative: 990 becomes -450 minutes, UTC-7:30, and 03:30 UTC
		// then reads 20:00 on the phone.
		TimeZone.setDefault(new SimpleTimeZone((offset > 12 * 60 ? offset - 24 * 60 : offset) * 60000, "test"));
	}

	private ListAdapter wrapped(ListView list) {
		ListAdapter a = list.getAdapter();
		// Returns the list's own adapter when it has no header or footer wrapper.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}
}
