/*
 * Exercises publishing and reading of news, school notices and class notices across accounts on
 * one Robolectric device. A staff account publishes through the app screens, or directly through
 * publish, and logs out. Another account then logs in and looks for the item in its 消息 rows or
 * work lists. Results are checked on screen and with direct SOAP queries sent under a chosen
 * account's header, which show what that account may see and its credit total. The list helpers
 * read the adapter wrapped inside the list's header adapter, so click positions must add the pull
 * header back.
 */
package com.example.tongxinyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tongxinyuan.activity.AddClassNewsPublishActivity;
import com.example.tongxinyuan.activity.AddKindergartenConsulteActivity;
import com.example.tongxinyuan.activity.AddSchoolInformationActivity;
import com.example.tongxinyuan.activity.AttachmentActivity;
import com.example.tongxinyuan.activity.ClassNewsPublishDetailActivity;
import com.example.tongxinyuan.activity.ClassNewsPublishListActivity;
import com.example.tongxinyuan.activity.KindergartenConsulteDetailActivity;
import com.example.tongxinyuan.activity.KindergartenConsulteListActivity;
import com.example.tongxinyuan.activity.SchoolInfomationDetailActivity;
import com.example.tongxinyuan.activity.SchoolInformationListActivity;
import com.example.tongxinyuan.activity.TxtPreviewActivity;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.net.SoapHeader;
import com.example.tongxinyuan.util.FileUtils;
import com.example.tongxinyuan.view.PullListView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.minovan.txy.activity.InformationNoReadActivity;
import com.minovan.txy.activity.PreviewInformationActivity;
import com.minovan.txy.activity.SelectClassesActivity;
import com.minovan.txy.activity.SelectPreviewPictureActivity;
import com.minovan.txy.activity.TongzhiSelectPictureActivity;
import com.minovan.txy.activity.WebViewActivity;
import com.minovan.txy.bean.ChatEy;
import com.minovan.txy.bean.ClassBean;
import com.minovan.txy.bean.IconBean;
import com.minovan.txy.bean.InformationMessageEntry;
import com.minovan.txy.bean.PictureBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.json.JSONObject;

/** News, school notices, class notices, the parenting page and attachments. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/**
	 * Phone numbers of seeded accounts, used both to log in and as the SOAP header identity.
	 */
	private static final String PRINCIPAL = "13800000001", TEACHER = "13800000002", DOCTOR = "13800000004", PARENT = "13900000001",
			OTHER_PARENT = "13900000002";

	/**
	 * JUnit builds a new instance for each test, so each test gets a fresh Device; the store reset
	 * runs after it is built.
	 */
	private final Device device = new Device();

	@Before
	public void reset() {
		Device.admin("reset");
	}

	@Test
	public void staffPublishNewsWithTwoPicturesParentsReadItAndThePublisherSeesWhoRead() throws Exception {
		device.logIn(PRINCIPAL);
		device.openWork("园所资讯");
		assertNotNull(device.waitFor(KindergartenConsulteListActivity.class, 20000));
		device.click(R.id.tv_add);
		assertNotNull(device.waitFor(AddKindergartenConsulteActivity.class, 20000));
		device.type(R.id.et_title, "元旦联欢会");
		device.type(R.id.et_content, "十二月三十一日下午三点在礼堂举行元旦联欢会，欢迎家长参加。");
		// Three photos are ticked so one can be dropped in the preview.
		addPictures(device.photo("stage", 1200, 900), device.photo("hall", 1200, 900), device.photo("blurred", 1200, 900));
		device.shot("news-0-add");
		// the third one is left out again in the picture preview
		GridView pictures = (GridView) device.top().findViewById(R.id.lv_picture);
		// Position 0 of the grid is the add tile, so position 3 is the third photo.
		pictures.performItemClick(pictures.getChildAt(3), 3, 3);
		assertNotNull(device.waitFor(com.minovan.txy.activity.PicturePreviewActivity.class, 20000));
		device.run(2000);
		picture("j25-0-preview");
		// Unticks that photo before confirming.
		device.click(R.id.cb_check);
		device.click(R.id.bt_ok);
		assertNotNull(device.waitFor(AddKindergartenConsulteActivity.class, 20000));
		// The add tile plus the two photos kept makes 3.
		assertEquals(3, ((GridView) device.top().findViewById(R.id.lv_picture)).getAdapter().getCount());
		device.click(R.id.bt_send);
		assertNotNull(device.waitFor(KindergartenConsulteListActivity.class, 15000));
		device.run(1000);
		device.click(R.id.bt_mysend);
		ListView sent = list();
		assertTrue(device.waitFor(() -> row(sent, "元旦联欢会") != null, 20000));
		device.run(3000);
		device.shot("news-1-sent");
		// The principal's credit after publishing, as the server reports it.
		assertTrue(credit(PRINCIPAL).contains("\"CREDIT\":\"202\""));
		device.logOut();

		device.logIn(PARENT); // the notice waited for him as an offline message
		// chatRow taps the 消息 tab on each poll, so the row is looked up in the current tab
		// contents.
		assertTrue(device.waitFor(() -> chatRow("普通资讯") != null, 10000));
		assertEquals("王园长 : 元旦联欢会", chatRow("普通资讯").getInfo());
		device.shot("news-2-messages");
		openChatRow("普通资讯");
		assertNotNull(device.waitFor(KindergartenConsulteListActivity.class, 20000));
		ListView received = list();
		assertTrue(device.waitFor(() -> row(received, "元旦联欢会") != null && row(received, "秋季亲子运动会报名") != null, 20000));
		device.run(500);
		device.shot("news-3-parent-list");
		openRow(received, "元旦联欢会");
		KindergartenConsulteDetailActivity detail = device.waitFor(KindergartenConsulteDetailActivity.class, 20000);
		assertNotNull(detail);
		assertEquals("元旦联欢会", device.text(R.id.tv_text_title));
		WebView content = (WebView) detail.findViewById(R.id.wb_content);
		assertTrue(device.waitFor(() -> shadowOf(content).getLastLoadDataWithBaseURL() != null
				&& shadowOf(content).getLastLoadDataWithBaseURL().data.split("<img").length == 3, 20000));
		device.run(1000);
		device.shot("news-4-parent-detail");
		// Opening the item raised the parent's credit to 121.
		assertTrue(credit(PARENT).contains("\"CREDIT\":\"121\""));
		device.logOut();

		device.logIn(PRINCIPAL);
		device.openWork("园所资讯");
		assertNotNull(device.waitFor(KindergartenConsulteListActivity.class, 20000));
		device.click(R.id.bt_mysend);
		ListView mine = list();
		assertTrue(device.waitFor(() -> row(mine, "元旦联欢会") != null, 20000));
		// The sent item's row counts one reader out of seven.
		assertEquals("1", row(mine, "元旦联欢会").getReadnumber());
		assertEquals("7", row(mine, "元旦联欢会").getTotalnumber());
		openRow(mine, "元旦联欢会");
		assertNotNull(device.waitFor(KindergartenConsulteDetailActivity.class, 20000));
		assertTrue(device.waitFor(() -> device.text(R.id.tv_noread).equals("未浏览(6/8)"), 20000));
		device.click(R.id.tv_detail_noread);
		InformationNoReadActivity readers = device.waitFor(InformationNoReadActivity.class, 20000);
		assertNotNull(readers);
		assertEquals("已浏览(2/8)", device.text(R.id.tv_read));
		List<String> read = names((GridView) readers.findViewById(R.id.gv_icon_read));
		assertTrue(read.toString(), read.contains("刘小明爸爸"));
		assertTrue(names((GridView) readers.findViewById(R.id.gv_icon_noread)).contains("陈小红妈妈"));
		device.shot("news-5-readers");
	}

	@Test
	public void theSchoolNoticeGoesToTheStaff() throws Exception {
		device.logIn(PRINCIPAL);
		device.openWork("校内通知");
		assertNotNull(device.waitFor(SchoolInformationListActivity.class, 20000));
		device.click(R.id.tv_add);
		assertNotNull(device.waitFor(AddSchoolInformationActivity.class, 20000));
		device.type(R.id.et_title, "周五下午教职工大会");
		device.type(R.id.et_content, "周五下午四点在会议室开教职工大会，请准时参加。");
		device.click(R.id.bt_preview);
		assertNotNull(device.waitFor(PreviewInformationActivity.class, 20000));
		assertEquals("周五下午教职工大会", device.text(R.id.tv_text_title));
		device.shot("school-notice-1-preview");
		device.click(R.id.bt_send);
		assertNotNull(device.waitFor(SchoolInformationListActivity.class, 15000));
		device.logOut();

		device.logIn(DOCTOR);
		device.openWork("校内通知");
		ListView received = list();
		assertTrue(device.waitFor(() -> row(received, "周五下午教职工大会") != null, 20000));
		openRow(received, "周五下午教职工大会");
		assertNotNull(device.waitFor(SchoolInfomationDetailActivity.class, 20000));
		assertEquals("周五下午教职工大会", device.text(R.id.tv_text_title));
		// The date line is the type and publisher, followed by the row's create_time without its
		// first five characters.
		assertEquals("校内通知  王园长   " + row(received, "周五下午教职工大会").getCreate_time().substring(5), device.text(R.id.tv_text_date));
		assertTrue(device.waitFor(() -> device.text(R.id.tv_noread).equals("未浏览(2/3)"), 20000));
		device.shot("school-notice-detail");
		// A parent's own query for that notice type must not return it.
		assertFalse(soap(PARENT, "TxyInfo", "selectTxyInfoService", "type=1013;orgIds=1000100101;operatorId=" + PARENT
				+ ";limitStr=limit 0, 10;tenantId=10001;").contains("教职工大会"));
	}

	@Test
	public void theSentSchoolNoticesComeTenAtATime() {
		// Eleven notices are published directly so the sent list needs a second page.
		for (int i = 1; i <= 11; i++) publish(PRINCIPAL, "1013", "第" + i + "次值班安排", "");
		device.logIn(PRINCIPAL);
		device.openWork("校内通知");
		assertNotNull(device.waitFor(SchoolInformationListActivity.class, 20000));
		device.run(1000);
		device.click(R.id.bt_mysend);
		ListView sent = list();
		assertTrue(device.waitFor(() -> row(sent, "第11次值班安排") != null, 20000));
		// The first page stops at ten: the 11th notice is shown and the 1st is not.
		assertNull(row(sent, "第1次值班安排"));
		((PullListView) sent).getFooterView().performClick();
		assertTrue(device.waitFor(() -> row(sent, "第1次值班安排") != null, 20000));
	}

	@Test
	public void theClassNoticeGoesToTheParentsOfTheChosenClass() throws Exception {
		device.logIn(TEACHER);
		device.openWork("班级通知");
		assertNotNull(device.waitFor(ClassNewsPublishListActivity.class, 20000));
		device.click(R.id.tv_add);
		assertNotNull(device.waitFor(AddClassNewsPublishActivity.class, 20000));
		device.click(R.id.rr_classes);
		SelectClassesActivity classes = device.waitFor(SelectClassesActivity.class, 20000);
		ListView classList = (ListView) classes.findViewById(R.id.lv_classes);
		// The loop does not break, so every row named 大一班 is tapped.
		for (int i = 0; i < classList.getAdapter().getCount(); i++) {
			if ("大一班".equals(((ClassBean) classList.getAdapter().getItem(i)).className)) {
				classList.performItemClick(classList.getAdapter().getView(i, null, classList), i, i);
			}
		}
		device.click(R.id.tv_ok);
		assertNotNull(device.waitFor(AddClassNewsPublishActivity.class, 20000));
		assertEquals("大一班", device.text(R.id.tv_classes));
		device.type(R.id.et_title, "明天穿园服拍集体照");
		device.type(R.id.et_content, "明天上午拍班级集体照，请给孩子穿园服。");
		device.shot("class-notice-1-add");
		device.click(R.id.bt_send);
		assertNotNull(device.waitFor(ClassNewsPublishListActivity.class, 15000));
		assertTrue(device.waitFor(() -> row(list(), "明天穿园服拍集体照") != null, 20000));
		device.logOut();

		device.logIn(PARENT);
		device.openWork("班级通知");
		ListView received = list();
		assertTrue(device.waitFor(() -> row(received, "明天穿园服拍集体照") != null, 20000));
		// The parent must not see the notice titled for 小一班.
		assertNull(row(received, "小一班明天带水彩笔"));
		device.run(2000);
		device.shot("class-notice-2-parent-list");
		openRow(received, "明天穿园服拍集体照");
		assertNotNull(device.waitFor(ClassNewsPublishDetailActivity.class, 20000));
		assertEquals("明天穿园服拍集体照", device.text(R.id.tv_text_title));
		device.run(2000);
		device.shot("class-notice-3-parent-detail");
		// The second parent's query under his own org id must not return the new notice.
		assertFalse(soap(OTHER_PARENT, "TxyInfo", "selectTxyInfoService", "type=1014;orgIds=1000100102;operatorId=" + OTHER_PARENT
				+ ";limitStr=limit 0, 10;tenantId=10001;").contains("集体照"));
		device.logOut();

		device.logIn(TEACHER);
		device.openWork("班级通知");
		ListView mine = list();
		assertTrue(device.waitFor(() -> row(mine, "明天穿园服拍集体照") != null, 20000));
		openRow(mine, "明天穿园服拍集体照");
		assertNotNull(device.waitFor(ClassNewsPublishDetailActivity.class, 20000));
		// One of the three recipients has not read it yet.
		assertTrue(device.waitFor(() -> device.text(R.id.tv_noread).equals("未浏览(1/3)"), 20000));
		device.click(R.id.tv_detail_noread);
		InformationNoReadActivity readers = device.waitFor(InformationNoReadActivity.class, 20000);
		// The readers are listed in this exact order.
		assertEquals(Arrays.asList("刘小明爸爸", "李老师"), names((GridView) readers.findViewById(R.id.gv_icon_read)));
		assertEquals(Arrays.asList("王小刚妈妈"), names((GridView) readers.findViewById(R.id.gv_icon_noread)));
	}

	@Test
	public void attachmentsOpenAsTextPictureOrInTheirViewer() throws Exception {
		device.logIn(PARENT);
		device.openWork("园所资讯");
		ListView received = list();
		assertTrue(device.waitFor(() -> row(received, "秋季亲子运动会报名") != null, 20000));
		openRow(received, "秋季亲子运动会报名");
		assertNotNull(device.waitFor(KindergartenConsulteDetailActivity.class, 20000));
		// The seeded item carries three attachments.
		assertEquals("附件:共3个", device.text(R.id.tv_num));
		device.shot("attachment-1-detail");
		// the detail's ad opens its page and is counted
		assertTrue(device.waitFor(() -> device.top().findViewById(R.id.li_ad_detail).getVisibility() == View.VISIBLE, 20000));
		device.click(R.id.li_ad_detail);
		WebViewActivity ad = device.waitFor(WebViewActivity.class, 20000);
		// The ad opens its page under the server base URL, and the server's ad record must count
		// one click.
		assertEquals(Constants.PicturePath + "txy/page/ad-health", shadowOf((WebView) ad.findViewById(R.id.wb_content)).getLastLoadedUrl());
		assertTrue(soap(PARENT, "TxyAd", "getAdByAdpNumService", "adp_num=ad03;schoolId=10001001;").contains("\"CLICK_NUM\":\"1\""));
		device.back();

		openAttachment("运动会须知.txt");
		device.click(R.id.tv_open);
		// device.external collects intents sent to other apps; tv_open hands the downloaded text
		// file to one as text/plain.
		assertTrue(device.waitFor(() -> !device.external.isEmpty(), 10000));
		assertEquals("text/plain", device.external.get(0).getType());
		File txt = new File(Constants.filePath, "info/31001/notice.txt");
		assertEquals(Uri.fromFile(txt), device.external.get(0).getData());
		// bt_open shows the text inside the app instead.
		device.click(R.id.bt_open);
		assertNotNull(device.waitFor(TxtPreviewActivity.class, 20000));
		assertTrue(device.text(R.id.tv_txt).contains("两人三足"));
		device.shot("attachment-2-txt");
		device.back();
		device.back();

		openAttachment("场地图.jpg");
		device.click(R.id.bt_open);
		assertNotNull(device.waitFor(com.example.tongxinyuan.activity.PicturePreviewActivity.class, 20000));
		// The picture screen gets its download URL as the imagepath extra, and Fresco must hold
		// that URL in its bitmap cache.
		assertEquals(Constants.download + "info/31001/field.jpg", device.top().getIntent().getStringExtra("imagepath"));
		assertTrue(device.waitFor(() -> Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse(Constants.download + "info/31001/field.jpg")), 10000));
		picture("j53-3-picture");
		device.back();
		device.back();

		// Cleared so that index 0 is the .doc's intent and not the earlier text one.
		device.external.clear();
		openAttachment("报名表.doc");
		device.click(R.id.tv_open);
		assertTrue(device.waitFor(() -> !device.external.isEmpty(), 10000));
		assertEquals("application/msword", device.external.get(0).getType());
		assertEquals(Uri.fromFile(new File(Constants.filePath, "info/31001/signup.doc")), device.external.get(0).getData());
		// A non-empty file shows the attachment was actually downloaded.
		assertTrue(new File(Constants.filePath, "info/31001/signup.doc").length() > 0);
	}

	@Test
	public void theParentingPageOpensWithItsArticles() throws Exception {
		device.logIn(PARENT);
		device.openWork("育儿知识");
		WebViewActivity page = device.waitFor(WebViewActivity.class, 20000);
		assertNotNull(page);
		String url = shadowOf((WebView) page.findViewById(R.id.wb_content)).getLastLoadedUrl();
		// The page URL carries the account as its id parameter; the HTML fetched from it must
		// greet this parent and list an article.
		assertEquals(Constants.baby + "?id=" + PARENT, url);
		String html = new String(new java.net.URL(url).openStream().readAllBytes(), "UTF-8");
		assertTrue(html.contains("刘小明爸爸，您好"));
		assertTrue(html.contains("孩子入园焦虑怎么办"));
		device.shot("parenting-page");
	}

	@Test
	public void aParentOnlineGetsTheNewsAndHisClassNoticesAsMessageRows() throws Exception {
		device.logIn(PARENT);
		// meanwhile the staff's phones publish
		assertTrue(publish(PRINCIPAL, "1011", "本周食谱", "").contains("success:send txyInfo success"));
		assertTrue(publish("13800000003", "1014", "小一班下周春游", "1000100102").contains("success:send txyInfo success"));
		assertTrue(publish(TEACHER, "1014", "大一班下周体检", "1000100101").contains("success:send txyInfo success"));
		assertTrue(device.waitFor(() -> chatRow("健康食谱") != null && chatRow("班级通知") != null, 10000));
		assertEquals("王园长 : 本周食谱", chatRow("健康食谱").getInfo());
		assertEquals("李老师 : 大一班下周体检", chatRow("班级通知").getInfo());
		// Only the notice for his class counts on the badge, and opening the list clears the count
		// to 0.
		assertEquals(1, ProjectApplication.getNotificationNum("班级通知"));
		device.run(500);
		device.shot("class-notice-4-messages");
		openChatRow("班级通知");
		assertNotNull(device.waitFor(ClassNewsPublishListActivity.class, 20000));
		assertTrue(device.waitFor(() -> row(list(), "大一班下周体检") != null, 20000));
		assertNull(row(list(), "小一班下周春游"));
		assertEquals(0, ProjectApplication.getNotificationNum("班级通知"));
	}

	@Test
	public void thePublishScreensRefuseIncompleteItems() throws Exception {
		device.logIn(PRINCIPAL);
		device.openWork("园所资讯");
		device.click(R.id.tv_add);
		assertNotNull(device.waitFor(AddKindergartenConsulteActivity.class, 20000));
		device.click(R.id.bt_send); // no title: nothing happens
		device.run(500);
		// Send with no title shows no toast at all, while preview reports the missing title.
		assertNull(ShadowToast.getTextOfLatestToast());
		device.click(R.id.bt_preview);
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		device.type(R.id.et_title, "运动会");
		device.click(R.id.bt_send);
		assertEquals("标题不能为空或链接不能为空", ShadowToast.getTextOfLatestToast());
		device.type(R.id.et_hr, "ftp://example.com/a");
		device.click(R.id.bt_send);
		assertEquals("链接格式不正确", ShadowToast.getTextOfLatestToast());
		device.type(R.id.et_hr, "http://example.com/a http://example.com/b");
		device.click(R.id.bt_send);
		assertEquals("只能输入一个链接", ShadowToast.getTextOfLatestToast());
		device.type(R.id.et_hr, "https://example.com/a");
		device.type(R.id.et_company_name, "");
		device.click(R.id.bt_send); // the secure link passes: the empty signature is refused next
		assertEquals("署名不能小于1大于50", ShadowToast.getTextOfLatestToast());

		device.openWork("校内通知");
		device.click(R.id.tv_add);
		assertNotNull(device.waitFor(AddSchoolInformationActivity.class, 20000));
		device.type(R.id.et_title, "教职工大会");
		device.click(R.id.bt_send);
		assertEquals("标题或内容不能为空!", ShadowToast.getTextOfLatestToast());

		device.openWork("班级通知");
		device.click(R.id.tv_add);
		assertNotNull(device.waitFor(AddClassNewsPublishActivity.class, 20000));
		device.type(R.id.et_title, "明天春游");
		device.type(R.id.et_content, "明天上午去植物园春游。");
		device.click(R.id.bt_send);
		assertEquals("没有选择班级", ShadowToast.getTextOfLatestToast());
		device.run(1000);
		assertTrue(device.top() instanceof AddClassNewsPublishActivity);

		String mine = soap(PRINCIPAL, "TxyInfo", "selectMyInfoService", "type=1010,1011,1012,1013,1014;userid=" + PRINCIPAL
				+ ";tenantId=10001;limitStr=limit 0, 10;");
		// The principal's sent items still number one, so none of the refused attempts was stored.
		assertEquals(1, new JSONObject(mine).getJSONArray("selectMyInfo").length());
	}

	@Test
	public void publishingNeedsTheMenuRight() {
		device.logIn(DOCTOR);
		device.openWork("园所资讯");
		assertNotNull(device.waitFor(KindergartenConsulteListActivity.class, 20000));
		// The add button is hidden for an account without the publishing right.
		assertEquals(View.GONE, device.top().findViewById(R.id.tv_add).getVisibility());
		device.openWork("校内通知");
		assertNotNull(device.waitFor(SchoolInformationListActivity.class, 20000));
		assertEquals(View.GONE, device.top().findViewById(R.id.tv_add).getVisibility());
		device.logOut();

		device.logIn(PARENT);
		device.openWork("班级通知");
		assertNotNull(device.waitFor(ClassNewsPublishListActivity.class, 20000));
		assertEquals(View.GONE, device.top().findViewById(R.id.tv_add).getVisibility());
	}

	// ---- a user's steps

	/** The 消息 tab's row of that name, or null. */
	private ChatEy chatRow(String name) {
		// Taps the 消息 tab first, so polling inside waitFor keeps that tab shown.
		device.click(R.id.rb_chat);
		ListView chat = (ListView) device.top().findViewById(R.id.lv_chat);
		for (int i = 0; i < chat.getAdapter().getCount(); i++) {
			Object row = chat.getAdapter().getItem(i);
			if (row instanceof ChatEy && name.equals(((ChatEy) row).getName())) return (ChatEy) row;
		}
		return null;
	}

	private void openChatRow(String name) {
		// Relies on the 消息 tab already being shown, as a previous chatRow call leaves it.
		ListView chat = (ListView) device.top().findViewById(R.id.lv_chat);
		for (int i = 0; i < chat.getAdapter().getCount(); i++) {
			Object row = chat.getAdapter().getItem(i);
			if (row instanceof ChatEy && name.equals(((ChatEy) row).getName())) {
				// Clicks with a freshly bound view at adapter position i.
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
		// Reads the wrapped adapter, so header rows are skipped and i is the item index.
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

	/** The user's credits as the 我 tab reads them. */
	private static String credit(String account) throws Exception {
		// Returns the raw JSON reply; callers search it for a CREDIT value.
		return soap(account, "TxyCommon", "getUserCreditService", "username=" + account + ";");
	}

	/** Publishes as the Add screens of a staff member's phone do (FileUtils.fileUpload), without pictures. */
	private static String publish(String account, String type, String title, String orgIds) {
		// Sets the form fields the Add screens send. In these tests orgIds is empty for news and
		// school notices and holds a class org id for class notices.
		Map<String, String> form = new HashMap<String, String>();
		form.put("info_title", title);
		form.put("info_type", type);
		form.put("info_content", title + "，详见园内公告栏。");
		form.put("create_user", account);
		form.put("tenant_id", "10001");
		form.put("des1", "各位家长");
		form.put("des2", "童心园幼儿园");
		form.put("orgIds", orgIds);
		form.put("img_type", "2");
		// Returns the server's reply text; callers look for the success marker in it.
		return FileUtils.fileUpload(form, new ArrayList<File>());
	}

	/** Saves a picture of the screen once its pictures have faded in (Fresco starts the fade at the first drawing). */
	private void picture(String name) {
		// Takes the same shot twice, half a second apart, so the second one is taken after the
		// fade.
		device.shot(name);
		device.run(500);
		device.shot(name);
	}

	/** A SOAP call as the app makes it (JsonAsynTaskXml): the reply's JSON text. */
	private static String soap(String account, String arg0, String arg1, String arg2) throws Exception {
		// Every call goes to one execute operation: arg0 and arg1 name the service and method,
		// arg2 carries semicolon-separated parameters and arg3 asks for JSON.
		SoapObject request = new SoapObject("http://agent.service.example/", "execute");
		request.addProperty("arg0", arg0);
		request.addProperty("arg1", arg1);
		request.addProperty("arg2", arg2);
		request.addProperty("arg3", "json");
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		// The header carries the calling account, so the reply reflects what that account may see.
		envelope.headerOut = SoapHeader.getElement(account);
		envelope.bodyOut = request;
		new HttpTransportSE(Constants.endPoint1).call(null, envelope);
		return envelope.getResponse().toString();
	}

	/** On a detail screen: taps the attachment of that name and waits for the attachment screen. */
	private void openAttachment(String name) {
		ViewGroup files = (ViewGroup) device.top().findViewById(R.id.ll_attachment);
		// Checks each attachment row for a text view whose text equals the name exactly.
		for (int i = 0; i < files.getChildCount(); i++) {
			if (hasText(files.getChildAt(i), name)) {
				files.getChildAt(i).performClick();
				assertNotNull(device.waitFor(AttachmentActivity.class, 20000));
				return;
			}
		}
		throw new AssertionError("no attachment " + name);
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
		// Before any photo is added, the grid holds only the add tile at position 0.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		device.run(300);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.tv_select_picture).performClick();
		assertNotNull(device.waitFor(TongzhiSelectPictureActivity.class, 20000));
		GridView gallery = (GridView) device.top().findViewById(R.id.gv_mgv);
		// Waits until the gallery has loaded at least as many pictures as were asked for.
		assertTrue(device.waitFor(() -> gallery.getAdapter() != null && gallery.getAdapter().getCount() >= photos.length, 20000));
		for (File photo : photos) {
			for (int i = 0; i < gallery.getAdapter().getCount(); i++) {
				// Matches by absolute path; the inner loop does not stop at a match, so duplicate
				// entries are all ticked.
				if (((PictureBean) gallery.getAdapter().getItem(i)).getPicturePath().equals(photo.getAbsolutePath())) {
					gallery.performItemClick(gallery.getAdapter().getView(i, null, gallery), i, i);
				}
			}
		}
		device.run(300);
		// Goes through the preview screen and back to the gallery before confirming.
		device.click(R.id.bt_preview);
		assertNotNull(device.waitFor(SelectPreviewPictureActivity.class, 20000));
		device.click(R.id.bt_ok);
		assertNotNull(device.waitFor(TongzhiSelectPictureActivity.class, 20000));
		device.click(R.id.bt_sure);
		device.run(500);
		// Each photo adds a tile beside the add tile; for example, three photos give 4.
		assertEquals(photos.length + 1, ((GridView) device.top().findViewById(R.id.lv_picture)).getAdapter().getCount());
	}

	private static boolean hasText(View v, String text) {
		// Searches nested groups depth first for a text view with exactly this text.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
			}
		}
		return false;
	}
}
