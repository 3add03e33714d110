/*
 * Checks InstallApkClass.InstallApk the way Unity calls it on the running activity, reading the
 * answer string, the started intent and the recorded URI grants. Each test starts a
 * GrantRecordingActivity and writes game.apk into its files directory. The first test registers an
 * installer that can view the APK, so the call has an activity to target. The second test checks
 * the answers for a missing file and for a package name that does not match, where the call
 * returns a string instead of throwing.
 */
package com.cytarex.painttv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Plays Unity calling InstallApk on the started activity. */
@RunWith(RobolectricTestRunner.class)
public class InstallApkClassTest {

	/**
	 * The MIME type that the install intent must carry and that the installer's filter below
	 * accepts.
	 */
	private static final String APK_TYPE = "application/vnd.android.package-archive";

	/** MainActivity as Android starts it, keeping the URI grants that the platform does not record here. */
	public static class GrantRecordingActivity extends MainActivity {
		/**
		 * One entry per grantUriPermission call, as "package uri flags", in call order.
		 */
		final List<String> grants = new ArrayList<>();

		/**
		 * Records the grant without calling super, so the test compares exact strings rather than
		 * platform state.
		 */
		@Override
		public void grantUriPermission(String toPackage, Uri uri, int modeFlags) {
			grants.add(toPackage + " " + uri + " " + modeFlags);
		}
	}

	private GrantRecordingActivity activity;
	private File apk;

	@Before
	public void start() throws IOException {
		activity = Robolectric.buildActivity(GrantRecordingActivity.class).setup().get();
		// Drops anything started during setup, so getNextStartedActivity later returns only what
		// InstallApk started, or null when it started nothing.
		shadowOf(activity).clearNextStartedActivities();
		apk = new File(activity.getFilesDir(), "game.apk");
		try (FileOutputStream out = new FileOutputStream(apk)) {
			// The file only has to exist with some content.
			out.write(new byte[] {'P', 'K', 3, 4});
		}
	}

	@Test
	public void installApkViewsTheApkThroughTheFileProvider() throws IntentFilter.MalformedMimeTypeException {
		ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
		ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
		// The grant asserted below names this package, so the call must be able to find this
		// installer.
		packageManager.addActivityIfNotPresent(installer);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("content");
		filter.addDataType(APK_TYPE);
		// The filter matches a VIEW of a content URI with the APK type, which is the intent that
		// InstallApk is expected to build.
		packageManager.addIntentFilterForActivity(installer, filter);

		// An empty string is the success answer.
		assertEquals("", InstallApkClass.InstallApk(apk.getPath(), "com.cytarex.painttv"));

		Intent started = shadowOf(activity).getNextStartedActivity();
		// The expected authority is the package name passed to InstallApk followed by
		// ".fileProvider", and files/game.apk names the file written in start().
		Uri uri = Uri.parse("content://com.cytarex.painttv.fileProvider/files/game.apk");
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(uri, started.getData());
		assertEquals(APK_TYPE, started.getType());
		// Exact equality, so InstallApk may set no flags beyond these two.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION, started.getFlags());
		// The grant to the installer carries both write and read, although the intent itself asks
		// only for read.
		assertEquals(List.of("com.android.packageinstaller " + uri + " "
				+ (Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION)), activity.grants);
	}

	@Test
	public void installApkAnswersInsteadOfThrowing() {
		String missing = new File(activity.getFilesDir(), "none.apk").getPath();
		// A missing file is answered with a fixed message followed by the path, and no exception
		// is thrown.
		assertEquals("Apk安装包不存在" + missing, InstallApkClass.InstallApk(missing, "com.cytarex.painttv"));

		// With a package name that does not fit the provider, the exception text comes back as the
		// answer, and no activity is started.
		String answer = InstallApkClass.InstallApk(apk.getPath(), "com.cytarex.other");
		assertTrue(answer, answer.startsWith("java.lang."));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
