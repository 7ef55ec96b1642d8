/*
 * Shows an order form for one ticket product, lets the user set a quantity and a visit date, and
 * submits the order to the server. The ticket either arrives as an Intent extra or is fetched by
 * product id, after which initViewTicket binds the product fields and initTitle sets up the
 * navigation bar and a default date. onClick handles the quantity buttons, the date picker, the
 * intro popup and submission. Requests go through sendRequestWithDialog with a string naming the
 * method that handles the response: GetProductResult for the product, PlaceTheOrder for the order.
 * PlaceTheOrder turns a successful reply into a mine.Order and hands it to ConfirmOrderActivity.
 */
package com.galnovik.wireless.wuhan.module.mainpage.order;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.entity.Order;
import com.galnovik.wireless.wuhan.entity.Ticket;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.util.CheckMobileAndMail;
import com.galnovik.wireless.wuhan.util.DateTimeTool;
import com.galnovik.wireless.wuhan.util.DateUtil;
import com.galnovik.wireless.wuhan.util.TypeUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class WriteOrderActivity extends BaseActivity implements
		View.OnClickListener {
	private Order order;
	private Ticket mTicket;
	private EditText et_num, et_date, et_phonenumber, et_username;
	private RelativeLayout rl_pop_jianjie;

	/**
	 * Last quantity parsed from et_num; the text field stays the source of truth and is re-parsed
	 * on every plus or minus click.
	 */
	private int num = 1;
	/**
	 * Kept so PlaceTheOrder can check that a response belongs to the order URL.
	 */
	private String s_url_order;
	/**
	 * Ids passed to showDialog and switched on in onCreateDialog.
	 */
	private static final int DATE_DIALOG = 0;
	private static final int TIME_DIALOG = 1;
	private Calendar calendar = null;
	/**
	 * sdf formats today as yyyy-MM-dd for DateUtil, while sdf1 formats the date shown in et_date.
	 */
	SimpleDateFormat sdf;
	SimpleDateFormat sdf1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_write_order);
		s_url_order = UrlSource.PlaceTheOrder();
		// initViewTicket and initTitle dereference mTicket: without the "ticket" extra the product
		// named by "productId" is fetched first and GetProductResult draws the form.
		mTicket = (Ticket) getIntent().getSerializableExtra("ticket");
		if (mTicket == null) {
			sendRequestWithDialog(UrlSource.GetProductByPid(getIntent().getStringExtra("productId")), null, "GetProductResult");
			return;
		}
		initViewTicket();
		initTitle();

	}

	/**
	 * Builds mTicket from the product response, taking the id from the productId extra rather than
	 * the reply. ProductName and SalePrice are read with getString/getDouble, so a missing one
	 * throws, lands in the catch, and the form is never drawn; the optString fields fall back
	 * instead.
	 */
	public void GetProductResult(String serviceUrl, JSONObject json,
			AjaxStatus status) {
		if (json != null) {
			try {
				JSONObject childobject = json.getJSONObject("ReturnValue");

				mTicket = new Ticket();
				mTicket.setId(getIntent().getStringExtra("productId"));
				mTicket.setName(childobject.getString("ProductName"));
				mTicket.setPrice((float) childobject.getDouble("SalePrice"));
				mTicket.setImgurl(childobject.optString("UrlReduce"));
				mTicket.setXuzhi(childobject.optString("PurchaseNote"));
				mTicket.setJianjie(childobject.optString("Summary"));
				// Keeps at most the first ten characters (the date part).
				String endDate = childobject.optString("EffectiveEndDate");
				mTicket.setJiezhiriqi(endDate.substring(0, Math.min(10, endDate.length())));

				// Redraw runs only when parsing completed.
				initViewTicket();
				initTitle();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// A null json means the request produced no parsed reply, so the network hint is shown
			// and the form stays empty.
			MakeToast("请检查您的网络！");
		}
	}

	private void initTitle() {

		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.NavigateTitle).text("填写订单");
		sdf1 = new SimpleDateFormat("yyyy年MM月dd日");
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		String date = sdf.format(new Date());

		// The default visit date is today, formatted as yyyy-MM-dd and shifted by the ticket's
		// additional days through DateUtil; with 2 additional days the field shows the date two
		// days after today in sdf1's form.
		mQ.id(R.id.et_date).text(sdf1.format(DateUtil
				.getBeforeAfterDate(date, mTicket.getAdditionalDays())));

		mQ.id(R.id.ll_pxsm).clicked(this);

		rl_pop_jianjie = (RelativeLayout) findViewById(R.id.rl_pop_jianjie);
		rl_pop_jianjie.setOnClickListener(this);
	}

	private void initViewTicket() {
		mImageLoader.setImageView(mQ.id(R.id.iv_image),
				mTicket.getImgurl(), R.drawable.icon_zhijiao);
		mQ.id(R.id.tv_name).text(mTicket.getName());
		mQ.id(R.id.tv_price)
				.text("￥" + mTicket.getPrice());
		// The text "null" is what org.json's optString yields for a JSON null, so that value is
		// replaced by a placeholder instead of being shown.
		if (mTicket.getXuzhi().equals("null")) {
			mQ.id(R.id.tv_xuzhi).text("无");
		} else {
			mQ.id(R.id.tv_xuzhi).text(mTicket.getXuzhi());
		}

		mQ.id(R.id.iv_jian).clicked(this);
		mQ.id(R.id.iv_jia).clicked(this);
		mQ.id(R.id.tv_jiezhiriqi).text("有效期至"
				+ mTicket.getJiezhiriqi());

		// These fields are kept because onClick and PlaceTheOrder read the form values from them.
		et_num = (EditText) findViewById(R.id.et_num);
		et_date = (EditText) findViewById(R.id.et_date);
		et_username = (EditText) findViewById(R.id.et_username);
		et_phonenumber = (EditText) findViewById(R.id.et_phonenumber);
		mQ.id(R.id.bt_submit).clicked(this);
		if (mTicket.getJianjie().equals("null")) {
			mQ.id(R.id.tv_jianjie).text("无");
		} else {
			mQ.id(R.id.tv_jianjie).text(mTicket.getJianjie());
		}

		et_date.setOnClickListener(this);

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.et_date:
			showDialog(DATE_DIALOG);
			break;
		case R.id.ll_pxsm:
			rl_pop_jianjie.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_jian:
			// Decrement never goes below 1: "3" becomes 2, while "1" or "0" is reset to "1".
			if (isNumInEditText(et_num)) {
				num = Integer.parseInt(et_num.getText().toString());
				if (num > 1) {
					num -= 1;
					et_num.setText(num + "");
				} else {
					et_num.setText("1");
				}
			}
			break;
		case R.id.iv_jia:
			// Increment has no upper bound; non-digit text only triggers the toast in
			// isNumInEditText and leaves the value alone.
			if (isNumInEditText(et_num)) {
				num = Integer.parseInt(et_num.getText().toString());
				num += 1;
				et_num.setText(num + "");
			}
			break;
		case R.id.bt_submit:
			// An empty stored user id means nobody is logged in, so submission is refused with a
			// login toast.
			if (!KApplication.s_preferences.getUserId().equals("")) {

				// All four fields must be non-empty before the phone number and quantity are
				// checked.
				if (TextUtils.isEmpty(et_num.getText().toString())
						|| TextUtils.isEmpty(et_date.getText().toString())
						|| TextUtils.isEmpty(et_phonenumber.getText()
								.toString())
						|| TextUtils.isEmpty(et_username.getText().toString())) {
					Toast.makeText(this, "请填入具体订单信息！", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (!CheckMobileAndMail.isMobileNO(et_phonenumber.getText()
						.toString())) {
					Toast.makeText(this, "请填写正确的手机号码！", Toast.LENGTH_SHORT)
							.show();
					return;
				}

				if (!isNumInEditText(et_num)) {
					return;
				}

				// ChooseTime is sent exactly as displayed in et_date, in the sdf1 style or the
				// style written by onDateSet.
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("uId", KApplication.s_preferences.getUserId());
				params.put("uName", et_username.getText().toString());
				params.put("uPhone", et_phonenumber.getText().toString());
				params.put("pId", mTicket.getId());
				params.put("Qty", Integer.parseInt(et_num.getText().toString()));
				params.put("ChooseTime", et_date.getText().toString());
				sendRequestWithDialog(s_url_order, params, "PlaceTheOrder");

			} else {
				MakeToast("请登录后操作");
			}
			break;
		case R.id.rl_pop_jianjie:
			rl_pop_jianjie.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	public void PlaceTheOrder(String serviceUrl, JSONObject json,
			AjaxStatus status) {
		// These logs mark how far a response got through the checks below.
		Log.e("WriteOrderActivity", "PlaceTheOrder============================0");
		// Responses for any other URL are ignored.
		if (serviceUrl.equalsIgnoreCase(s_url_order)) {
			Log.e("WriteOrderActivity",
					"PlaceTheOrder============================1");
			if (json != null) {
				Log.e("WriteOrderActivity",
						"PlaceTheOrder============================2");
				// Result 1 means success and ReturnValue holds the order; otherwise ReturnValue
				// holds a message that is shown as a toast.
				if (1 == json.optInt("Result")) {
					Log.e("WriteOrderActivity",
							"PlaceTheOrder============================3");
					JSONObject jObject = json.optJSONObject("ReturnValue");
					// Fully qualified because the imported entity.Order shares this simple name.
					com.galnovik.wireless.wuhan.module.mainpage.mine.Order order = new com.galnovik.wireless.wuhan.module.mainpage.mine.Order();
					order.f_order_price = (float) jObject.optDouble("Amount");
					order.s_order_num = jObject.optString("Code");
					order.s_ticket_name = jObject.optString("ProductName");
					order.s_order_id = jObject.optString("ID");
					order.s_order_starttime = jObject
							.optString("EffectiveStartDate");
					order.s_order_endtime = jObject.optString("EffectiveEndDate");
					order.f_ticket_price = (float) jObject.optDouble("Price");
					order.i_ticket_num = jObject.optInt("Qty");
					order.i_order_state = jObject.optInt("Status");
					order.i_trade_state = jObject.optInt("TradeStatus");
					order.s_order_time = jObject.optString("CreateTime");
					// CreateTime is converted by TypeUtil.parseSqlDateTime before being handed on.
					order.s_order_time = TypeUtil
							.parseSqlDateTime(order.s_order_time);
					// Name and phone come from the form, not from the reply.
					order.s_user_name = et_username.getText().toString();
					order.s_user_phone = et_phonenumber.getText().toString();

					startActivity(new Intent(this, ConfirmOrderActivity.class)
							.putExtra("Order", order));
					// Finishing here means going back from the confirmation screen skips this
					// form.
					finish();
				} else {
					Toast.makeText(this, json.optString("ReturnValue"),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/******************************************* 根据输入框内容调整门票数量 ****************************************************/

	private boolean isNumInEditText(EditText et) {
		// Returns true only for non-empty, all-digit text, since matches() needs the whole string
		// to fit [0-9]*: "12" passes, "1a" fails with a toast, and empty fails silently.
		boolean isNumTrue = false;
		String num = et.getText().toString();
		if (!num.equals("")) {
			Pattern p = Pattern.compile("[0-9]*");
			Matcher m = p.matcher(num);
			if (m.matches()) {
				isNumTrue = true;
			} else {
				Toast.makeText(this, "请输入数字", Toast.LENGTH_SHORT).show();
			}
		}
		return isNumTrue;
	}

	/*********************************************** 选择时间 ***********************************************************/
	@Override
	protected Dialog onCreateDialog(int id) {
		// Android calls this once per id and then reuses the dialog, so the picker's starting date
		// is the date when it was first opened.
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG:
			calendar = Calendar.getInstance();
			dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker datePicker, int year,
						int month, int dayOfMonth) {
					// DatePicker months start at 0, hence the +1; the date is checked against
					// today as "y/M/d", and a rejected date leaves et_date unchanged.
					if (DateTimeTool.compareDateToNow2(year + "/" + (month + 1)
							+ "/" + dayOfMonth)) {
						et_date.setText(year + "年" + (month + 1) + "月"
								+ dayOfMonth + "日");
					} else {
						MakeToast("请选择今天以及今天之后的日期");
					}

				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			break;

		case TIME_DIALOG:
			calendar = Calendar.getInstance();
			dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

				@Override
				public void onTimeSet(TimePicker view, int hourOfDay,
						int minute) {
					// Overwrites et_date with the chosen hour and minute.
					et_date.setText("您选择了：" + hourOfDay + "时" + minute + "分");
				}
			}, calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE), false);
			break;
		}
		return dialog;
	}

}
