/*
 * Drives ticket ordering end to end under Robolectric against the local TourServer. A ticket row
 * on an area's detail, or a hot-ticket row, opens WriteOrderActivity. A valid submit places an
 * order on the server and opens ConfirmOrderActivity, and confirming opens WebPayActivity. The
 * static helpers wait for the next started activity, build it from the captured intent, and read
 * server rows, so each test chains them in the order the app starts its screens. The server's
 * order table is shared state: tests read its size before acting and compare it afterwards, so
 * rejected forms and stopped tickets must leave both the table and the started-activity queue
 * untouched.
 */
package com.galnovik.wireless.wuhan.module.mainpage.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.TestSupport;
import com.galnovik.wireless.wuhan.entity.HotTicket;
import com.galnovik.wireless.wuhan.entity.Ticket;
import com.galnovik.wireless.wuhan.module.main.HotTicketListAdapter;
import com.galnovik.wireless.wuhan.module.main.MainTabActivity;
import com.galnovik.wireless.wuhan.module.main.Tab4Support;
import com.galnovik.wireless.wuhan.module.mainpage.mine.LoginActivity;
import com.galnovik.wireless.wuhan.module.mainpage.mine.OrderActivity;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicDetailActivity;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicSupport;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tourserver.TourServer;

/** Ticket order from the area's tickets and the hot-ticket list, confirm, pay page. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

	/**
	 * Timeout in milliseconds passed to every waitUntil call in this class.
	 */
	static final long WAIT = 15000;

	/** Waits for the next activity the app starts and checks its class. */
	public static Intent next(Class<?> expected) {
		// Peeks first, so the intent stays queued until the wait succeeds. getNextStartedActivity
		// below then removes it, so the next call waits for a newer start.
		TestSupport.waitUntil(expected.getSimpleName(), WAIT,
				() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Compares the fully qualified class name, so a class with the same simple name in another
		// package still fails.
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() drives the activity through create, start, resume and visible, so its views
		// exist and its onCreate requests have been sent before callers read them.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Returns every order row on the server with this ProductID, including rows that existed
	 * before the test, so callers filter further by ID prefix or user name.
	 */
	public static List<JSONObject> orders(String productId) {
		return TourServer.data().where("order", "ProductID", productId);
	}

	/** Fills the form and submits it; name and phone as given. */
	public static void submit(WriteOrderActivity w, String name, String phone) {
		((TextView) w.findViewById(R.id.et_username)).setText(name);
		((TextView) w.findViewById(R.id.et_phonenumber)).setText(phone);
		// Validation and any server call happen in the app's click handler, so callers learn the
		// outcome from a toast or from the next started activity.
		w.findViewById(R.id.bt_submit).performClick();
	}

	/** The hot-ticket row of this product, as the home list draws it, tapped. */
	public static WriteOrderActivity fromHotTicket(MainTabActivity main, String productId) {
		// Only the id and an empty name are set, so anything the form later shows about the
		// product has to come from the server, as the wait below checks.
		HotTicket hot = new HotTicket();
		hot.setId(productId);
		hot.setName("");
		ArrayList<HotTicket> list = new ArrayList<HotTicket>();
		list.add(hot);
		ListView parent = new ListView(main);
		// getView builds the row the adapter would draw, and performClick runs the adapter's own
		// listener on it, which starts the form.
		new HotTicketListAdapter(main, list).getView(0, null, parent).performClick();
		Intent i = next(WriteOrderActivity.class);
		// A hot-ticket row passes no serialized Ticket, unlike an area's ticket row, so the form
		// has only the product id to work from.
		assertNull(i.getSerializableExtra("ticket"));
		WriteOrderActivity w = open(WriteOrderActivity.class, i);
		// tv_name stays empty until the fetched product is bound, so returning earlier would let
		// callers read blank fields.
		TestSupport.waitUntil("the product", WAIT, () -> text(w, R.id.tv_name).length() > 0);
		return w;
	}

	@Test
	public void areaTicketToOrderConfirmAndThePayPageLeavesItUnpaid() throws Exception {
		TestSupport.startServer();
		// Resetting restores the server data, so orders placed by earlier runs do not count toward
		// the single placed order checked below.
		TourServer.data().reset();
		ScenicDetailActivity d = ScenicSupport.detailFromHome("黄鹤楼");
		ListView tickets = (ListView) d.findViewById(R.id.lv_ticket);
		TestSupport.waitUntil("the tickets", WAIT, () -> tickets.getAdapter().getCount() > 0);
		View row = tickets.getAdapter().getView(0, null, tickets);
		assertEquals("黄鹤楼成人票", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());

		// signed out, 预订 asks for a sign-in first
		row.findViewById(R.id.ll_yuding).performClick();
		// While signed out, the first tap on ll_yuding starts LoginActivity instead of the form.
		LoginActivity login = open(LoginActivity.class, next(LoginActivity.class));
		((TextView) login.findViewById(R.id.et_login_account)).setText("traveller");
		((TextView) login.findViewById(R.id.et_login_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		// The login screen finishes itself on success, so waiting for that ensures the user is
		// signed in before the same row is tapped again.
		TestSupport.waitUntil("the sign-in", WAIT, login::isFinishing);

		row.findViewById(R.id.ll_yuding).performClick();
		Intent form = next(WriteOrderActivity.class);
		// The area's ticket row passes the whole Ticket as an extra, and its id names the product
		// ordered.
		assertEquals("PR0101", ((Ticket) form.getSerializableExtra("ticket")).getId());
		WriteOrderActivity w = open(WriteOrderActivity.class, form);
		assertEquals("￥70.0", text(w, R.id.tv_price));
		// The regex rewrites today's ISO yyyy-MM-dd into the form's 年/月/日 layout and keeps the
		// zero padding.
		assertEquals(LocalDate.now().toString().replaceFirst("(\\d+)-(\\d+)-(\\d+)", "$1年$2月$3日"), text(w, R.id.et_date));
		w.findViewById(R.id.iv_jia).performClick();
		w.findViewById(R.id.iv_jia).performClick();
		w.findViewById(R.id.iv_jian).performClick();
		// Starting from one, two taps on plus and one on minus give 1 + 2 - 1 = 2.
		assertEquals("2", text(w, R.id.et_num));
		submit(w, "张三", "13800000001");

		ConfirmOrderActivity confirm = open(ConfirmOrderActivity.class, next(ConfirmOrderActivity.class));
		// The form finishes itself once it has started the confirm screen.
		assertTrue(w.isFinishing());
		List<JSONObject> placed = orders("PR0101");
		// Drops rows whose ID lacks the O- prefix, so exactly one placed order should remain.
		placed.removeIf(o -> !o.getString("ID").startsWith("O-"));
		assertEquals(1, placed.size());
		JSONObject order = placed.get(0);
		assertEquals("U01", order.getString("AppUserID"));
		// Amount is the unit price times the quantity: 70 × 2 = 140.
		assertEquals(140, order.getIntValue("Amount"));
		// Status 2 is checked again after the pay page, which must not change it.
		assertEquals(2, order.getIntValue("Status"));
		// TicketCode must be exactly ten digits.
		assertTrue(order.getString("TicketCode").matches("\\d{10}"));
		// The chosen date is stored as midnight of today in ISO local date-time form.
		assertEquals(LocalDate.now() + "T00:00:00", order.getString("EffectiveStartDate"));
		assertEquals("￥70.0×2", text(confirm, R.id.tv_price_num));
		assertEquals("￥140.0", text(confirm, R.id.tv_price));
		assertEquals(order.getString("Code"), text(confirm, R.id.tv_order_code));
		assertEquals("13800000001", text(confirm, R.id.tv_phonenumber));
		confirm.findViewById(R.id.rl_zhifubao).performClick();
		// Tapping rl_zhifubao sets iv_zhifubao's drawable to choose_on, read back through the
		// shadow's resource id.
		assertEquals(R.drawable.choose_on, shadowOf(((android.widget.ImageView) confirm.findViewById(R.id.iv_zhifubao))
				.getDrawable()).getCreatedFromResId());
		confirm.findViewById(R.id.bt_ok).performClick();

		// the pay page: the billing stand-in shows the order and leaves it unpaid
		WebPayActivity pay = open(WebPayActivity.class, next(WebPayActivity.class));
		WebView web = (WebView) pay.findViewById(R.id.pay_view);
		// The pay page URL carries the order's Code as its code query parameter.
		String url = "http://app.citytour.example:8088/payorder.aspx?code=" + order.getString("Code");
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// Robolectric's WebView records the URL but renders nothing, so the same page is fetched
		// over HTTP to check its contents.
		String page = fetch(url);
		assertTrue(page, page.contains("黄鹤楼成人票") && page.contains("140") && page.contains("未付款"));
		assertEquals(2, order.getIntValue("Status"));
		// the page's link back, as the browser would finish loading it, opens My orders
		shadowOf(web).getWebViewClient().onPageFinished(web,
				"http://app.citytour.example:8088/call_back_url.aspx?code=" + order.getString("Code"));
		// Advances the main looper by 400 ms so that work posted with a delay from onPageFinished
		// runs before the next activity is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		OrderActivity mine = open(OrderActivity.class, next(OrderActivity.class));
		// The screen's list is a pull-to-refresh wrapper. Its inner ListView has header views, so
		// its adapter is a HeaderViewListAdapter, and the order rows come from the wrapped
		// adapter.
		ListView list = ((com.galnovik.wireless.wuhan.widget.list.PullToRefreshListView) mine.findViewById(R.id.list))
				.getRefreshableView();
		TestSupport.waitUntil("my orders", WAIT, () -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
		View first = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
		assertEquals(order.getString("Code"), ((TextView) first.findViewById(R.id.tv_order_num)).getText().toString());
		assertEquals("未付款", ((TextView) first.findViewById(R.id.tv_state)).getText().toString());
		// The btn_fk button is shown on the row of an unpaid order.
		assertEquals(View.VISIBLE, first.findViewById(R.id.btn_fk).getVisibility());

		// the screen nothing opens: the pay result
		OrderResultActivity result = open(OrderResultActivity.class, new Intent(pay, OrderResultActivity.class));
		assertEquals("支付结果", text(result, R.id.NavigateTitle));
		result.findViewById(R.id.Navigateleft).performClick();
		assertTrue(result.isFinishing());
	}

	private static String fetch(String url) throws Exception {
		// Decodes the downloaded bytes as UTF-8 so that the Chinese text in the page compares
		// correctly.
		return new String(TestSupport.download(url), StandardCharsets.UTF_8);
	}

	@Test
	public void hotTicketFetchesItsProductThenOrders() {
		MainTabActivity main = Tab4Support.openTab4();
		Tab4Support.signIn(main, "traveller", "123456");
		// Name, price, validity and notes for PR0102 can only come from the server fetch, because
		// the hot-ticket row carried just the id.
		WriteOrderActivity w = fromHotTicket(main, "PR0102");
		assertEquals("黄鹤楼学生票", text(w, R.id.tv_name));
		assertEquals("￥35.0", text(w, R.id.tv_price));
		assertEquals("有效期至2030-12-31", text(w, R.id.tv_jiezhiriqi));
		assertEquals("凭学生证入园，当日有效。", text(w, R.id.tv_xuzhi));
		submit(w, "李四", "13900000002");
		next(ConfirmOrderActivity.class);
		// Filtering by UserName isolates this order from any other orders on PR0102.
		assertEquals(1, orders("PR0102").stream().filter(o -> "李四".equals(o.getString("UserName"))).count());
	}

	@Test
	public void emptyOrWrongPhoneAndStoppedTicketsPlaceNoOrder() {
		MainTabActivity main = Tab4Support.openTab4();
		Tab4Support.signIn(main, "traveller", "123456");
		// The order count taken before any submit. Every rejected attempt below must leave it
		// unchanged.
		int before = TourServer.data().rows("order").size();
		WriteOrderActivity w = fromHotTicket(main, "PR0104");
		// An empty phone gives the generic missing-information toast, while the seven-digit phone
		// below gives the phone-format toast.
		submit(w, "张三", "");
		assertEquals("请填入具体订单信息！", ShadowToast.getTextOfLatestToast());
		submit(w, "张三", "1380000");
		assertEquals("请填写正确的手机号码！", ShadowToast.getTextOfLatestToast());
		// the minus button stops at one
		w.findViewById(R.id.iv_jian).performClick();
		assertEquals("1", text(w, R.id.et_num));
		// Idling the looper runs anything already posted, so an empty start queue means no submit
		// got through.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// a ticket no longer on sale: the server refuses and the form says why
		WriteOrderActivity stopped = fromHotTicket(main, "PR0105");
		submit(stopped, "张三", "13800000001");
		// The refusal comes back from the server asynchronously, so the toast is polled rather
		// than read once.
		TestSupport.waitUntil("the refusal", WAIT, () -> "该门票已停售".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before, TourServer.data().rows("order").size());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void emptyQuantityPlacesNoOrder() {
		MainTabActivity main = Tab4Support.openTab4();
		Tab4Support.signIn(main, "traveller", "123456");
		int before = TourServer.data().rows("order").size();
		WriteOrderActivity w = fromHotTicket(main, "PR0104");
		((TextView) w.findViewById(R.id.et_num)).setText("");
		submit(w, "张三", "13800000001");
		assertEquals("请填入具体订单信息！", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before, TourServer.data().rows("order").size());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
