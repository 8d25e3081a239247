/*
 * Drives a parent's money screens on a Robolectric device. Each test resets the server store, logs
 * in through the login screen with meTab, then taps through credits, wallet, orders or the mall.
 * It checks toasts, list rows and store rows read through Device.admin. Payment results are
 * switched with PayTask.setPaidForTest, which is cleared after every test. The row helper indexes
 * the list's visible children past its headers, so a row must be on screen when it is read.
 */
package com.example.tongxinyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

import com.alipay.sdk.app.PayTask;
import com.example.tongxinyuan.activity.ExchangedActivity;
import com.example.tongxinyuan.activity.LoginActivity;
import com.example.tongxinyuan.activity.MainActivity;
import com.example.tongxinyuan.activity.TongDouDetailActivity;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.view.MyEditText;
import com.minovan.txy.activity.WebViewActivity;
import com.minovan.txy.alipay.MoneyBagActivity;
import com.minovan.txy.alipay.OrderDetailActivity;
import com.minovan.txy.alipay.OrderListActivity;
import com.minovan.txy.alipay.PayActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Credits (daily sign-in, vouchers, history), the wallet (balance, recharge through the payment stand-in,
 * records), orders (list, wallet payment behind the pay password, delete) and the mall, from the 我 tab of a parent
 * (seed: 120 credits, no money, pay password 246810, one unpaid 30.00 order).
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {

	/**
	 * Phone number of the seeded parent and the wallet pay password; the login password is typed
	 * separately in meTab.
	 */
	private static final String PARENT = "13900000001", PAY_PASSWORD = "246810";

	/**
	 * Reassigned when a test needs a second phone for the same user, so the helpers act on
	 * whichever device was made last.
	 */
	private Device device;

	@Before
	public void resetStore() {
		// Resets the server store before the device is built, so each test starts from the seed
		// credits, wallet, order and sign-in state.
		Device.admin("reset");
		device = new Device();
	}

	@After
	public void unpaid() {
		// Runs even after a failed test, so a paid setting cannot leak and a later recharge goes
		// back to answering 支付失败.
		PayTask.setPaidForTest(null);
	}

	@Test
	public void signInAddsCreditsWhichBuyAVoucherAndTheHistoryShowsBoth() {
		MainActivity main = meTab();
		// 120 seeded credits; the sign-in adds 5, giving the 125 checked once the tab reloads.
		assertEquals("120", device.text(R.id.tv_persion_creditnum));
		device.click(R.id.rr_sign);
		assertTrue(device.waitFor(() -> "已签到".equals(device.text(R.id.tv_sign_in)), 15000));
		assertEquals("积分 +5", ShadowToast.getTextOfLatestToast());
		// Once today's sign-in has succeeded, the sign-in row stops taking clicks.
		assertFalse(main.findViewById(R.id.rr_sign).isClickable());
		// Switching tabs makes the 我 tab read the credits again, which is how the new total
		// reaches the label.
		openMeTab(main);
		assertTrue(device.waitFor(() -> "125".equals(device.text(R.id.tv_persion_creditnum)), 15000));
		device.shot("money-me-tab");

		device.click(R.id.rr_dou);
		ExchangedActivity exchange = device.waitFor(ExchangedActivity.class, 15000);
		assertEquals("125", device.text(R.id.tv_dou));
		ListView vouchers = (ListView) exchange.findViewById(R.id.lv_list);
		// Counts only voucher rows: header and footer views are part of the adapter count, so they
		// are subtracted.
		assertTrue(device.waitFor(() -> vouchers.getAdapter().getCount() - vouchers.getHeaderViewsCount() - vouchers.getFooterViewsCount() == 3, 15000));
		device.shot("money-exchange");
		// 20 元 for 200 credits: not enough
		row(vouchers, 2).findViewById(R.id.tv_commit).performClick();
		assertEquals("童豆数量不足", ShadowToast.getTextOfLatestToast());
		// the 5 元 row's view shown again for the 20 元 voucher, as the list recycles it, exchanges that voucher
		View first = row(vouchers, 0);
		int toasts = ShadowToast.shownToastCount();
		// Binds the first row's view to position 2, as a scrolled list would, and taps its button.
		// Exactly one new toast must appear and it must be the shortage, so the click follows the
		// voucher bound last, not the one drawn first.
		vouchers.getAdapter().getView(vouchers.getHeaderViewsCount() + 2, first, vouchers).findViewById(R.id.tv_commit).performClick();
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("童豆数量不足", ShadowToast.getTextOfLatestToast());
		// Binds the same view back to the 5 元 voucher so the quantity steps below act on it.
		vouchers.getAdapter().getView(vouchers.getHeaderViewsCount(), first, vouchers);
		// ＋ and － step the quantity; an empty quantity exchanges nothing
		TextView quantity = (TextView) first.findViewById(R.id.edt);
		first.findViewById(R.id.addbt).performClick();
		assertEquals("2", quantity.getText().toString());
		first.findViewById(R.id.subbt).performClick();
		assertEquals("1", quantity.getText().toString());
		// With an empty quantity the tap must leave the exchange screen on top after half a
		// second.
		quantity.setText("");
		first.findViewById(R.id.tv_commit).performClick();
		device.run(500);
		assertEquals(exchange, device.top());
		// Restores a quantity of 1 so the real exchange costs exactly 50 credits.
		quantity.setText("1");
		// 5 元 for 50 credits
		row(vouchers, 0).findViewById(R.id.tv_commit).performClick();
		TongDouDetailActivity history = device.waitFor(TongDouDetailActivity.class, 15000);
		assertNotNull(history);
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
		ListView records = (ListView) history.findViewById(R.id.lv_list);
		// Two records: the exchange first, then the sign-in.
		assertTrue(device.waitFor(() -> records.getAdapter().getCount() - records.getHeaderViewsCount() - records.getFooterViewsCount() == 2, 15000));
		assertEquals("-50", ((TextView) row(records, 0).findViewById(R.id.tv_credit)).getText().toString());
		assertEquals("+5", ((TextView) row(records, 1).findViewById(R.id.tv_credit)).getText().toString());
		assertEquals("签到", ((TextView) row(records, 1).findViewById(R.id.tv_description)).getText().toString());
		// The totals sum the history: 5 in from the sign-in, 50 out for the voucher.
		assertEquals("收入：5", device.text(R.id.tv_in));
		assertEquals("支出：50", device.text(R.id.tv_out));
		device.shot("money-credit-history");
		device.back();
		// Back on the exchange screen the balance reads 125 - 50 = 75.
		assertTrue(device.waitFor(() -> "75".equals(device.text(R.id.tv_dou)), 15000));
	}

	@Test
	public void aSecondSignInTheSameDayIsRefused() {
		MainActivity main = meTab();
		device.click(R.id.rr_sign);
		assertTrue(device.waitFor(() -> "已签到".equals(device.text(R.id.tv_sign_in)), 15000));

		// the same user on a fresh phone: the tab shows today's sign-in, and the server refuses another one
		device = new Device();
		main = meTab();
		assertTrue(device.waitFor(() -> "已签到".equals(device.text(R.id.tv_sign_in)), 15000));
		assertFalse(main.findViewById(R.id.rr_sign).isClickable());
		assertEquals("125", device.text(R.id.tv_persion_creditnum));
		device.click(R.id.rr_sign);
		assertTrue(device.waitFor(() -> "签到失败！".equals(ShadowToast.getTextOfLatestToast()), 15000));
		openMeTab(main);
		// After the refused sign-in and a tab reload, the credits must still be 125.
		device.run(1500);
		assertEquals("125", device.text(R.id.tv_persion_creditnum));
	}

	@Test
	public void aRechargeThroughThePaymentServiceEndsUnpaidAndTheBalanceStays() {
		meTab();
		device.click(R.id.rr_money_bag);
		MoneyBagActivity bag = device.waitFor(MoneyBagActivity.class, 15000);
		// The seeded wallet holds no money.
		assertTrue(device.waitFor(() -> "0.00".equals(device.text(R.id.tv_headphoto)), 15000));
		// With no paid answer set, the recharge ends in 支付失败.
		recharge(device, "支付失败");
		device.back();
		device.click(R.id.rr_money_bag);
		bag = device.waitFor(MoneyBagActivity.class, 15000);
		// Reopens the wallet and waits, so the balance and the empty record view come from a fresh
		// load.
		device.run(1500);
		assertEquals("0.00", device.text(R.id.tv_headphoto));
		assertEquals(View.VISIBLE, bag.findViewById(R.id.tv_noinfo).getVisibility());
		device.shot("money-bag-unpaid");
	}

	@Test
	public void anOrderIsListedItsPaymentFromTheEmptyWalletIsRefusedAndItIsDeleted() {
		meTab();
		device.click(R.id.rr_orderlist);
		OrderListActivity list = device.waitFor(OrderListActivity.class, 15000);
		ListView orders = (ListView) list.findViewById(R.id.lv_list);
		// The single seeded unpaid order.
		assertTrue(device.waitFor(() -> orders.getAdapter().getCount() - orders.getHeaderViewsCount() - orders.getFooterViewsCount() == 1, 15000));
		device.shot("money-orders");
		orders.performItemClick(row(orders, 0), orders.getHeaderViewsCount(), 0);
		assertNotNull(device.waitFor(OrderDetailActivity.class, 15000));
		assertEquals("30.00", device.text(R.id.tv_money));

		device.click(R.id.btn_pay);
		assertNotNull(device.waitFor(PayActivity.class, 15000));
		// The wrong password is refused first; the right one then fails on the empty wallet and
		// leaves the pay screen on top.
		pay("111111");
		assertTrue(device.waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()), 15000));
		pay(PAY_PASSWORD);
		assertTrue(device.waitFor(() -> "余额不足,请先充值".equals(ShadowToast.getTextOfLatestToast()), 15000));
		assertTrue(device.top() instanceof PayActivity);
		device.back();

		assertNotNull(device.waitFor(OrderDetailActivity.class, 15000));
		// Cancelling from the detail deletes the order and returns to the list, which must then
		// show its empty view.
		device.click(R.id.btn_cancelpay);
		assertNotNull(device.waitFor(OrderListActivity.class, 15000));
		assertEquals("订单删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(device.waitFor(() -> list.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE, 15000));
	}

	@Test
	public void onlyAPaidRechargeFillsTheWalletWhichThenPaysAnOrder() throws Exception {
		meTab();
		device.click(R.id.rr_money_bag);
		assertNotNull(device.waitFor(MoneyBagActivity.class, 15000));
		// an unpaid recharge stays pending: a notify without the secret, or of another amount, pays nothing
		recharge(device, "支付失败");
		// The failed recharge left a pending advance_log row with STATUS 0; its ORDER_ID is the
		// trade number the notify must name.
		String pending = new JSONArray(Device.admin("rows?table=advance_log&MEMBER_ID=" + PARENT + "&STATUS=0")).getJSONObject(0).getString("ORDER_ID");
		// Without a sign the notify is answered fail.
		assertEquals("fail", notifyPaid("out_trade_no=" + pending + "&total_fee=100.00&trade_status=TRADE_SUCCESS"));
		// With the sign but a total of 1.00 against the 100.00 recharged, it is refused as well,
		// so the row stays pending.
		assertEquals("fail", notifyPaid("out_trade_no=" + pending + "&total_fee=1.00&trade_status=TRADE_SUCCESS&sign=" + Device.paySecret()));
		// Sets the payment answer to the secret so this recharge succeeds and the balance becomes
		// 100.00.
		PayTask.setPaidForTest(Device.paySecret());
		recharge(device, "支付成功");
		assertTrue(device.waitFor(() -> "100.00".equals(device.text(R.id.tv_headphoto)), 15000));
		PayTask.setPaidForTest(null);
		device.back();

		device.click(R.id.rr_orderlist);
		OrderListActivity list = device.waitFor(OrderListActivity.class, 15000);
		ListView orders = (ListView) list.findViewById(R.id.lv_list);
		assertTrue(device.waitFor(() -> orders.getAdapter().getCount() - orders.getHeaderViewsCount() - orders.getFooterViewsCount() == 1, 15000));
		orders.performItemClick(row(orders, 0), orders.getHeaderViewsCount(), 0);
		assertNotNull(device.waitFor(OrderDetailActivity.class, 15000));
		device.click(R.id.btn_pay);
		assertNotNull(device.waitFor(PayActivity.class, 15000));
		pay(PAY_PASSWORD);
		assertTrue(device.waitFor(() -> "钱包支付成功".equals(ShadowToast.getTextOfLatestToast()), 15000));
		device.run(500);
		while (!(device.top() instanceof MainActivity)) device.back();

		device.click(R.id.rr_money_bag);
		MoneyBagActivity bag = device.waitFor(MoneyBagActivity.class, 15000);
		// 100.00 recharged minus the 30.00 order leaves 70.00.
		assertTrue(device.waitFor(() -> "70.00".equals(device.text(R.id.tv_headphoto)), 15000));
		ViewPager pager = (ViewPager) bag.findViewById(R.id.pager);
		device.run(1500);
		assertEquals("+100.00", recordMoney(bag, 0));
		// Turns the pager to the purchases page before its first record is read.
		pager.setCurrentItem(1);
		device.run(1000);
		assertEquals("-30.00", recordMoney(bag, 1));
		device.shot("money-bag-paid");
	}

	@Test
	public void theMallOpensSignedIn() throws Exception {
		meTab();
		device.click(R.id.rr_money_mall);
		WebViewActivity web = device.waitFor(WebViewActivity.class, 15000);
		assertEquals("商城", device.text(R.id.tv_title_name));
		String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.wb_content)).getLastLoadedUrl();
		assertTrue(url.startsWith(Constants.mallurl));
		device.shot("money-mall");
		try (InputStream in = new URL(url).openStream()) {
			// Fetches the mall page directly to check that it knows the signed-in parent and the
			// seeded 120 credits.
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("welcome 刘小明爸爸, credits 120"));
		}
	}

	/** Logs the parent in as a user does and opens the 我 tab. */
	private MainActivity meTab() {
		device.start(LoginActivity.class);
		device.type(R.id.et_accounts, PARENT);
		device.type(R.id.et_password, "123456");
		device.click(R.id.bt_login);
		// The login wait is 30 seconds, twice the other screens' 15.
		MainActivity main = device.waitFor(MainActivity.class, 30000);
		assertNotNull(main);
		device.run(1000);
		openMeTab(main);
		// Waits until the credits label is filled, so callers can read it at once.
		assertTrue(device.waitFor(() -> !"".equals(device.text(R.id.tv_persion_creditnum)), 15000));
		return main;
	}

	private void openMeTab(MainActivity main) {
		// Tapping 消息 first makes the 我 tap a real tab change, which reloads the tab.
		main.findViewById(R.id.rb_chat).performClick();
		main.findViewById(R.id.rb_me).performClick();
		device.run(300);
	}

	/** Recharges 100 from the wallet screen and waits for the payment's answer. */
	static void recharge(Device device, String answer) {
		device.click(R.id.btn_chongzhi);
		// The amount dialog is the latest dialog after the recharge button; its tv_bag0 tile
		// starts the recharge.
		Dialog amounts = ShadowDialog.getLatestDialog();
		amounts.findViewById(R.id.tv_bag0).performClick();
		assertTrue(device.waitFor(() -> answer.equals(ShadowToast.getTextOfLatestToast()), 15000));
	}

	/** Posts a payment notification as anything on the machine could; the stand-in answers success or fail. */
	private static String notifyPaid(String form) throws Exception {
		// Posts the form to the notify path under Constants.PicturePath and returns the response
		// body, which tests compare with fail.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL(Constants.PicturePath + "txy/alipay/notify").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** Types the pay password into PayActivity's dialog and confirms. */
	private void pay(String password) {
		device.click(R.id.tv_moneypay);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's custom view is the password field itself.
		MyEditText field = (MyEditText) shadowOf(dialog).getView();
		field.setText(password);
		device.shot("money-pay-password");
		// The negative button is the one that submits the password.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		device.run(100);
	}

	/** The list's row at position (after its headers) as shown. */
	private View row(ListView list, int position) {
		// The child index is relative to the first visible row. For example, one header, first
		// visible position 0 and position 2 give child 3. A row scrolled out of view gives null
		// and fails the assertion.
		View row = list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
		assertNotNull(row);
		return row;
	}

	/** The money of the first record in the wallet screen's page (0 recharges, 1 purchases). */
	private String recordMoney(MoneyBagActivity bag, int page) {
		ViewPager pager = (ViewPager) bag.findViewById(R.id.pager);
		// Gets the page's fragment from the pager adapter and finds its list in the fragment's
		// view, so that page must already have been created.
		View fragmentView = ((android.support.v4.app.Fragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page)).getView();
		ListView records = (ListView) fragmentView.findViewById(R.id.lv_record);
		// Waits for at least one record before reading row 0.
		assertTrue(device.waitFor(() -> records.getAdapter().getCount() - records.getHeaderViewsCount() - records.getFooterViewsCount() > 0, 15000));
		return ((TextView) row(records, 0).findViewById(R.id.tv_money)).getText().toString();
	}
}
