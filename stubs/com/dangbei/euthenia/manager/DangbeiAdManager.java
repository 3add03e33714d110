/*
 * Stand-in for the Dangbei ad SDK's DangbeiAdManager (the ad service is not rebuilt here; no
 * network). It gives containers only after init, for the application it was initialised with.
 * An opened ad reports onFetch and onDisplaying and counts as showing until its time-out has
 * passed on the main looper, then reports onFinished; with an empty app id it reports onFailed.
 */
package com.dangbei.euthenia.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dangbei.euthenia.ui.IAdContainer;

public class DangbeiAdManager {

	private static DangbeiAdManager instance = new DangbeiAdManager(null, null);

	private final Context context;
	private final String appId;
	private int showing;

	private DangbeiAdManager(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	public static void init(Context context, String channel, String appId, String signKey) {
		instance = new DangbeiAdManager(context.getApplicationContext(), appId);
	}

	public static DangbeiAdManager getInstance() {
		return instance;
	}

	public IAdContainer createSplashAdContainer(Activity activity) {
		return createContainer(activity);
	}

	public IAdContainer createExitAdContainer(Activity activity) {
		return createContainer(activity);
	}

	public boolean isExitOrSplashShowing() {
		return showing > 0;
	}

	private IAdContainer createContainer(Activity activity) {
		return context == activity.getApplicationContext() ? new AdContainer() : null;
	}

	private class AdContainer implements IAdContainer {
		private int timeOut;
		private OnAdDisplayListener listener;

		@Override
		public void setTimeOut(int seconds) {
			timeOut = seconds;
		}

		@Override
		public void setOnAdDisplayListener(OnAdDisplayListener listener) {
			this.listener = listener;
		}

		@Override
		public void open() {
			if (TextUtils.isEmpty(appId)) {
				listener.onFailed(new IllegalStateException("no app id"));
				return;
			}
			listener.onFetch();
			showing++;
			listener.onDisplaying();
			new Handler(Looper.getMainLooper()).postDelayed(() -> {
				showing--;
				listener.onFinished();
			}, timeOut * 1000L);
		}

		@Override
		public void open(boolean fromUser) {
			open();
		}
	}
}
