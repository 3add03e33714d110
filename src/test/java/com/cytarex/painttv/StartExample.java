package com.cytarex.painttv;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Android (Robolectric) launches MainActivity and this example plays Unity's part with
 * a few bridge calls, then prints what went back to the GameObject and every toast. Not part of
 * the test run; start it with: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void run() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.Init("painttv://", "PaintGame");
		activity.CopyStr("hello from the game");
		System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		System.out.println("GetCopyStr -> " + activity.GetCopyStr());
		activity.GetDBPayQRInfo("order-1", "Brushes", "p1", "Ten brushes", "600", "brush10", "tv", "", "", "", "");
		activity.GetDBPayQRInfo("", "Brushes", "p1", "Ten brushes", "600", "brush10", "tv", "", "", "", "");
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("CheckAppInstalled(com.cytarex.painttv) -> " + activity.CheckAppInstalled("com.cytarex.painttv"));
		activity.OpenScheme("paintshop://open");
		System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			System.out.println("UnitySendMessage " + item.msg);
		}
	}
}
