/*
 * Drives the app's start-up screens under Robolectric through a Device helper that starts
 * activities, advances time, clicks views and waits for a screen or condition. After each test,
 * Device.admin sets the version back to id 1, so tests that raise it to 2 do not affect the next
 * one. The tests cover the three-page guide leading to login, a second start going straight to the
 * welcome screen, and the update dialog either producing an install intent or, when cancelled,
 * continuing to login.
 */
package com.example.tongxinyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.example.tongxinyuan.activity.GuideActivity;
import com.example.tongxinyuan.activity.LoginActivity;
import com.example.tongxinyuan.activity.WelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The guide on a first run, the splash's version check, then the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * JUnit 4 creates a new instance for each test method, so each test gets its own Device.
	 */
	private final Device device = new Device();

	@After
	public void resetVersion() {
		Device.admin("version?id=1");
	}

	@Test
	public void firstRunShowsTheGuideThenLoginAndLaterRunsSkipIt() {
		device.start(GuideActivity.class);
		ViewPager pages = (ViewPager) device.top().findViewById(R.id.viewpager);
		assertEquals(3, pages.getAdapter().getCount());
		// Index 2 is the last of the three pages, where vEnter is clicked.
		pages.setCurrentItem(2);
		device.run(100);
		device.click(R.id.vEnter);
		assertNotNull(device.waitFor(LoginActivity.class, 15000));
		// With version id 1, no update dialog appears on the way to login.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);

		// On a later start the guide is skipped and WelcomeActivity is on top.
		device.start(GuideActivity.class);
		device.run(200);
		assertTrue(device.top() instanceof WelcomeActivity);
	}

	@Test
	public void aNewerStoredVersionOffersTheUpdateAndHandsTheDownloadToTheInstaller() {
		Device.admin("version?id=2");
		device.start(WelcomeActivity.class);
		assertTrue(device.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 15000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("更新", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits until device.external holds an intent; the first one must be a VIEW of a path
		// ending in ".apk".
		assertTrue(device.waitFor(() -> !device.external.isEmpty(), 15000));
		Intent install = device.external.get(0);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertTrue(install.getData().getPath().endsWith(".apk"));
		assertFalse(device.top() instanceof LoginActivity);
	}

	@Test
	public void cancellingTheDownloadGoesOnToLoginWithoutTheInstaller() {
		Device.admin("version?id=2");
		device.start(WelcomeActivity.class);
		assertTrue(device.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 15000));
		device.updateThenCancel(ShadowAlertDialog.getLatestAlertDialog());
		assertNotNull(device.waitFor(LoginActivity.class, 15000));
		// Keeps running after login so any late download would have time to add an intent before
		// the emptiness check.
		device.run(3000);
		assertTrue(device.external.isEmpty());
	}
}
