package com.example.tongxinyuan;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

import com.example.tongxinyuan.activity.LoginActivity;
import com.example.tongxinyuan.activity.MainActivity;
import com.example.tongxinyuan.activity.SetActivity;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.xmpp.XmppConnection;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * The phone the app runs on under Robolectric: it starts the activities and services the app asks for, keeps
 * the back stack (results go back to the caller), runs the main looper and alarms in step with real time while
 * the app's background threads work, and saves a picture of a screen under target/screens/.
 */
public class Device {

	/** The services of the phone made last: its process ends when a new phone is made. */
	private static Map<String, ServiceController<? extends Service>> lastServices = new LinkedHashMap<>();

	public final Application app = RuntimeEnvironment.getApplication();
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final Map<Activity, ShadowActivity.IntentForResult> requests = new LinkedHashMap<>();
	private final Map<Activity, Activity> callers = new LinkedHashMap<>();
	private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
	private int startId;
	private boolean home;
	/** Intents for other apps (installer, dialer, web, settings …): recorded, not run. */
	public final List<Intent> external = new ArrayList<>();

	public Device() {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
				Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowAlarmManager.setAutoSchedule(true);
		// a new phone: nothing of an earlier test's run stays in the app's static state (Robolectric reuses classes)
		for (ServiceController<? extends Service> s : lastServices.values()) {
			try {
				s.destroy();
			} catch (RuntimeException e) {
				// the old phone's service may trip over its old context: it is gone either way
			}
		}
		lastServices = services;
		try { // the location service's single instance holds the old phone's location manager
			java.lang.reflect.Field location = com.tencent.map.geolocation.TencentLocationManager.class.getDeclaredField("instance");
			location.setAccessible(true);
			location.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		Constants.tempSelectString = "";
		ProjectApplication.selectClass.clear();
		ProjectApplication.mapParents.clear();
		ProjectApplication.tempSelectPictureBean.clear();
		endConnection();
		Constants.isLogin = false;
		ProjectApplication.activitys.clear();
		ProjectApplication.tempAcivty.clear();
		ProjectApplication.tempGrowAcivty.clear();
		ProjectApplication.mListChatNew.clear();
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
	}

	/** Takes a photo into the phone's gallery (a JPEG of width x height pixels in DCIM, listed by the media store). */
	public File photo(String name, int width, int height) {
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name + ".jpg");
		file.getParentFile().mkdirs();
		int[] pixels = new int[width * height];
		Random random = new Random(name.hashCode());
		for (int i = 0; i < pixels.length; i++) pixels[i] = 0xff000000 | random.nextInt(0x1000000);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
		return file;
	}

	/** The media store's images: the photos in DCIM. */
	public static class Gallery extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
					MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_MODIFIED });
			File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				cursor.addRow(new Object[] { i + 1, files[i].getAbsolutePath(), "image/jpeg", files[i].length(), files[i].lastModified() / 1000 });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Opens the app's screen as the launcher does. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T start(Class<T> cls) {
		return (T) launch(new Intent(app, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/** Presses home: the top screen stops and the launcher is in front until the app's screen is back. */
	public void home() {
		controller(top()).pause().stop();
		home = true;
		step();
	}

	/** Turns the phone: the screen is destroyed and made again from the state it saved. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T rotate(T screen) {
		T turned = (T) controller(screen).recreate().get();
		// the screen made again gives its result to the one that opened it
		if (requests.containsKey(screen)) {
			requests.put(turned, requests.remove(screen));
			callers.put(turned, callers.remove(screen));
		}
		return turned;
	}

	/** The screen on top. */
	public Activity top() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (!stack.get(i).get().isFinishing()) return stack.get(i).get();
		}
		return null;
	}

	/** Runs the app for the given real time: looper, alarms, started and finished screens and services. */
	public void run(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			step();
		} while (System.currentTimeMillis() < end);
	}

	/** Runs the app until the condition holds; false if it does not within the time. */
	public boolean waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) return false;
			step();
		}
		return true;
	}

	/** Runs the app until a screen of the class is on top, and returns it (null if none comes). */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T waitFor(Class<T> cls, long millis) {
		return waitFor(() -> cls.isInstance(top()), millis) ? (T) top() : null;
	}

	/** Presses 更新 on the update offer, then 取消 on the download's progress dialog before the download's end is queued. */
	public void updateThenCancel(AlertDialog offer) {
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		synchronized (Looper.getMainLooper().getQueue()) { // the download's end is queued after the cancel
			while (ShadowAlertDialog.getLatestAlertDialog() == offer) {
				shadowOf(Looper.getMainLooper()).runOneTask(); // 更新: the progress dialog shows, the download begins
			}
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 取消
		}
	}

	public void click(int id) {
		View v = top().findViewById(id);
		v.performClick();
		step();
	}

	public void type(int id, String text) {
		((EditText) top().findViewById(id)).setText(text);
		step();
	}

	public String text(int id) {
		return ((TextView) top().findViewById(id)).getText().toString();
	}

	/** The list's row at the position as its adapter makes it now. */
	public View row(AdapterView<?> list, int i) {
		return ((ListAdapter) list.getAdapter()).getView(i, null, list);
	}

	/** The text of the view of the id in the list's row at the position. */
	public String text(AdapterView<?> list, int i, int id) {
		return ((TextView) row(list, i).findViewById(id)).getText().toString();
	}

	/** Taps the list's row at the position. */
	public void clickItem(AdapterView<?> list, int i) {
		list.performItemClick(row(list, i), i, list.getAdapter().getItemId(i));
		run(200);
	}

	/** Presses back on the top screen: the key goes down and up (screens may handle it in onKeyUp). */
	public void back() {
		Activity a = top();
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		step();
	}

	private void step() {
		try {
			Thread.sleep(25);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
		// alarms set on the wall clock (RTC) go off by real time (auto-scheduling runs the others on the looper's clock)
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
			if ((a.type == AlarmManager.RTC || a.type == AlarmManager.RTC_WAKEUP) && a.triggerAtTime <= System.currentTimeMillis()) alarms.fireAlarm(a);
		}
		Intent i;
		while ((i = shadowOf(app).getNextStartedService()) != null) startService(i);
		while ((i = shadowOf(app).getNextStoppedService()) != null) stopService(i.getComponent());
		for (ServiceController<? extends Service> s : new ArrayList<>(services.values())) {
			if (shadowOf(s.get()).isStoppedBySelf()) stopService(new ComponentName(app, s.get().getClass()));
		}
		while ((i = shadowOf(app).getNextStartedActivity()) != null) {
			if (i.getComponent() == null || !i.getComponent().getPackageName().equals(app.getPackageName())) {
				external.add(i);
				continue;
			}
			Activity caller = top();
			ShadowActivity.IntentForResult request = caller == null ? null : shadowOf(caller).peekNextStartedActivityForResult();
			if (request != null && request.intent.filterEquals(i)) {
				shadowOf(caller).getNextStartedActivityForResult();
			} else {
				request = null;
			}
			Activity started = launch(parcelled(i));
			if (request != null) {
				requests.put(started, request);
				callers.put(started, caller);
			}
		}
		for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
			if (c.get().isFinishing()) finish(c);
		}
		// the running task the system reports (ActivityManager.getRunningTasks): the app's top screen, or the launcher
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = home || top() == null ? new ComponentName("com.android.launcher", "com.android.launcher.Launcher")
				: top().getComponentName();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	private Activity launch(Intent intent) {
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity below = top();
			if (below != null && !home) controller(below).pause().stop();
			home = false;
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
			stack.add(c);
			c.setup();
			return c.get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	private void finish(ActivityController<? extends Activity> c) {
		Activity done = c.get();
		boolean wasTop = done == topIncludingFinishing();
		stack.remove(c);
		c.pause().stop().destroy();
		// as on a phone, the receivers a destroyed screen left registered (the screens hold them in fields) go with it;
		// Robolectric registers every screen's on the one application context, so they are told apart by their holder
		List<Object> held = new ArrayList<>();
		for (Class<?> k = done.getClass(); k != Activity.class; k = k.getSuperclass()) {
			for (java.lang.reflect.Field f : k.getDeclaredFields()) {
				if (!BroadcastReceiver.class.isAssignableFrom(f.getType())) continue;
				f.setAccessible(true);
				try {
					held.add(f.get(done));
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
			if (held.contains(w.getBroadcastReceiver())) app.unregisterReceiver(w.getBroadcastReceiver());
		}
		ShadowActivity.IntentForResult request = requests.remove(done);
		Activity caller = callers.remove(done);
		Activity top = top();
		if (wasTop && top != null) controller(top).restart();
		// a screen opened by startActivity (request code -1) gives its opener no result; as on a phone, the result
		// comes after the opener has restarted and before it resumes
		if (request != null && request.requestCode >= 0 && caller != null && !caller.isFinishing()) {
			shadowOf(caller).callOnActivityResult(request.requestCode, shadowOf(done).getResultCode(),
					parcelled(shadowOf(done).getResultIntent()));
		}
		if (wasTop && top != null) controller(top).resume();
	}

	/** The intent as the other screen gets it on a phone: a copy through a Parcel (extras are not shared objects). */
	private static Intent parcelled(Intent intent) {
		if (intent == null) return null;
		Parcel parcel = Parcel.obtain();
		try {
			intent.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			return Intent.CREATOR.createFromParcel(parcel);
		} finally {
			parcel.recycle();
		}
	}

	private Activity topIncludingFinishing() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	private ActivityController<? extends Activity> controller(Activity a) {
		for (ActivityController<? extends Activity> c : stack) {
			if (c.get() == a) return c;
		}
		throw new IllegalStateException("not on the stack: " + a);
	}

	private void startService(Intent intent) {
		try {
			String name = intent.getComponent().getClassName();
			ServiceController<? extends Service> s = services.get(name);
			if (s == null) {
				s = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
				services.put(name, s);
			}
			s.withIntent(intent).startCommand(0, ++startId);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	private void stopService(ComponentName component) {
		ServiceController<? extends Service> s = services.remove(component.getClassName());
		if (s != null) s.destroy();
	}

	// ---- a user's steps that every job begins with

	/** Logs the seed account in from the login screen and waits until the main screen has settled. */
	public MainActivity logIn(String account) {
		if (!(top() instanceof LoginActivity)) start(LoginActivity.class);
		run(500);
		type(R.id.et_accounts, account);
		type(R.id.et_password, "123456");
		click(R.id.bt_login);
		MainActivity main = waitFor(MainActivity.class, 30000);
		if (main == null) throw new AssertionError(account + " did not reach the main screen");
		run(2000);
		return main;
	}

	/** Logs out from the settings screen, as the 我 tab leads there. */
	public void logOut() {
		while (!(top() instanceof MainActivity)) back();
		click(R.id.rb_me);
		click(R.id.rr_main_set);
		if (waitFor(SetActivity.class, 20000) == null) throw new AssertionError("no settings screen");
		click(R.id.tv_edit);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_exit).performClick();
		if (waitFor(LoginActivity.class, 10000) == null) throw new AssertionError("not logged out");
		run(1000);
	}

	/** Goes back to the main screen and taps its 工作台 tab's entry of that name. */
	public void openWork(String name) {
		while (!(top() instanceof MainActivity)) back();
		click(R.id.rb_work);
		run(300);
		ListView work = (ListView) top().findViewById(R.id.lv_work);
		ListAdapter adapter = work.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = row(work, i);
			if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
				work.performItemClick(row, i, adapter.getItemId(i));
				run(300);
				return;
			}
		}
		throw new AssertionError("no work entry " + name);
	}

	/** The app's process ends (the user swipes it away): its screens and services go, its stored data stays. */
	public void close() {
		Activity top = top();
		if (top != null) controller(top).pause().stop();
		for (int i = stack.size() - 1; i >= 0; i--) stack.get(i).destroy();
		stack.clear();
		for (ServiceController<? extends Service> s : services.values()) s.destroy();
		services.clear();
		endConnection(); // its connection to the XMPP server ends with it
	}

	/** Closes the app's connection to the XMPP server with Constants.logout set while it closes, as a logout does. */
	private static void endConnection() {
		Constants.logout = true;
		XmppConnection.closeConnection();
		Constants.logout = false;
	}

	/** The backend stand-in's payment secret, for PayTask.setPaidForTest (tests only). */
	public static String paySecret() {
		try {
			return new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/run/pay.secret")), "UTF-8");
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Posts to the stand-in server's admin routes (tests only), e.g. "version?id=2" or "reset". */
	public static String admin(String route) {
		try {
			java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
					"http://" + System.getProperty("txy.host", "127.0.0.1") + ":8051/admin/" + route).openConnection();
			c.setRequestMethod("POST");
			try (java.io.InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), "UTF-8");
			}
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** The running service of the class, or null. */
	public <T extends Service> T service(Class<T> cls) {
		ServiceController<? extends Service> s = services.get(cls.getName());
		return s == null ? null : cls.cast(s.get());
	}

	/** Saves a picture of the top screen (and a dialog over it) as target/screens/<name>.png. */
	public File shot(String name) {
		try {
			View root = top().getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// Fresco's pictures fade in from their first drawing on
			root.draw(canvas);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			root.draw(canvas);
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				View d = dialog.getWindow().getDecorView();
				canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
				d.draw(canvas);
			}
			File file = new File("target/screens", name + ".png");
			file.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			return file;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
