/*
 * Plays Unity against MainActivity. Each test starts the activity through Robolectric's full
 * lifecycle, then calls Init with a URI scheme and the GameObject name "Game". Bridge calls are
 * made directly, and their effects are read back from shadows: started intents, toasts, the
 * clipboard, broadcasts, and log lines under the tag "Unity", where UnitySendMessage writes
 * "GameObject.method: message". Answers that arrive through the main looper, such as the pay QR
 * result and the ad finish, appear only after the test idles the looper.
 */
package com.cytarex.painttv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.Toast;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

/** Plays Unity: starts MainActivity as Android does, calls the bridge and reads what comes back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** The permissions that the start asks for, in its order. */
	private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.ACCESS_FINE_LOCATION};

	/**
	 * A new activity for each test, built in start().
	 */
	private MainActivity activity;

	@Before
	public void start() {
		// setup() runs create, start and resume, and the permission request that the first tests
		// inspect happens during this start.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// "Game" becomes the prefix of every later message, as in "Game.AndroidLog: ...".
		activity.Init("painttv://", "Game");
	}

	/** The messages UnitySendMessage handed on, as "GameObject.method: message". */
	private static List<String> unity() {
		List<String> messages = new ArrayList<>();
		// Log order is send order, and the tests rely on it when they index messages.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			messages.add(item.msg);
		}
		return messages;
	}

	private static void idle(int seconds) {
		// Runs the tasks on the main looper that fall due within the given seconds; idle(0) runs
		// only the tasks already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void startAsksOnceForTheMissingPermissions() {
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// The start asks with request code 10.
		assertEquals(10, request.requestCode);
		assertArrayEquals(PERMISSIONS, request.requestedPermissions);
	}

	@Test
	public void startAsksNothingWhenAllAreGranted() {
		// The permissions are granted before a second activity is built, so its start finds all of
		// them and asks for nothing.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		MainActivity granted = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull(shadowOf(granted).getLastRequestedPermission());
	}

	@Test
	public void initNamesTheGameObjectOfLaterMessages() {
		// OpenScheme(null) goes down the error path to produce a message. After the second Init,
		// the same error goes to "Canvas", so Init can be called again and replaces the GameObject
		// name.
		activity.OpenScheme(null);
		activity.Init("paint://", "Canvas");
		activity.OpenScheme(null);
		List<String> messages = unity();
		assertTrue(messages.get(0).startsWith("Game.AndroidLog: 打开第三方应用异常->"));
		assertTrue(messages.get(1).startsWith("Canvas.AndroidLog: 打开第三方应用异常->"));
	}

	@Test
	public void savePictureWritesJpegIntoDcim() throws IOException {
		Bitmap picture = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// SavePicture receives encoded PNG bytes, a 6 by 4 image here, and must write them out as
		// JPEG.
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/shot.jpg");
		// DCIM does not exist beforehand, so SavePicture has to create the directory.
		assertFalse(file.getParentFile().exists());

		activity.SavePicture("shot", png.toByteArray());

		// Decoding with the JVM's ImageIO shows that the file really is a JPEG with width 6.
		ImageReader jpeg = ImageIO.getImageReadersByFormatName("jpeg").next();
		jpeg.setInput(ImageIO.createImageInputStream(file));
		assertEquals(6, jpeg.getWidth(0));
		assertEquals("图片路径:" + file.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
		// The last broadcast must be the media scan of the saved file.
		Intent scan = broadcasts.get(broadcasts.size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(file), scan.getData());
	}

	@Test
	public void copyStrPutsTextOnTheClipboard() {
		activity.CopyStr("brush 7");
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("brush 7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void copyStrFailureIsLoggedAndToasted() {
		// The activity is built but never created, so CopyStr takes its failure path: a log
		// message and a failure toast.
		MainActivity notCreated = Robolectric.buildActivity(MainActivity.class).get();
		notCreated.Init("painttv://", "Game");
		notCreated.CopyStr("brush 7");
		assertTrue(unity().get(0).startsWith("Game.AndroidLog: 复制异常->"));
		assertEquals("复制失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void getCopyStrReturnsTheFirstItem() {
		ClipData clip = ClipData.newPlainText("copy", "first");
		// The clip has two items, and only the first one is returned.
		clip.addItem(new ClipData.Item("second"));
		((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(clip);
		assertEquals("first", activity.GetCopyStr());
	}

	@Test
	public void getCopyStrWithEmptyClipboardGivesNullAndLog() {
		// An empty clipboard gives null and a log message, not an exception.
		assertNull(activity.GetCopyStr());
		assertTrue(unity().get(0).startsWith("Game.AndroidLog: 获取粘贴板数据异常->"));
	}

	@Test
	public void openPayActivityReportsThePayResult() {
		// The arguments map to extras as the table below shows. For example, the fifth argument
		// "600" becomes "Pprice", and "isContract" is always "0".
		activity.OpenPayActivity("order-7", "p7", "Brushes", "Ten brushes", "600", "brush10", "tv");
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(0, started.requestCode);
		assertEquals(DangBeiPayActivity.class.getName(), started.intent.getComponent().getClassName());
		String[][] extras = {{"PID", "p7"}, {"Pname", "Brushes"}, {"Pprice", "600"}, {"Pdesc", "Ten brushes"},
				{"Pchannel", "tv"}, {"order", "order-7"}, {"extra", "brush10"}, {"isContract", "0"}};
		for (String[] extra : extras) {
			assertEquals(extra[0], extra[1], started.intent.getStringExtra(extra[0]));
		}

		// DangBeiPayActivity finishes in onCreate with RESULT_OK, "back" 0 and the order, and that
		// result is passed back. A second result with "back" 1 follows, giving "20&order-7" and
		// then "21&order-7".
		Activity pay = Robolectric.buildActivity(DangBeiPayActivity.class, started.intent).create().get();
		shadowOf(activity).receiveResult(started.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		Intent paid = new Intent().putExtra("back", 1).putExtra("Out_trade_no", "order-7");
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, paid);
		assertEquals(List.of("Game.DB_ReceivePayInfo: 20&order-7", "Game.DB_ReceivePayInfo: 21&order-7"), unity());
	}

	@Test
	public void payResultThatIsNotOkSendsNothing() {
		activity.OpenPayActivity("order-7", "p7", "Brushes", "Ten brushes", "600", "brush10", "tv");
		Intent started = shadowOf(activity).getNextStartedActivity();
		// A cancelled result sends no message.
		shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, new Intent());
		assertTrue(unity().isEmpty());
	}

	@Test
	public void getDBPayQRInfoSendsThePayUrl() {
		// The manager answers with the pay URL, and the bridge sends it prefixed with "0". It
		// reaches the log only after idle(0).
		activity.GetDBPayQRInfo("A1", "Brushes", "p7", "Ten brushes", "600", "brush10", "tv", "", "", "", "");
		idle(0);
		assertEquals(List.of("Game.DB_ReceivePayInfo: 0dbpay://qr?order=A1&price=600"), unity());
	}

	@Test
	public void getDBPayQRInfoSendsTheErrorBehindOne() {
		// An empty order number makes the manager call onCallError, and the bridge sends the error
		// text prefixed with "1".
		activity.GetDBPayQRInfo("", "Brushes", "p7", "Ten brushes", "600", "brush10", "tv", "", "", "", "");
		idle(0);
		assertEquals(List.of("Game.DB_ReceivePayInfo: 1order number and price are required"), unity());
	}

	@Test
	public void adsNeedInitDBAd() {
		// Before InitDBAd there is no ad container, so CreateDBSplashAds sends nothing and
		// ShowExitAd returns false.
		activity.CreateDBSplashAds();
		assertFalse(activity.ShowExitAd());
		assertTrue(unity().isEmpty());

		activity.InitDBAd("tv", "app-1", "key-1");
		assertTrue(activity.ShowExitAd());
	}

	@Test
	public void splashAdEventsGoBackWithAdOne() {
		activity.InitDBAd("tv", "app-1", "key-1");
		activity.CreateDBSplashAds();
		// The first number is the event (0 for fetch, 1 for displaying, 3 for finished, 2 for
		// failed) and the second names the ad (1 for splash, 2 for exit). The finish arrives once
		// the time-out has passed, within 3 seconds.
		assertEquals(List.of("Game.ReceiveDBAdsBack: 0&1", "Game.ReceiveDBAdsBack: 1&1"), unity());
		idle(3);
		assertEquals("Game.ReceiveDBAdsBack: 3&1", unity().get(2));

		// An empty app id makes open() fail at once, which gives "2&1".
		activity.InitDBAd("tv", "", "key-1");
		activity.CreateDBSplashAds();
		assertEquals("Game.ReceiveDBAdsBack: 2&1", unity().get(3));
	}

	@Test
	public void showExitAdOpensOnlyWhenNoAdShows() {
		activity.InitDBAd("tv", "app-1", "key-1");
		activity.CreateDBSplashAds();
		// ShowExitAd declines while the splash is still showing.
		assertFalse(activity.ShowExitAd());
		idle(3);
		// Clears the splash messages so the indices below count only exit-ad messages.
		ShadowLog.clear();

		assertTrue(activity.ShowExitAd());
		assertEquals(List.of("Game.ReceiveDBAdsBack: 0&2", "Game.ReceiveDBAdsBack: 1&2"), unity());
		// A second request while the exit ad is showing is refused.
		assertFalse(activity.ShowExitAd());
		idle(3);
		assertEquals("Game.ReceiveDBAdsBack: 3&2", unity().get(2));
	}

	@Test
	public void showToastTipIsLongOrShort() {
		activity.ShowToastTip("long tip", true);
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		activity.ShowToastTip("short tip", false);
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		assertEquals("short tip", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void checkAppInstalledMatchesAnyLetterCase() {
		// The app's own package counts as installed in any letter case, while null, an empty name
		// and an unknown package all give false.
		assertTrue(activity.CheckAppInstalled("com.cytarex.painttv"));
		assertTrue(activity.CheckAppInstalled("Com.Cytarex.PaintTV"));
		assertFalse(activity.CheckAppInstalled(null));
		assertFalse(activity.CheckAppInstalled(""));
		assertFalse(activity.CheckAppInstalled("com.cytarex.unknown"));
	}

	@Test
	public void openSchemeViewsTheUri() {
		// The scheme string is parsed into the VIEW intent's data, and a toast reports the
		// opening.
		activity.OpenScheme("paintshop://open?level=2");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("paintshop://open?level=2"), started.getData());
		assertEquals("正在打开第三方应用", ShadowToast.getTextOfLatestToast());
	}
}
