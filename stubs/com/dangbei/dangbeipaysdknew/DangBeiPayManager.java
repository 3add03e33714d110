/*
 * Stand-in for the Dangbei pay SDK's DangBeiPayManager (billing service, not rebuilt here; no
 * network). getPayQRInfo answers at once: a pay URL built from the order number and the price,
 * or an error when either is empty.
 */
package com.dangbei.dangbeipaysdknew;

import android.net.Uri;
import android.text.TextUtils;

public class DangBeiPayManager {

	public static void getPayQRInfo(String payOrder, String priceName, String PID, String priceDesc,
			String priceFee, String productId, String isContract, String channel,
			String registerPrivateValues, String notifyUrl, String returnUrl, String registerDescribes,
			DangBeiPayQRInterface callback) {
		if (TextUtils.isEmpty(payOrder) || TextUtils.isEmpty(priceFee)) {
			callback.onCallError("order number and price are required");
			return;
		}
		callback.onCallBack(new Uri.Builder().scheme("dbpay").authority("qr")
				.appendQueryParameter("order", payOrder)
				.appendQueryParameter("price", priceFee).build().toString());
	}
}
