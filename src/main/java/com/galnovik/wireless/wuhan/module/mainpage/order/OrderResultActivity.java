/*
 * Displays the payment result layout with a title and a back button that closes it.
 */
package com.galnovik.wireless.wuhan.module.mainpage.order;

import android.os.Bundle;
import android.view.View;

import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;

public class OrderResultActivity extends BaseActivity implements View.OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		initTitle();
	}
	
	private void initTitle() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.NavigateTitle).text("支付结果");
	}
	
	/**
	 * Only the back button registers this listener, so every other ID falls through.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		default:
			break;
		}
	}
}
