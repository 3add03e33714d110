/*
 * Stand-in for the Dangbei pay SDK's callback of DangBeiPayManager.getPayQRInfo (the pay service
 * is not rebuilt here).
 */
package com.dangbei.dangbeipaysdknew;

public interface DangBeiPayQRInterface {

	void onCallBack(String url);

	void onCallError(String error);
}
