/*
 * Shows one order fetched from the server and lets the user act on it. onCreate reads the "id"
 * extra and requests the order detail, naming initView as the method that receives the response.
 * initView fills the views from ReturnValue and stores orderId, phone and spotid. The click
 * listeners for the refund button, the service call and the scenic view are attached only inside
 * initView, so onClick reaches those cases only after the fields are set. Confirming a refund
 * sends a second request whose response goes to refund.
 */
package com.galnovik.wireless.wuhan.module.mainpage.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.google.zxing.WriterException;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicDetailActivity;
import com.galnovik.wireless.wuhan.util.DeviceInfo;
import com.galnovik.wireless.wuhan.util.ImageLoader;
import com.galnovik.wireless.wuhan.util.ImageUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Order ID from the detail response, used to build the refund request URL.
	 */
	private String orderId;

	/**
	 * Service phone number from the response, dialled by the call_kefu button.
	 */
	private String phone;

	/**
	 * Scenic spot ID from the response, looked up in mDB when spot_view is clicked.
	 */
	private String spotid;

	private MyQuery mQuery;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		mQuery = new MyQuery(this);
		mImageLoader = new ImageLoader(mQuery);
		mQuery.id(R.id.Navigateleft).visibility(View.VISIBLE).clicked(this);
		mQuery.id(R.id.NavigateTitle).text("订单详情");
		String id = getIntent().getStringExtra("id");
		String url = UrlSource.getOrderDetailById(id);
		// The third argument names the method that handles the response, here initView.
		sendRequestWithDialog(url, null, "initView");

	}

	/**
	 * Does nothing when json is null or has no ReturnValue object; a JSONException there is only
	 * logged and leaves rv null.
	 */
	public void initView(String url, JSONObject json, AjaxStatus status) {
		if (null != json) {
			JSONObject rv = null;
			try {
				rv = json.getJSONObject("ReturnValue");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (null != rv) {
				orderId = rv.optString("ID");
				phone = rv.optString("Telephone");
				spotid = rv.optString("ScenicId");
				// The refund button appears only when Status is 4 and IsReturnProduct is 1;
				// otherwise it keeps its layout visibility and gets no click listener.
				if (rv.optInt("Status") == 4 && 1 == rv.optInt("IsReturnProduct")) {
					mQuery.id(R.id.btn_order_sqtk).visibility(View.VISIBLE);
					mQuery.id(R.id.btn_order_sqtk).clicked(this);
				}
				if(4 ==  rv.optInt("Status") ){
					mQuery.id(R.id.code_view).visibility(View.VISIBLE);
				}
				mImageLoader
						.setImageView(mQuery.id(R.id.iv), rv.optString("UrlReduce"), R.drawable.default_pic1);
				mQuery.id(R.id.tv_name).text(rv.optString("ProductName"));
				mQuery.id(R.id.tv_ticket).text(rv.optInt("Qty") + "张");
				mQuery.id(R.id.tv_ticket_price).text(
						rv.optString("Amount") + "元");
				mQuery.id(R.id.tv_order_num).text(rv.optString("Code"));
				mQuery.id(R.id.tv_order_username).text(rv.optString("UserName"));
				mQuery.id(R.id.tv_order_userphone).text(
						rv.optString("UserTelephone"));
				mQuery.id(R.id.tv_order_time_num).text(
						rv.optString("CreateTime"));
				String endDate = rv.optString("EffectiveEndDate");
				// Keeps at most the first 10 characters, so substring never goes out of range: a
				// 19-character value is cut to 10, and a shorter one is shown whole.
				mQuery.id(R.id.tv_order_xztime_num).text(
						endDate.substring(0, Math.min(10, endDate.length())));
				mQuery.id(R.id.tv_ewm).text(rv.optString("TicketCode"));
				mQuery.id(R.id.tv_order_call_num).text(
						rv.optString("Telephone"));
				mQuery.id(R.id.call_kefu).clicked(this);
				mQuery.id(R.id.spot_view).clicked(this);
				try {
					// Renders TicketCode as a 2D code image; if encoding throws WriterException,
					// the error is only logged and iv_ewm keeps its previous image.
					mQuery.id(R.id.iv_ewm).image(
							ImageUtil.Create2DCode(rv
									.optString("TicketCode")));
				} catch (WriterException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Handles the refund response. Result 1 hides the refund button so it can't be sent twice and
	 * sets a global flag telling the order list to reload. Any other Result shows a failure toast,
	 * and a null json shows nothing.
	 */
	public void refund(String url, JSONObject json, AjaxStatus status) {
		if (null != json) {
			if (1 == json.optInt("Result")) {
				mQuery.id(R.id.btn_order_sqtk).visibility(View.GONE);
				MakeToast("退款申请成功，我们将尽快为您办理!");
				KApplication.isNeedRefreshOrderList = true;
			} else {
				MakeToast("退款申请失败，请检查您的网络！");
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.spot_view:
			// Passes the scenic record that mDB returns for spotid as the ScenicArea extra.
			startActivity(new Intent(OrderDetailActivity.this, ScenicDetailActivity.class)
			.putExtra("ScenicArea", mDB.getScenicById(spotid)));
			break;
		case R.id.btn_order_sqtk:

			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("申请退款").setMessage("您确定申请退款？").setPositiveButton(
					"确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String orderUrl = UrlSource
									.unsubscribeOrder(orderId);

							// Runs only on the positive button; the response goes to refund.
							sendRequestWithDialog(orderUrl, null, "refund");
						}
					}).setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			alert.create().show();
			break;
		case R.id.call_kefu:
			// ACTION_DIAL only opens the dialer with the number filled in; on a device DeviceInfo
			// reports as non-phone, the click does nothing.
			if(DeviceInfo.isPhoneDevice()){
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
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
