package tourserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Scenic areas.
 * <ul>
 * <li>GET /Scenics/GetScenicList?lo=&amp;la=&amp;pIndex=&amp;pSize=&amp;flag=: {"Result":1,"ReturnValue":[
 * {ID, CnName, Distance (whole metres from lo/la), BrowseCount, LowPrice, ScenicStar, UrlReduce (the
 * area's first photo), IsRecommend, IsHasActivity (an activity names the area), CnAddress,
 * Longitude, Latitude}]} over the enabled areas; flag 1 puts the nearest first, 2 the most
 * browsed, any other the data's Rank; pages count from 0, pSize 0 means all (tab 1 asks -1/0).</li>
 * <li>POST /Scenics/AddBrowseCount (ID, CreateUserID): adds one to the area's BrowseCount;
 * {"Result":1,"ReturnValue":count}.</li>
 * </ul>
 */
final class ScenicApi {

	private ScenicApi() {
	}

	static void register(TourServer server) {
		server.route("/Scenics/GetScenicList", ScenicApi::scenicList);
		server.route("/Scenics/AddBrowseCount", ScenicApi::addBrowseCount);
	}

	/** The area's first photo (attachment of FileType 3, highest Rank first), or "". */
	static String firstPhoto(State state, String relationId) {
		JSONObject best = null;
		for (JSONObject a : state.where("attachment", "RelationID", relationId)) {
			if (Api.enabled(a) && "3".equals(a.getString("FileType"))
					&& (best == null || Api.intOf(a, "Rank") > Api.intOf(best, "Rank"))) {
				best = a;
			}
		}
		return best == null ? "" : best.getString("UrlReduce");
	}

	static boolean hasActivity(State state, String scenicId) {
		for (JSONObject i : state.where("info", "ScenicID", scenicId)) {
			if (Api.enabled(i) && Api.intOf(i, "InfoType") == 2) {
				return true;
			}
		}
		return false;
	}

	static void scenicList(Call c) throws Exception {
		final double lo = c.doubleParam("lo", 0), la = c.doubleParam("la", 0);
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject s : c.state.rows("scenic")) {
			if (!Api.enabled(s)) {
				continue;
			}
			JSONObject o = Api.pick(s, "ID", "CnName");
			o.put("Distance", Math.round(Api.distance(la, lo, Api.doubleOf(s, "Latitude"), Api.doubleOf(s, "Longitude"))));
			o.put("BrowseCount", Api.intOf(s, "BrowseCount"));
			o.put("LowPrice", s.get("LowPrice"));
			o.put("ScenicStar", s.get("ScenicStar"));
			o.put("UrlReduce", firstPhoto(c.state, s.getString("ID")));
			o.put("IsRecommend", s.get("IsRecommend"));
			o.put("IsHasActivity", hasActivity(c.state, s.getString("ID")));
			o.put("CnAddress", s.get("CnAddress"));
			o.put("Longitude", s.get("Longitude"));
			o.put("Latitude", s.get("Latitude"));
			o.put("Rank", Api.intOf(s, "Rank"));
			items.add(o);
		}
		int flag = c.intParam("flag", 0);
		Comparator<JSONObject> order;
		if (flag == 1) {
			order = Comparator.comparingLong(o -> o.getLongValue("Distance"));
		} else if (flag == 2) {
			order = Comparator.comparingInt((JSONObject o) -> o.getIntValue("BrowseCount")).reversed();
		} else {
			order = Comparator.comparingInt((JSONObject o) -> o.getIntValue("Rank")).reversed();
		}
		items.sort(order);
		c.json(Api.ok(new JSONArray(new ArrayList<Object>(Api.page(items, c.intParam("pIndex", 0), c.intParam("pSize", 0), 0)))));
	}

	static void addBrowseCount(Call c) throws Exception {
		JSONObject s = c.state.find("scenic", "ID", c.param("ID"));
		if (s == null) {
			c.json(Api.fail("no scenic area " + c.param("ID")));
			return;
		}
		int count = Api.intOf(s, "BrowseCount") + 1;
		s.put("BrowseCount", count);
		c.json(Api.ok(count));
	}
}
