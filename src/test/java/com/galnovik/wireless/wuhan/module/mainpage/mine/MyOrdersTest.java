/*
 * Drives the My orders screens end to end in Robolectric against the in-process TourServer, whose
 * data the tests read and change directly. The helpers chain together: signedIn opens tab 4 and
 * signs in, and myOrders taps the entry and builds OrderActivity from the intent that tap started.
 * The row helpers reach the orders through the pull-to-refresh wrapper and its header adapter.
 * Each test changes server rows while holding the lock on TourServer.data(), then uses waitUntil
 * until the screens, which load asynchronously, show the result.
 */
package com.galnovik.wireless.wuhan.module.mainpage.mine;

import static com.galnovik.wireless.wuhan.module.mainpage.order.OrderJobsTest.next;
import static com.galnovik.wireless.wuhan.module.mainpage.order.OrderJobsTest.open;
import static com.galnovik.wireless.wuhan.module.mainpage.order.OrderJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.TestSupport;
import com.galnovik.wireless.wuhan.module.main.MainTabActivity;
import com.galnovik.wireless.wuhan.module.main.Tab4Support;
import com.galnovik.wireless.wuhan.module.mainpage.order.ConfirmOrderActivity;
import com.galnovik.wireless.wuhan.module.mainpage.order.OrderJobsTest;
import com.galnovik.wireless.wuhan.module.mainpage.order.WriteOrderActivity;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicDetailActivity;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshListView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import tourserver.TourServer;

/** My orders by status with paging and delete, the order detail with its QR code, refund. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

	/**
	 * Time limit in milliseconds passed to every waitUntil here; each assertion on server-loaded
	 * data is preceded by such a wait.
	 */
	private static final long WAIT = 15000;

	/** Signed in as the seed user U01 (ten seed orders) with My orders open from tab 4. */
	private static ActivityController<OrderActivity> myOrders(MainTabActivity main) {
		main.findViewById(R.id.rl_ddgl).performClick();
		// next(OrderActivity.class) supplies the intent the click started, so the controller
		// builds the activity the app asked for; setup() takes it through create, start and
		// resume.
		ActivityController<OrderActivity> c = Robolectric.buildActivity(OrderActivity.class, next(OrderActivity.class)).setup();
		// Returning only after the first row arrives keeps later row lookups from seeing an empty
		// adapter.
		TestSupport.waitUntil("my orders", WAIT, () -> rows(c.get()).getCount() > 0);
		return c;
	}

	private static MainTabActivity signedIn() {
		MainTabActivity main = Tab4Support.openTab4();
		Tab4Support.signIn(main, "traveller", "123456");
		return main;
	}

	private static ListView list(OrderActivity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.list)).getRefreshableView();
	}

	private static BaseAdapter rows(OrderActivity a) {
		// PullToRefreshListView puts a header above the rows, so the ListView's adapter is a
		// HeaderViewListAdapter; unwrapping it gives positions that count from the first order
		// rather than from the header.
		return (BaseAdapter) ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter();
	}

	private static View row(OrderActivity a, int i) {
		// A null convertView makes the adapter build a fresh row from its current data on every
		// call, so assertions read the latest state, but the view is not one attached to the list.
		return rows(a).getView(i, null, list(a));
	}

	private static String rowText(OrderActivity a, int i, int id) {
		return ((TextView) row(a, i).findViewById(id)).getText().toString();
	}

	/** Taps row i as the list does (position 0 is the pull header). */
	private static void tap(OrderActivity a, int i) {
		// List positions are shifted by one for the header, so row i is clicked at position and id
		// i + 1; the first order, i = 0, is position 1.
		list(a).performItemClick(row(a, i), i + 1, i + 1);
		// Idling the main looper runs whatever the click posted, such as starting the next
		// activity, before the caller looks for it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Switches to a status tab and waits for its rows. */
	private static void tab(OrderActivity a, int tabId, int expectedRows) {
		a.findViewById(tabId).performClick();
		// The wait is for an exact count, so a tab showing more or fewer rows than expected never
		// satisfies it.
		TestSupport.waitUntil("the tab's orders", WAIT, () -> rows(a).getCount() == expectedRows);
	}

	private static String decodeQr(ImageView iv) throws Exception {
		Bitmap b = ((BitmapDrawable) iv.getDrawable()).getBitmap();
		// getPixels fills one ARGB int per pixel, row by row, which is the layout
		// RGBLuminanceSource takes; a 200 by 200 bitmap gives 40000 entries.
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		// The ZXing chain turns pixels into luminance, binarizes them and reads the QR symbol;
		// decode throws when no code is found, which fails the test.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
	}

	private static OrderDetailActivity detail(OrderActivity a, int i) {
		tap(a, i);
		OrderDetailActivity d = open(OrderDetailActivity.class, next(OrderDetailActivity.class));
		// A filled order number marks the detail as loaded from the server.
		TestSupport.waitUntil("the order", WAIT, () -> text(d, R.id.tv_order_num).length() > 0);
		return d;
	}

	@Test
	public void paidOrderShowsItsQrCodeIsRefundedThenDeleted() throws Exception {
		MainTabActivity main = signedIn();
		WriteOrderActivity w = OrderJobsTest.fromHotTicket(main, "PR0101");
		OrderJobsTest.submit(w, "张三", "13800000001");
		next(ConfirmOrderActivity.class);
		// The submitted order is the first one created in this test, so the server stores it with
		// ID O-1.
		JSONObject order = TourServer.data().find("order", "ID", "O-1");
		// payment is a billing stand-in: the test itself marks the order paid
		synchronized (TourServer.data()) {
			order.put("Status", 4);
		}

		ActivityController<OrderActivity> c = myOrders(main);
		OrderActivity orders = c.get();
		// The new order comes first in the list, showing the code the server gave it and the paid
		// label for status 4.
		assertEquals(order.getString("Code"), rowText(orders, 0, R.id.tv_order_num));
		assertEquals("已付款", rowText(orders, 0, R.id.tv_state));
		OrderDetailActivity d = detail(orders, 0);
		assertEquals(View.VISIBLE, d.findViewById(R.id.code_view).getVisibility());
		// The ticket code appears twice, as text and encoded in the QR image, and both must equal
		// the stored TicketCode.
		assertEquals(order.getString("TicketCode"), text(d, R.id.tv_ewm));
		assertEquals(order.getString("TicketCode"), decodeQr((ImageView) d.findViewById(R.id.iv_ewm)));
		assertEquals("70元", text(d, R.id.tv_ticket_price));
		assertEquals("027-88000001", text(d, R.id.tv_order_call_num));
		// Gives the shadowed TelephonyManager a GSM phone type before the customer service button
		// is tapped; the tap is expected to start a dial intent for that number.
		shadowOf((TelephonyManager) d.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		d.findViewById(R.id.call_kefu).performClick();
		Intent dial = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:027-88000001", dial.getDataString());
		d.findViewById(R.id.spot_view).performClick();
		assertEquals("S01", ((ScenicArea) next(ScenicDetailActivity.class).getSerializableExtra("ScenicArea")).s_ID);

		d.findViewById(R.id.btn_order_sqtk).performClick();
		// A refund first asks for confirmation; pressing the positive button sends the request.
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The refund button hiding shows the server answered; the order's status then goes from 4
		// to 5 and a toast confirms it.
		TestSupport.waitUntil("the refund", WAIT, () -> d.findViewById(R.id.btn_order_sqtk).getVisibility() == View.GONE);
		assertEquals("退款申请成功，我们将尽快为您办理!", ShadowToast.getTextOfLatestToast());
		assertEquals(5, order.getIntValue("Status"));
		// back on the list, it reloads and shows the refund asked for
		c.pause().resume();
		TestSupport.waitUntil("the reload", WAIT, () -> rows(orders).getCount() > 0 && "退款中".equals(rowText(orders, 0, R.id.tv_state)));

		// once the refund is done (the back office's step, taken here by the test) it can go
		synchronized (TourServer.data()) {
			// Status 6 puts the order on tab 5, which then holds it and two other orders, three in
			// all.
			order.put("Status", 6);
		}
		tab(orders, R.id.rl_tab5, 3);
		assertEquals("已退款", rowText(orders, 0, R.id.tv_state));
		// The right title button toggles edit mode, which shows the delete bar; in edit mode a tap
		// on a row selects it instead of opening it.
		orders.findViewById(R.id.Navigaterighttext).performClick();
		assertEquals(View.VISIBLE, orders.findViewById(R.id.rl_del).getVisibility());
		tap(orders, 0);
		orders.findViewById(R.id.btn_del).performClick();
		// One row fewer on tab 5 and no O-1 left in the store confirm the delete reached the
		// server; the title button then shows its non-edit label again.
		TestSupport.waitUntil("the delete", WAIT, () -> rows(orders).getCount() == 2);
		assertEquals("删除订单成功！", ShadowToast.getTextOfLatestToast());
		assertNull(TourServer.data().find("order", "ID", "O-1"));
		assertEquals("编辑", text(orders, R.id.Navigaterighttext));
	}

	@Test
	public void pagesOfEightByPullUpAndStatusTabs() {
		MainTabActivity main = signedIn();
		// a paid ticket that a scan checked in counts as used
		synchronized (TourServer.data()) {
			TourServer.data().find("order", "ID", "O0108").put("Used", true);
		}
		OrderActivity orders = myOrders(main).get();
		// The first page holds eight of the user's ten orders.
		assertEquals(8, rows(orders).getCount());
		assertEquals("20240622100010", rowText(orders, 0, R.id.tv_order_num));
		// The ticket line joins the ticket count and the total price, here 2 tickets and 120.0.
		assertEquals("2张    总价：￥120.0", rowText(orders, 0, R.id.tv_ticket));
		PullToRefreshListView pull = (PullToRefreshListView) orders.findViewById(R.id.list);
		// setRefreshing triggers the pull-up load of the next page: this call brings the remaining
		// two (8 + 2 = 10), and the next finds nothing more and shows the end-of-list toast with
		// the count unchanged.
		pull.setRefreshing();
		TestSupport.waitUntil("the second page", WAIT, () -> rows(orders).getCount() == 10);
		pull.setRefreshing();
		TestSupport.waitUntil("the end", WAIT, () -> orders.getString(R.string.up_to_end).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(10, rows(orders).getCount());

		// Each status tab reloads from the server with its own filter; the expected counts are 3,
		// 1, 2 and 2, and tab 1 returns to its first page of eight.
		tab(orders, R.id.rl_tab2, 3);
		assertEquals("未付款 预定中 转账中", rowText(orders, 0, R.id.tv_state) + " " + rowText(orders, 1, R.id.tv_state) + " "
				+ rowText(orders, 2, R.id.tv_state));
		tab(orders, R.id.rl_tab3, 1);
		assertEquals("已付款", rowText(orders, 0, R.id.tv_state));
		tab(orders, R.id.rl_tab4, 2);
		assertEquals("已消费", rowText(orders, 0, R.id.tv_state));
		tab(orders, R.id.rl_tab5, 2);
		assertEquals("退款中", rowText(orders, 0, R.id.tv_state));
		tab(orders, R.id.rl_tab1, 8);
	}

	@Test
	public void onlyUnpaidBookedRefundedOrUsedOrdersCanBeDeleted_refundNeedsAPaidRefundableTicket() {
		MainTabActivity main = signedIn();
		OrderActivity orders = myOrders(main).get();
		// Stored order count before any delete attempt, compared again after the attempts that
		// must not delete.
		int seeded = TourServer.data().rows("order").size();
		orders.findViewById(R.id.Navigaterighttext).performClick();
		// Delete with nothing selected only shows a toast.
		orders.findViewById(R.id.btn_del).performClick();
		assertEquals("请选择需要删除的订单！", ShadowToast.getTextOfLatestToast());
		// row 1 is paid: a tap does not select it; a selection is dropped on leaving edit mode
		tap(orders, 1);
		tap(orders, 0);
		// These two clicks leave and re-enter edit mode; the selection of row 0 must be gone, so
		// the delete again finds nothing.
		orders.findViewById(R.id.Navigaterighttext).performClick();
		orders.findViewById(R.id.Navigaterighttext).performClick();
		orders.findViewById(R.id.btn_del).performClick();
		assertEquals("请选择需要删除的订单！", ShadowToast.getTextOfLatestToast());
		assertEquals(seeded, TourServer.data().rows("order").size());
		// Leaves edit mode so the row button clicks below act outside it.
		orders.findViewById(R.id.Navigaterighttext).performClick();

		// the unpaid row's button pays again; the booked one (awaiting review) opens nothing
		row(orders, 0).findViewById(R.id.btn_fk).performClick();
		// The Order parcel carries the unpaid order's number to the confirm screen.
		assertEquals("20240622100010", ((Order) next(ConfirmOrderActivity.class).getParcelableExtra("Order")).s_order_num);
		row(orders, 3).findViewById(R.id.btn_fk).performClick();
		// null means row 3's button started no activity.
		assertNull(shadowOf(orders).getNextStartedActivity());

		// a paid ticket that cannot be refunded: the code, no refund; an unpaid one: neither
		OrderDetailActivity paid = detail(orders, 2);
		assertEquals("黄鹤楼夜游票", text(paid, R.id.tv_name));
		assertEquals(View.VISIBLE, paid.findViewById(R.id.code_view).getVisibility());
		assertEquals(View.GONE, paid.findViewById(R.id.btn_order_sqtk).getVisibility());
		OrderDetailActivity unpaid = detail(orders, 0);
		assertEquals(View.GONE, unpaid.findViewById(R.id.code_view).getVisibility());
		assertEquals(View.GONE, unpaid.findViewById(R.id.btn_order_sqtk).getVisibility());
	}
}
