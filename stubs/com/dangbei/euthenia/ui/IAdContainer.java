/*
 * Stand-in for the Dangbei ad SDK's IAdContainer (the ad service is not rebuilt here).
 */
package com.dangbei.euthenia.ui;

import com.dangbei.euthenia.manager.OnAdDisplayListener;

public interface IAdContainer {

	void setTimeOut(int seconds);

	void setOnAdDisplayListener(OnAdDisplayListener listener);

	void open();

	void open(boolean fromUser);
}
