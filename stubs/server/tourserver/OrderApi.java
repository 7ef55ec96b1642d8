package tourserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Ticket orders (table order: ID, Code, TicketCode, AppUserID, UserName, UserTelephone, ProductID,
 * ProductName, ScenicId, UrlReduce, Price, Qty, Amount, Status, TradeStatus, IsReturnProduct,
 * EffectiveStartDate, EffectiveEndDate, CreateTime) of the products (table product). Status as
 * the app names it: 1 booked (awaits review), 2 unpaid, 3 transfer, 4 paid, 5 refund asked, 6
 * refunded, 7 used, 8 cancelled, 9 closed; a paid ticket that a scan checked in (Used, see
 * CityGuideApi) counts as 7. Lists are newest first.
 * <ul>
 * <li>GET /Product/GetProductByPid?pId=: {"Result":1,"ReturnValue":{Id, ProductName, ProductType,
 * SalePrice, UrlReduce, PurchaseNote, Summary, EffectiveEndDate, AdditionalDays,
 * IsReturnProduct 1|0}}; Result 0 for an unknown product.</li>
 * <li>POST /Order/PlaceTheOrder (uId, uName, uPhone, pId, Qty, ChooseTime = the visit day as the
 * app writes it, e.g. 2024年06月01日): stores an unpaid order (Status 2) of Qty tickets, Amount =
 * SalePrice x Qty, a new order Code and TicketCode, valid on the visit day:
 * {"Result":1,"ReturnValue":{ID, Code, ProductName, Price, Qty, Amount, Status, TradeStatus,
 * EffectiveStartDate, EffectiveEndDate, CreateTime}}; otherwise {"Result":0,"ReturnValue":why}
 * (unknown user, empty name or phone, a product not on sale, a quantity below 1, a visit day
 * before today or after the product's EffectiveEndDate).</li>
 * <li>GET /Order/GetUserOrders?uId=&amp;pIndex=&amp;pSize=&amp;flag= (first page 0): the user's orders;
 * flag 0 all, else a comma list of statuses: [{ID, Code, TradeStatus, Qty, Amount,
 * EffectiveStartDate, EffectiveEndDate, CreateTime, Status, ProductName, UrlReduce, UserName,
 * UserTelephone}].</li>
 * <li>GET /Order/UserDeleteOrder?oId=a,b&amp;uId=: deletes those orders of the user whose status
 * allows it (1, 2, 6, 7): {"Result":1,"ReturnValue":count}, Result 0 when none could go.</li>
 * <li>GET /Order/getUserOrderByOrderId?oId=: the order with its area's id and telephone:
 * {ID, Code, TicketCode, Status, IsReturnProduct (1|0), ProductName, UrlReduce, Qty, Amount,
 * UserName, UserTelephone, CreateTime, EffectiveStartDate, EffectiveEndDate, ScenicId,
 * Telephone}; Result 0 when there is no such order.</li>
 * <li>GET /Order/unsubscribeOrder?oId=: asks a refund of a paid, refundable order (Status becomes
 * 5): {"Result":1}; Result 0 with the reason otherwise.</li>
 * <li>GET http://app.citytour.example:8088/payorder.aspx?code= (the page WebPayActivity shows): the
 * billing stand-in. It shows the order and that no payment service is joined; the order stays
 * unpaid. Its link goes to /call_back_url.aspx?code=, the return page the app waits for, which
 * shows the order's state.</li>
 * </ul>
 */
final class OrderApi {

	static final String ORDERS = CityGuideApi.ORDERS;
	static final String PAY_HOST = "app.citytour.example";
	/** Statuses of orders the user may delete. */
	private static final Set<Integer> DELETABLE = new HashSet<Integer>(Arrays.asList(1, 2, 6, 7));
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final Comparator<JSONObject> NEWEST = Comparator
			.comparing((JSONObject o) -> Times.parseOrBeginning(o.getString("CreateTime")))
			.thenComparing(o -> String.valueOf(o.getString("Code"))).reversed();

	private OrderApi() {
	}

	static void register(TourServer server) {
		server.route("/Product/GetProductByPid", OrderApi::product);
		server.route("/Order/PlaceTheOrder", OrderApi::placeOrder);
		server.route("/Order/GetUserOrders", OrderApi::userOrders);
		server.route("/Order/UserDeleteOrder", OrderApi::deleteOrders);
		server.route("/Order/getUserOrderByOrderId", OrderApi::orderDetail);
		server.route("/Order/unsubscribeOrder", OrderApi::refund);
		server.route(PAY_HOST, "/payorder.aspx", OrderApi::payPage);
		server.route(PAY_HOST, "/call_back_url.aspx", OrderApi::returnPage);
	}

	/** The status the app is shown: a paid ticket that was checked in is used (7). */
	static int status(JSONObject order) {
		int s = Api.intOf(order, "Status");
		return s == 4 && Boolean.TRUE.equals(order.getBoolean("Used")) ? 7 : s;
	}

	private static boolean onSale(JSONObject p) {
		LocalDateTime end = Times.parse(p.getString("EffectiveEndDate"));
		return Api.enabled(p) && (end == null || !end.isBefore(LocalDateTime.now()));
	}

	static void product(Call c) throws Exception {
		JSONObject p = c.state.find("product", "Id", c.param("pId"));
		if (p == null) {
			c.json(Api.fail("no such product"));
			return;
		}
		JSONObject o = Api.pick(p, "Id", "ProductName", "ProductType", "SalePrice", "UrlReduce", "PurchaseNote",
				"Summary", "EffectiveEndDate");
		o.put("AdditionalDays", Api.intOf(p, "AdditionalDays"));
		o.put("IsReturnProduct", Api.intOf(p, "IsReturnProduct"));
		c.json(Api.ok(o));
	}

	static void placeOrder(Call c) throws Exception {
		JSONObject user = c.state.find("app_user", "Id", c.param("uId"));
		JSONObject p = c.state.find("product", "Id", c.param("pId"));
		int qty = c.intParam("Qty", 0);
		LocalDateTime day = Times.parse(c.param("ChooseTime"));
		LocalDateTime end = p == null ? null : Times.parse(p.getString("EffectiveEndDate"));
		String why = null;
		if (user == null) {
			why = "请先登录";
		} else if (c.param("uName").trim().isEmpty() || c.param("uPhone").trim().isEmpty()) {
			why = "请填写取票人姓名和手机号码";
		} else if (p == null || !onSale(p)) {
			why = "该门票已停售";
		} else if (qty < 1) {
			why = "购买数量至少为1张";
		} else if (day == null || day.toLocalDate().isBefore(LocalDate.now())) {
			why = "请选择今天以及今天之后的日期";
		} else if (end != null && day.toLocalDate().isAfter(end.toLocalDate())) {
			why = "游玩日期超出门票有效期";
		}
		if (why != null) {
			c.json(Api.result(0, why));
			return;
		}
		BigDecimal price = new BigDecimal(p.getString("SalePrice"));
		String created = Times.now();
		String id = c.state.newId("O");
		JSONObject o = new JSONObject(true);
		o.put("ID", id);
		o.put("Code", created.replaceAll("\\D", "") + String.format("%03d", Integer.parseInt(id.substring(2)) % 1000));
		o.put("TicketCode", ticketCode(c.state));
		o.put("AppUserID", user.getString("Id"));
		o.put("UserName", c.param("uName").trim());
		o.put("UserTelephone", c.param("uPhone").trim());
		o.put("ProductID", p.getString("Id"));
		o.put("ProductName", p.getString("ProductName"));
		o.put("ScenicId", p.getString("ScenicID"));
		o.put("UrlReduce", p.getString("UrlReduce"));
		o.put("Price", price);
		o.put("Qty", qty);
		o.put("Amount", price.multiply(BigDecimal.valueOf(qty)));
		o.put("Status", 2);
		o.put("TradeStatus", 0);
		o.put("IsReturnProduct", Api.intOf(p, "IsReturnProduct"));
		o.put("EffectiveStartDate", Times.format(day.toLocalDate().atStartOfDay()));
		o.put("EffectiveEndDate", Times.format(day.toLocalDate().atTime(23, 59, 59)));
		o.put("CreateTime", created);
		c.state.add(ORDERS, o);
		JSONObject reply = Api.pick(o, "ID", "Code", "ProductName", "Price", "Qty", "Amount", "Status", "TradeStatus",
				"EffectiveStartDate", "EffectiveEndDate", "CreateTime");
		c.json(Api.ok(reply));
	}

	/** Ten digits no other order carries. */
	private static String ticketCode(State state) {
		while (true) {
			String code = String.valueOf(1000000000L + (long) (RANDOM.nextDouble() * 9000000000L));
			if (state.find(ORDERS, "TicketCode", code) == null) {
				return code;
			}
		}
	}

	static void userOrders(Call c) throws Exception {
		String uId = c.param("uId");
		if (uId.isEmpty()) {
			c.json(Api.fail("uId is required"));
			return;
		}
		Set<Integer> statuses = new HashSet<Integer>();
		for (String s : c.param("flag").split(",")) {
			try {
				statuses.add(Integer.parseInt(s.trim()));
			} catch (NumberFormatException e) {
				// not a status
			}
		}
		boolean all = statuses.isEmpty() || statuses.contains(0);
		List<JSONObject> rows = c.state.where(ORDERS, "AppUserID", uId);
		rows.removeIf(o -> !all && !statuses.contains(status(o)));
		rows.sort(NEWEST);
		JSONArray out = new JSONArray();
		for (JSONObject o : Api.page(rows, c.intParam("pIndex", 0), c.intParam("pSize", 8), 0)) {
			JSONObject item = Api.pick(o, "ID", "Code", "TradeStatus", "Qty", "Amount", "EffectiveStartDate",
					"EffectiveEndDate", "CreateTime", "Status", "ProductName", "UrlReduce", "UserName", "UserTelephone");
			item.put("Status", status(o));
			out.add(item);
		}
		c.json(Api.ok(out));
	}

	static void deleteOrders(Call c) throws Exception {
		Set<String> ids = new HashSet<String>(Arrays.asList(c.param("oId").split(",")));
		int n = 0;
		for (JSONObject o : c.state.where(ORDERS, "AppUserID", c.param("uId"))) {
			if (ids.contains(o.getString("ID")) && DELETABLE.contains(status(o))) {
				c.state.remove(ORDERS, o);
				n++;
			}
		}
		c.json(n > 0 ? Api.ok(n) : Api.fail("none of these orders can be deleted"));
	}

	static void orderDetail(Call c) throws Exception {
		JSONObject o = c.state.find(ORDERS, "ID", c.param("oId"));
		if (o == null) {
			c.json(Api.fail("no such order"));
			return;
		}
		JSONObject out = Api.pick(o, "ID", "Code", "TicketCode", "Status", "IsReturnProduct", "ProductName", "UrlReduce",
				"Qty", "Amount", "UserName", "UserTelephone", "CreateTime", "EffectiveStartDate", "EffectiveEndDate",
				"ScenicId");
		out.put("Status", status(o));
		out.put("IsReturnProduct", Api.intOf(o, "IsReturnProduct"));
		JSONObject area = c.state.find("scenic", "ID", o.getString("ScenicId"));
		out.put("Telephone", area == null ? "" : area.getString("Telephone"));
		c.json(Api.ok(out));
	}

	static void refund(Call c) throws Exception {
		JSONObject o = c.state.find(ORDERS, "ID", c.param("oId"));
		if (o == null) {
			c.json(Api.fail("no such order"));
		} else if (status(o) != 4) {
			c.json(Api.fail("only a paid, unused order can be refunded"));
		} else if (Api.intOf(o, "IsReturnProduct") != 1) {
			c.json(Api.fail("this ticket cannot be refunded"));
		} else {
			o.put("Status", 5);
			o.put("RefundTime", Times.now());
			c.json(Api.ok(null));
		}
	}

	// ------------------------------------------------------------------ billing stand-in

	private static final String[] STATUS_NAMES = { "", "预定中", "未付款", "转账中", "已付款", "退款中", "已退款", "已消费", "已取消",
			"已关闭" };

	private static String statusName(JSONObject o) {
		int s = status(o);
		return s > 0 && s < STATUS_NAMES.length ? STATUS_NAMES[s] : String.valueOf(s);
	}

	private static String esc(String s) {
		return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void page(Call c, int status, String title, String body) throws Exception {
		c.text(status, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title) + "</title></head>"
				+ "<body style=\"font-family:sans-serif;color:#333;padding:12px\"><h3>" + esc(title) + "</h3>" + body
				+ "</body></html>");
	}

	/** The pay page: no payment service is joined, so it tells so and the order stays unpaid. */
	static void payPage(Call c) throws Exception {
		JSONObject o = c.state.find(ORDERS, "Code", c.param("code"));
		if (o == null) {
			page(c, 404, "订单不存在", "<p>没有编号为 " + esc(c.param("code")) + " 的订单。</p>");
			return;
		}
		page(c, 200, "订单支付",
				"<p>订单编号：" + esc(o.getString("Code")) + "</p><p>" + esc(o.getString("ProductName")) + " × "
						+ Api.intOf(o, "Qty") + "</p><p>应付金额：￥" + esc(o.getString("Amount")) + "</p><p>订单状态："
						+ statusName(o) + "</p><p>本环境未接入支付服务，无法完成付款，订单保持未付款。</p>"
						+ "<p><a href=\"http://" + PAY_HOST + ":8088/call_back_url.aspx?code=" + esc(o.getString("Code"))
						+ "\">返回订单</a></p>");
	}

	/** The return page the app waits for (it then opens My orders): the order's state. */
	static void returnPage(Call c) throws Exception {
		JSONObject o = c.state.find(ORDERS, "Code", c.param("code"));
		if (o == null) {
			page(c, 404, "订单不存在", "<p>没有编号为 " + esc(c.param("code")) + " 的订单。</p>");
			return;
		}
		page(c, 200, "支付结果", "<p>订单编号：" + esc(o.getString("Code")) + "</p><p>订单状态：" + statusName(o) + "</p>");
	}
}
