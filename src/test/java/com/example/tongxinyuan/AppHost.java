package com.example.tongxinyuan;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.example.tongxinyuan.activity.GuideActivity;
import com.example.tongxinyuan.activity.LoginActivity;
import com.example.tongxinyuan.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app on the Robolectric device from its launcher, as a new user would, and saves a picture
 * of each screen it reaches under target/screens/. With -Dtxy.account and -Dtxy.password it also logs in and
 * shows the main screen's four tabs. Run through the README's start command (servers up).
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	@Test
	public void run() {
		Device device = new Device();
		device.start(GuideActivity.class);
		device.run(500);
		// The guide pager is taken as having three pages, and each one gets its own picture.
		ViewPager pages = (ViewPager) device.top().findViewById(R.id.viewpager);
		for (int page = 0; page < 3; page++) {
			pages.setCurrentItem(page);
			device.run(300);
			device.shot("1-guide-" + (page + 1));
		}
		device.click(R.id.vEnter);
		device.run(300);
		device.shot("2-welcome");
		// The wait is long because the welcome screen moves on to login by itself. A null result
		// means it never came, and the run then ends after the picture below.
		Activity login = device.waitFor(LoginActivity.class, 15000);
		device.run(500);
		device.shot("3-login");
		String account = System.getProperty("txy.account");
		// Without -Dtxy.account the run stops at the login screen. Without -Dtxy.password an empty
		// password is typed.
		if (login == null || account == null) return;
		device.type(R.id.et_accounts, account);
		device.type(R.id.et_password, System.getProperty("txy.password", ""));
		device.click(R.id.bt_login);
		MainActivity main = device.waitFor(MainActivity.class, 30000);
		device.run(2000);
		// A failed login still leaves a picture of the screen it stopped on.
		if (main == null) {
			device.shot("4-login-failed");
			return;
		}
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_type);
		// The tabs are counted from the group itself, so the pictures follow however many tabs it
		// holds.
		for (int tab = 0; tab < tabs.getChildCount(); tab++) {
			tabs.getChildAt(tab).performClick();
			device.run(1500);
			device.shot("4-main-tab" + (tab + 1));
		}
	}
}
