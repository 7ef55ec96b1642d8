package tourserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The home tab's search and scan, and the city guide: city lists by kind, the places around a point
 * or a scenic area, their detail, the district list of the map guide, the city voice and videos.
 * <p>
 * Places that are not scenic areas are the rows of data/circum.json: {ID, Type (1 public resource,
 * 2 restaurant, 3 hotel, 4 shop, 5 entertainment), SubType (a Value of data/circum_type.json for
 * that Type), CnName, CnIntro, CnAddress, Telephone, HotelStart (hotels), Longitude, Latitude,
 * UrlReduce, Photos}. Scenic areas (type 7 in the circum calls, flag 1 in the city lists) are the
 * scenic table; their sub-types are the scenic types of sys_dic_detail (ScenicType holds the Text).
 * Distances are whole metres from the point the request gives (lo/la or x/y), nearest first.
 * <ul>
 * <li>GET /City/GetCityList?lo=&amp;la=&amp;pIndex=&amp;pSize=&amp;flag=: flag 1 scenic areas {ID, CnName,
 * Distance, ScenicStar, UrlReduce}; 2 hotels {ID, CnName, Distance, HotelStart, UrlReduce,
 * Telephone}; 3 restaurants, 4 shops, 5 entertainment {ID, CnName, Distance, UrlReduce, CnIntro,
 * Telephone}; pages count from 0.</li>
 * <li>GET /City/GetCityListSearch?lo=&amp;la=&amp;keyword=&amp;pIndex=&amp;pSize=&amp;flag=: the same lists,
 * only the rows whose name, address or introduction holds the keyword.</li>
 * <li>GET /City/GetAreaCityList?lo=&amp;la=&amp;pIndex=&amp;pSize=&amp;AreaName=: the scenic areas of a district
 * (AreaID): {"Result":1,"ReturnValue":{ScenicSum, result:[scenic list rows]}}.</li>
 * <li>GET /City/GetCityVoice?lang=&amp;qt=: the path of the city voice in that language (1 zh, 2 en,
 * 3 fr) and quality, "" when there is none (data/city_media.json, Kind voice).</li>
 * <li>GET /City/GetCityVideoList: [{FileName, UrlOriginal, UrlReduce}] (Kind video), highest Rank
 * first.</li>
 * <li>GET /UserCircum/GetUserCircumList?x=&amp;y=&amp;r=&amp;type=&amp;subtype=: the places of that type within r
 * metres of x (longitude), y (latitude): [{id, name, type, typename, subtype, subtypename,
 * Longitude, Latitude, mi}]; a subtype value narrows them.</li>
 * <li>GET /Scenics/GetScenicCircumList?sId=&amp;r=&amp;type=&amp;subtype=: the places within r metres of the
 * scenic area, by kind: {PublicResource, Restaurant, Hotel, Shop, Entertainment}; type 1..5 keeps
 * only that kind, any other type (the app sends 6) all.</li>
 * <li>GET /UserCircum/GetSysDictionaryForUserCircum: {scenicType, publicResourceType,
 * restaurantType, hotelType, shopType, entertainmentType: [{Text, Value}]}.</li>
 * <li>GET /UserCircum/GetUserCircumModel?id=&amp;type=: one place of that type (7 a scenic area):
 * {ID, CnName, CnIntro, CnAddress, Telephone, HotelStart, listAttachmentData:[{UrlOriginal,
 * UrlReduce}]}; Result 0 when there is no such place.</li>
 * <li>POST /api/QRPocketApi/GetPocket (Id): checks a scanned code against the tickets issued
 * (TicketCode of an order, table order): {"Code":1,"Message":...} checks a paid (Status 4), still
 * valid ticket in (Used set, so the order shows as used, 7); 2 tells that it was used before; 0
 * refuses a code no paid order carries and a ticket past its EffectiveEndDate.</li>
 * </ul>
 */
final class CityGuideApi {

	/** The table of orders whose TicketCode a scan is checked against. */
	static final String ORDERS = "order";
	/** Type codes of the circum calls: public resource, restaurant, hotel, shop, entertainment. */
	static final int PUBLIC = 1, FOOD = 2, HOTEL = 3, SHOP = 4, FUN = 5, SCENIC = 7;

	private CityGuideApi() {
	}

	static void register(TourServer server) {
		server.route("/City/GetCityList", CityGuideApi::cityList);
		server.route("/City/GetCityListSearch", CityGuideApi::cityList);
		server.route("/City/GetAreaCityList", CityGuideApi::areaCityList);
		server.route("/City/GetCityVoice", CityGuideApi::cityVoice);
		server.route("/City/GetCityVideoList", CityGuideApi::cityVideos);
		server.route("/UserCircum/GetUserCircumList", CityGuideApi::circumList);
		server.route("/Scenics/GetScenicCircumList", CityGuideApi::scenicCircumList);
		server.route("/UserCircum/GetSysDictionaryForUserCircum", CityGuideApi::subTypes);
		server.route("/UserCircum/GetUserCircumModel", CityGuideApi::circumModel);
		server.route("/api/QRPocketApi/GetPocket", CityGuideApi::verifyTicket);
	}

	// ------------------------------------------------------------------ places

	/** Enabled scenic areas (type 7) or places of a circum type. */
	private static List<JSONObject> places(State state, int type) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		if (type == SCENIC) {
			for (JSONObject s : state.rows("scenic")) {
				if (Api.enabled(s)) {
					out.add(s);
				}
			}
			return out;
		}
		for (JSONObject p : state.rows("circum")) {
			if (Api.enabled(p) && Api.intOf(p, "Type") == type) {
				out.add(p);
			}
		}
		return out;
	}

	/** The city lists' flag (1 scenic, 2 hotel, 3 food, 4 shop, 5 entertainment) as a circum type. */
	private static int typeOfFlag(int flag) {
		switch (flag) {
		case 1:
			return SCENIC;
		case 2:
			return HOTEL;
		case 3:
			return FOOD;
		case 4:
			return SHOP;
		case 5:
			return FUN;
		default:
			return -1;
		}
	}

	private static long metres(JSONObject place, double lon, double lat) {
		return Math.round(Api.distance(lat, lon, Api.doubleOf(place, "Latitude"), Api.doubleOf(place, "Longitude")));
	}

	private static void sortByDistance(List<JSONObject> rows, final double lon, final double lat) {
		rows.sort(Comparator.comparingLong((JSONObject p) -> metres(p, lon, lat)));
	}

	private static boolean holds(JSONObject place, String keyword) {
		for (String f : new String[] { "CnName", "CnAddress", "CnIntro" }) {
			String v = place.getString(f);
			if (v != null && v.contains(keyword)) {
				return true;
			}
		}
		return false;
	}

	/** A scenic area's sub-type: the sys_dic_detail row whose Text is its ScenicType, or null. */
	private static JSONObject scenicType(State state, JSONObject scenic) {
		for (JSONObject d : scenicTypes(state)) {
			if (d.getString("Text").equals(scenic.getString("ScenicType"))) {
				return d;
			}
		}
		return null;
	}

	private static List<JSONObject> scenicTypes(State state) {
		JSONObject dic = state.find("sys_dic", "Name", "景区类型");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject d : state.rows("sys_dic_detail")) {
			if (Api.enabled(d) && dic != null && dic.getString("Id").equals(d.getString("ParentId"))) {
				out.add(d);
			}
		}
		out.sort(Comparator.comparingInt((JSONObject d) -> Api.intOf(d, "Rank")));
		return out;
	}

	private static List<JSONObject> circumTypes(State state, int type) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject t : state.rows("circum_type")) {
			if (Api.enabled(t) && Api.intOf(t, "Type") == type) {
				out.add(t);
			}
		}
		out.sort(Comparator.comparingInt((JSONObject t) -> Api.intOf(t, "Rank")));
		return out;
	}

	private static String subTypeText(State state, int type, String value) {
		for (JSONObject t : circumTypes(state, type)) {
			if (t.getString("Value").equals(value)) {
				return t.getString("Text");
			}
		}
		return "";
	}

	// ------------------------------------------------------------------ city lists

	/** A row of the city lists (and the search) for a scenic area or a place. */
	private static JSONObject listRow(State state, JSONObject p, int type, double lo, double la) {
		JSONObject o = Api.pick(p, "ID", "CnName");
		o.put("Distance", metres(p, lo, la));
		if (type == SCENIC) {
			o.put("ScenicStar", p.getString("ScenicStar") == null ? "" : p.getString("ScenicStar"));
			o.put("UrlReduce", ScenicApi.firstPhoto(state, p.getString("ID")));
			return o;
		}
		if (type == HOTEL) {
			o.put("HotelStart", p.getString("HotelStart") == null ? "" : p.getString("HotelStart"));
		}
		o.putAll(Api.pick(p, "UrlReduce", "CnIntro", "Telephone"));
		return o;
	}

	static void cityList(Call c) throws Exception {
		double lo = c.doubleParam("lo", 0), la = c.doubleParam("la", 0);
		int type = typeOfFlag(c.intParam("flag", 0));
		if (type < 0) {
			c.json(Api.fail("unknown flag " + c.param("flag")));
			return;
		}
		String keyword = c.param("keyword").trim();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject p : places(c.state, type)) {
			if (keyword.isEmpty() || holds(p, keyword)) {
				rows.add(p);
			}
		}
		sortByDistance(rows, lo, la);
		JSONArray out = new JSONArray();
		for (JSONObject p : Api.page(rows, c.intParam("pIndex", 0), c.intParam("pSize", 0), 0)) {
			out.add(listRow(c.state, p, type, lo, la));
		}
		c.json(Api.ok(out));
	}

	static void areaCityList(Call c) throws Exception {
		double lo = c.doubleParam("lo", 0), la = c.doubleParam("la", 0);
		String area = c.param("AreaName");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject s : places(c.state, SCENIC)) {
			if (area.equals(s.getString("AreaID"))) {
				rows.add(s);
			}
		}
		sortByDistance(rows, lo, la);
		JSONArray list = new JSONArray();
		for (JSONObject s : Api.page(rows, c.intParam("pIndex", 0), c.intParam("pSize", 0), 0)) {
			list.add(listRow(c.state, s, SCENIC, lo, la));
		}
		JSONObject value = new JSONObject(true);
		value.put("ScenicSum", String.valueOf(rows.size()));
		value.put("result", list);
		c.json(Api.ok(value));
	}

	static void cityVoice(Call c) throws Exception {
		int lang = c.intParam("lang", 1), quality = c.intParam("qt", 2);
		String url = "";
		for (JSONObject m : c.state.where("city_media", "Kind", "voice")) {
			if (Api.enabled(m) && Api.intOf(m, "Lang") == lang && Api.intOf(m, "QualityType") == quality) {
				url = m.getString("Url");
			}
		}
		c.json(Api.ok(url));
	}

	static void cityVideos(Call c) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject m : c.state.where("city_media", "Kind", "video")) {
			if (Api.enabled(m)) {
				rows.add(m);
			}
		}
		rows.sort(Comparator.comparingInt((JSONObject m) -> Api.intOf(m, "Rank")).reversed());
		JSONArray out = new JSONArray();
		for (JSONObject m : rows) {
			out.add(Api.pick(m, "FileName", "UrlOriginal", "UrlReduce"));
		}
		c.json(Api.ok(out));
	}

	// ------------------------------------------------------------------ around a point

	private static String typeName(int type) {
		switch (type) {
		case PUBLIC:
			return "公共资源";
		case FOOD:
			return "餐饮";
		case HOTEL:
			return "酒店";
		case SHOP:
			return "购物";
		case FUN:
			return "娱乐";
		case SCENIC:
			return "景点";
		default:
			return "";
		}
	}

	/** The places of a type within r metres of lon/lat, nearest first, in the circum row shape. */
	private static JSONArray around(State state, int type, double lon, double lat, int r, String subtype) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject p : places(state, type)) {
			if (metres(p, lon, lat) <= r) {
				rows.add(p);
			}
		}
		sortByDistance(rows, lon, lat);
		JSONArray out = new JSONArray();
		for (JSONObject p : rows) {
			String sub, subName;
			if (type == SCENIC) {
				JSONObject d = scenicType(state, p);
				sub = d == null ? "" : d.getString("Value");
				subName = d == null ? "" : d.getString("Text");
			} else {
				sub = p.getString("SubType");
				subName = subTypeText(state, type, sub);
			}
			if (!subtype.isEmpty() && !subtype.equals(sub)) {
				continue;
			}
			JSONObject o = new JSONObject(true);
			o.put("id", p.getString("ID"));
			o.put("name", p.getString("CnName"));
			o.put("type", String.valueOf(type));
			o.put("typename", typeName(type));
			o.put("subtype", sub);
			o.put("subtypename", subName);
			o.put("Longitude", p.getString("Longitude"));
			o.put("Latitude", p.getString("Latitude"));
			o.put("mi", metres(p, lon, lat));
			out.add(o);
		}
		return out;
	}

	static void circumList(Call c) throws Exception {
		int type = c.intParam("type", 0);
		if (type != SCENIC && (type < PUBLIC || type > FUN)) {
			c.json(Api.fail("unknown type " + c.param("type")));
			return;
		}
		c.json(Api.ok(around(c.state, type, c.doubleParam("x", 0), c.doubleParam("y", 0), c.intParam("r", 0),
				c.param("subtype").trim())));
	}

	static void scenicCircumList(Call c) throws Exception {
		JSONObject s = c.state.find("scenic", "ID", c.param("sId"));
		if (s == null || !Api.enabled(s)) {
			c.json(Api.fail("no scenic area " + c.param("sId")));
			return;
		}
		double lon = Api.doubleOf(s, "Longitude"), lat = Api.doubleOf(s, "Latitude");
		int r = c.intParam("r", 0), only = c.intParam("type", 0);
		String subtype = c.param("subtype").trim();
		String[] names = { "PublicResource", "Restaurant", "Hotel", "Shop", "Entertainment" };
		JSONObject value = new JSONObject(true);
		for (int type = PUBLIC; type <= FUN; type++) {
			boolean wanted = only < PUBLIC || only > FUN || only == type;
			value.put(names[type - 1], wanted ? around(c.state, type, lon, lat, r, subtype) : new JSONArray());
		}
		c.json(Api.ok(value));
	}

	private static JSONArray textValues(List<JSONObject> rows) {
		JSONArray out = new JSONArray();
		for (JSONObject t : rows) {
			out.add(Api.pick(t, "Text", "Value"));
		}
		return out;
	}

	static void subTypes(Call c) throws Exception {
		JSONObject value = new JSONObject(true);
		value.put("scenicType", textValues(scenicTypes(c.state)));
		value.put("publicResourceType", textValues(circumTypes(c.state, PUBLIC)));
		value.put("restaurantType", textValues(circumTypes(c.state, FOOD)));
		value.put("hotelType", textValues(circumTypes(c.state, HOTEL)));
		value.put("shopType", textValues(circumTypes(c.state, SHOP)));
		value.put("entertainmentType", textValues(circumTypes(c.state, FUN)));
		c.json(Api.ok(value));
	}

	static void circumModel(Call c) throws Exception {
		int type = c.intParam("type", 0);
		JSONObject found = null;
		for (JSONObject p : places(c.state, type)) {
			if (p.getString("ID").equals(c.param("id"))) {
				found = p;
			}
		}
		if (found == null) {
			c.json(Api.fail("no place " + c.param("id") + " of type " + type));
			return;
		}
		JSONObject o = Api.pick(found, "ID", "CnName", "CnIntro", "CnAddress", "Telephone");
		JSONArray photos = new JSONArray();
		if (type == SCENIC) {
			List<JSONObject> atts = new ArrayList<JSONObject>();
			for (JSONObject a : c.state.where("attachment", "RelationID", found.getString("ID"))) {
				if (Api.enabled(a) && "3".equals(a.getString("FileType"))) {
					atts.add(a);
				}
			}
			atts.sort(Comparator.comparingInt((JSONObject a) -> Api.intOf(a, "Rank")).reversed());
			for (JSONObject a : atts) {
				photos.add(Api.pick(a, "UrlOriginal", "UrlReduce"));
			}
		} else {
			o.put("HotelStart", found.getString("HotelStart") == null ? "" : found.getString("HotelStart"));
			JSONArray list = found.getJSONArray("Photos");
			for (int i = 0; list != null && i < list.size(); i++) {
				JSONObject a = new JSONObject(true);
				a.put("UrlOriginal", list.getString(i));
				a.put("UrlReduce", found.getString("UrlReduce"));
				photos.add(a);
			}
		}
		o.put("listAttachmentData", photos);
		c.json(Api.ok(o));
	}

	// ------------------------------------------------------------------ scan

	private static JSONObject scanAnswer(int code, String message) {
		JSONObject o = new JSONObject(true);
		o.put("Code", code);
		o.put("Message", message);
		return o;
	}

	static void verifyTicket(Call c) throws Exception {
		String code = c.param("Id").trim();
		JSONObject order = code.isEmpty() ? null : c.state.find(ORDERS, "TicketCode", code);
		int status = order == null ? 0 : OrderApi.status(order);
		if (status != 4 && status != 7) {
			c.json(scanAnswer(0, "无效的二维码：没有找到对应的已支付门票"));
			return;
		}
		String ticket = order.getString("ProductName") + " " + Api.intOf(order, "Qty") + "张";
		if (status == 7) {
			String when = order.getString("UsedTime");
			c.json(scanAnswer(2, "该门票已验证过" + (when == null ? "" : "（" + when + "）") + "：" + ticket));
			return;
		}
		java.time.LocalDateTime end = Times.parse(order.getString("EffectiveEndDate"));
		if (end != null && end.isBefore(java.time.LocalDateTime.now())) {
			c.json(scanAnswer(0, "该门票已过有效期：" + ticket));
			return;
		}
		order.put("Used", true);
		order.put("UsedTime", Times.now());
		c.json(scanAnswer(1, "验票成功：" + ticket));
	}
}
