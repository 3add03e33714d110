/*
 * Stand-in for the Dangbei ad SDK's OnAdDisplayListener (the ad service is not rebuilt here).
 */
package com.dangbei.euthenia.manager;

public interface OnAdDisplayListener {

	void onFetch();

	void onDisplaying();

	void onFailed(Throwable throwable);

	void onFinished();

	void onClosed();

	void onTerminated();

	void onTriggered();

	void onSkipped();
}
