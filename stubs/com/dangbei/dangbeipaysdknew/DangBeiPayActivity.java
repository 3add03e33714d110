/*
 * Stand-in for the Dangbei pay SDK's DangBeiPayActivity (billing service, not rebuilt here; no
 * network). It takes no payment: it finishes at once with RESULT_OK, "back" 0, which means
 * unpaid, and "Out_trade_no" the order it was given.
 */
package com.dangbei.dangbeipaysdknew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class DangBeiPayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent result = new Intent();
		result.putExtra("back", 0);
		result.putExtra("Out_trade_no", getIntent().getStringExtra("order"));
		setResult(RESULT_OK, result);
		finish();
	}
}
