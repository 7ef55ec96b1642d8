/*
 * Shows the order passed in the intent for confirmation and lets the user pick a payment way. The
 * summary views are filled once from that order. Tapping the first option marks it through
 * chooseWay, while the other two options only show unsupported-payment toasts. Confirming is
 * refused while the order state is 1; otherwise it opens the web payment screen with the order
 * number and closes this one.
 */
package com.galnovik.wireless.wuhan.module.mainpage.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.mainpage.mine.Order;

public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {
	private Order order;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_confirm_order);
		// initView reads every field from this object, so the launching intent must carry the
		// Order extra.
		order = getIntent().getParcelableExtra("Order");
		initTitle();
		initView();
	}
	
	private void initTitle() {
		
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.NavigateTitle).text("确认订单");
	}

	private void initView() {
		mQ.id(R.id.tv_ticketname).text(order.s_ticket_name);
		mQ.id(R.id.tv_price_num).text("￥" + order.f_ticket_price + "×" + order.i_ticket_num);
		mQ.id(R.id.tv_date).text(order.s_order_time);
		mQ.id(R.id.tv_price).text("￥" + order.f_order_price);
		mQ.id(R.id.tv_username).text(order.s_user_name);
		mQ.id(R.id.tv_phonenumber).text(order.s_user_phone);
		mQ.id(R.id.tv_order_code).text(order.s_order_num);
		
		mQ.id(R.id.rl_zhifubao).clicked(this);
		mQ.id(R.id.rl_weixin).clicked(this);
		mQ.id(R.id.rl_bank).clicked(this);
		mQ.id(R.id.bt_ok).clicked(this);
	}

	/**
	 * Clears all three marks first so that at most one is shown; a way outside 1 to 3 leaves all
	 * of them cleared.
	 */
	private void chooseWay(int way) {
		mQ.id(R.id.iv_zhifubao).image(R.drawable.choose_off);
		mQ.id(R.id.iv_weixin).image(R.drawable.choose_off);
		mQ.id(R.id.iv_bank).image(R.drawable.choose_off);
		switch (way) {
		case 1:
			mQ.id(R.id.iv_zhifubao).image(R.drawable.choose_on);
			break;
		case 2:
			mQ.id(R.id.iv_weixin).image(R.drawable.choose_on);
			break;
		case 3:
			mQ.id(R.id.iv_bank).image(R.drawable.choose_on);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_zhifubao:
			chooseWay(1);
			break;
		case R.id.rl_weixin:
			Toast.makeText(this, "暂不支持微信支付！", Toast.LENGTH_SHORT).show();
			break;
		case R.id.rl_bank:
			Toast.makeText(this, "暂不支持银行卡支付！", Toast.LENGTH_SHORT).show();
			break;
		case R.id.bt_ok:
			// An order in state 1 must be reviewed before it can be paid, so only a toast is
			// shown.
			if(order.i_order_state == 1) {
				Toast.makeText(this, "该订单需要审核后才能支付，请耐心等待审核完成后前往订单管理进行支付！", Toast.LENGTH_SHORT).show();
			}else {
				Intent intent = new Intent(this,WebPayActivity.class);
				intent.putExtra("orderNo", order.s_order_num);
			    startActivity(intent);
			    // Finishing here means leaving the payment screen does not return to this
			    // confirmation.
			    finish();
			}
			break;
		case R.id.Navigateleft:
			finish();
			break;

		default:
			break;
		}
	}
}
