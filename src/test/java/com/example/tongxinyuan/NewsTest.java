package com.example.tongxinyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tongxinyuan.activity.AddKindergartenConsulteActivity;
import com.example.tongxinyuan.activity.KindergartenConsulteDetailActivity;
import com.example.tongxinyuan.activity.KindergartenConsulteListActivity;
import com.example.tongxinyuan.activity.LoginActivity;
import com.example.tongxinyuan.activity.MainActivity;
import com.example.tongxinyuan.activity.SetActivity;
import com.minovan.txy.activity.InformationNoReadActivity;
import com.minovan.txy.activity.TongzhiSelectPictureActivity;
import com.minovan.txy.bean.ChatEy;
import com.minovan.txy.bean.IconBean;
import com.minovan.txy.bean.InformationMessageEntry;
import com.minovan.txy.bean.PictureBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** J25-J28, J53: news, school notices, class notices, the parenting page and attachments. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	private static final String PRINCIPAL = "13800000001", PARENT = "13900000001";

	private final Device device = new Device();

	@Before
	public void reset() {
		Device.admin("reset");
	}

	@Test
	public void staffPublishNewsWithTwoPicturesParentsReadItAndThePublisherSeesWhoRead() {
		logIn(PRINCIPAL);
		openWork("园所资讯");
		assertNotNull(device.waitFor(KindergartenConsulteListActivity.class, 5000));
		device.click(R.id.tv_add);
		assertNotNull(device.waitFor(AddKindergartenConsulteActivity.class, 5000));
		device.type(R.id.et_title, "元旦联欢会");
		device.type(R.id.et_content, "十二月三十一日下午三点在礼堂举行元旦联欢会，欢迎家长参加。");
		addPictures(device.photo("stage", 1200, 900), device.photo("hall", 1200, 900));
		device.click(R.id.bt_send);
		assertNotNull(device.waitFor(KindergartenConsulteListActivity.class, 15000));
		device.run(1000);
		device.click(R.id.bt_mysend);
		ListView sent = list();
		assertTrue(device.waitFor(() -> row(sent, "元旦联欢会") != null, 5000));
		device.run(3000);
		device.shot("j25-1-sent");
		logOut();

		logIn(PARENT);
		openWork("园所资讯");
		assertNotNull(device.waitFor(KindergartenConsulteListActivity.class, 5000));
		ListView received = list();
		assertTrue(device.waitFor(() -> row(received, "元旦联欢会") != null && row(received, "秋季亲子运动会报名") != null, 5000));
		device.run(500);
		device.shot("j25-3-parent-list");
		openRow(received, "元旦联欢会");
		KindergartenConsulteDetailActivity detail = device.waitFor(KindergartenConsulteDetailActivity.class, 5000);
		assertNotNull(detail);
		assertEquals("元旦联欢会", device.text(R.id.tv_text_title));
		WebView content = (WebView) detail.findViewById(R.id.wb_content);
		assertTrue(device.waitFor(() -> shadowOf(content).getLastLoadDataWithBaseURL() != null
				&& shadowOf(content).getLastLoadDataWithBaseURL().data.split("<img").length == 3, 5000));
		device.run(1000);
		device.shot("j25-4-parent-detail");
		logOut();

		logIn(PRINCIPAL);
		openWork("园所资讯");
		assertNotNull(device.waitFor(KindergartenConsulteListActivity.class, 5000));
		device.click(R.id.bt_mysend);
		ListView mine = list();
		assertTrue(device.waitFor(() -> row(mine, "元旦联欢会") != null, 5000));
		assertEquals("1", row(mine, "元旦联欢会").getReadnumber());
		assertEquals("6", row(mine, "元旦联欢会").getTotalnumber());
		openRow(mine, "元旦联欢会");
		assertNotNull(device.waitFor(KindergartenConsulteDetailActivity.class, 5000));
		assertTrue(device.waitFor(() -> device.text(R.id.tv_noread).equals("未浏览(5/7)"), 5000));
		device.click(R.id.tv_detail_noread);
		InformationNoReadActivity readers = device.waitFor(InformationNoReadActivity.class, 5000);
		assertNotNull(readers);
		assertEquals("已浏览(2/7)", device.text(R.id.tv_read));
		List<String> read = names((GridView) readers.findViewById(R.id.gv_icon_read));
		assertTrue(read.toString(), read.contains("刘小明爸爸"));
		assertTrue(names((GridView) readers.findViewById(R.id.gv_icon_noread)).contains("陈小红妈妈"));
		device.shot("j25-5-readers");
	}

	// ---- a user's steps

	private void logIn(String account) {
		if (!(device.top() instanceof LoginActivity)) device.start(LoginActivity.class);
		device.run(500);
		device.type(R.id.et_accounts, account);
		device.type(R.id.et_password, "123456");
		device.click(R.id.bt_login);
		assertNotNull(device.waitFor(MainActivity.class, 30000));
		device.run(2000);
	}

	private void logOut() {
		while (!(device.top() instanceof MainActivity)) device.back();
		device.click(R.id.rb_me);
		device.click(R.id.rr_main_set);
		assertNotNull(device.waitFor(SetActivity.class, 5000));
		device.click(R.id.tv_edit);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_exit).performClick();
		assertNotNull(device.waitFor(LoginActivity.class, 10000));
		device.run(1000);
	}

	/** Taps the row of the 工作台 tab with the label. */
	private void openWork(String label) {
		device.click(R.id.rb_work);
		ListView work = (ListView) device.top().findViewById(R.id.lv_work);
		ListAdapter adapter = work.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, work);
			if (hasText(row, label)) {
				work.performItemClick(row, i, adapter.getItemId(i));
				device.run(300);
				return;
			}
		}
		throw new AssertionError("no work row " + label);
	}

	/** The 消息 tab's row of that name, or null. */
	private ChatEy chatRow(String name) {
		device.click(R.id.rb_chat);
		ListView chat = (ListView) device.top().findViewById(R.id.lv_chat);
		for (int i = 0; i < chat.getAdapter().getCount(); i++) {
			Object row = chat.getAdapter().getItem(i);
			if (row instanceof ChatEy && name.equals(((ChatEy) row).getName())) return (ChatEy) row;
		}
		return null;
	}

	private void openChatRow(String name) {
		ListView chat = (ListView) device.top().findViewById(R.id.lv_chat);
		for (int i = 0; i < chat.getAdapter().getCount(); i++) {
			Object row = chat.getAdapter().getItem(i);
			if (row instanceof ChatEy && name.equals(((ChatEy) row).getName())) {
				chat.performItemClick(chat.getAdapter().getView(i, null, chat), i, i);
				device.run(300);
				return;
			}
		}
		throw new AssertionError("no chat row " + name);
	}

	/** The news / notice list of the screen on top. */
	private ListView list() {
		return (ListView) device.top().findViewById(R.id.lv_list);
	}

	/** The item of a news / notice list with that title, or null. */
	private static InformationMessageEntry row(ListView list, String title) {
		ListAdapter a = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			InformationMessageEntry e = (InformationMessageEntry) a.getItem(i);
			if (title.equals(e.getInfo_title())) return e;
		}
		return null;
	}

	/** Taps the item with that title (row 0 of the list is its pull header). */
	private void openRow(ListView list, String title) {
		ListAdapter a = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (title.equals(((InformationMessageEntry) a.getItem(i)).getInfo_title())) {
				list.performItemClick(a.getView(i, null, list), i + 1, 0);
				device.run(300);
				return;
			}
		}
		throw new AssertionError("no item " + title);
	}

	/** The names in a grid of readers. */
	private static List<String> names(GridView grid) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) names.add(((IconBean) grid.getAdapter().getItem(i)).getNAME());
		return names;
	}

	/** On a publish screen: the picture grid's add tile → 从相册选择, ticks the photos in the gallery and confirms. */
	private void addPictures(File... photos) {
		GridView grid = (GridView) device.top().findViewById(R.id.lv_picture);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		device.run(300);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.tv_select_picture).performClick();
		assertNotNull(device.waitFor(TongzhiSelectPictureActivity.class, 5000));
		GridView gallery = (GridView) device.top().findViewById(R.id.gv_mgv);
		assertTrue(device.waitFor(() -> gallery.getAdapter() != null && gallery.getAdapter().getCount() >= photos.length, 5000));
		for (File photo : photos) {
			for (int i = 0; i < gallery.getAdapter().getCount(); i++) {
				if (((PictureBean) gallery.getAdapter().getItem(i)).getPicturePath().equals(photo.getAbsolutePath())) {
					gallery.performItemClick(gallery.getAdapter().getView(i, null, gallery), i, i);
				}
			}
		}
		device.run(300);
		device.click(R.id.bt_sure);
		device.run(500);
		assertEquals(photos.length + 1, ((GridView) device.top().findViewById(R.id.lv_picture)).getAdapter().getCount());
	}

	private static boolean hasText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
			}
		}
		return false;
	}
}
