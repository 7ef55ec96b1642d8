package tourserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Itineraries (tab 2): the schedule optimisation over the centre scenics (table center_scenic, the
 * rows the app syncs into its own center_scenic table and looks the answered ids up in).
 * <ul>
 * <li>GET /ScheduleOptimization/RecTravel?Days=&amp;ScenicType=&amp;PriorityLevel=: a recommended
 * plan of at most Days days (1 to 6) from the enabled centre scenics whose ScenicType holds the
 * given type (empty: every type). PriorityLevel 1 (most areas) takes the shortest visits first and
 * fills each day with the nearest area that still fits; 2 (stars first) takes the highest
 * ScenicStar first. A day holds at most 4 areas and 8 hours of SuggestTime (its first area always
 * goes in); a day with nothing left is not sent; each day is ordered as a path, nearest next.
 * {"Result":1,"ReturnValue":[{Days (1, 2, ...), ScenicID ("S01,S04")}]}; no matching area: Result
 * 0.</li>
 * <li>GET /ScheduleOptimization/ImproveTravel?ScenicList=&amp;Days=&amp;ScenicType=&amp;lo=&amp;la=:
 * the given areas (ids joined by ","; unknown ones dropped) ordered by distance: a path from the
 * position lo/la (from the first given area when no position, 0/0, is sent), each next area the
 * nearest left. Split into days: with Days above 0 into that many days (more when a day would hold
 * over 4, never an empty day), as even as the count allows; with Days 0 (a route not saved yet)
 * a new day starts when 4 areas or 8 hours are full. Same reply shape; no known area: Result 0.</li>
 * </ul>
 * The recommended route's detail and following it (GetNewsDetail, Participate) are CommunityApi's;
 * favourite and the follow state are ScenicDetailApi's (PostFavorite, CheckUserAction 1 and 6).
 */
final class JourneyApi {

	/** The app lets a day hold at most 4 areas (MakeRouteDayListAdapter). */
	static final int AREAS_PER_DAY = 4;
	/** Visiting hours a day holds. */
	static final double HOURS_PER_DAY = 8;
	/** The app plans at most 6 days. */
	static final int MAX_DAYS = 6;

	private JourneyApi() {
	}

	static void register(TourServer server) {
		server.route("/ScheduleOptimization/RecTravel", JourneyApi::recTravel);
		server.route("/ScheduleOptimization/ImproveTravel", JourneyApi::improveTravel);
	}

	// ------------------------------------------------------------------ schedule optimisation

	static double hours(JSONObject area) {
		return Api.doubleOf(area, "SuggestTime");
	}

	static double distance(JSONObject a, JSONObject b) {
		return Api.distance(Api.doubleOf(a, "Latitude"), Api.doubleOf(a, "Longitude"),
				Api.doubleOf(b, "Latitude"), Api.doubleOf(b, "Longitude"));
	}

	/** The areas as a path: from the first, each next the nearest left. */
	static List<JSONObject> path(List<JSONObject> areas) {
		List<JSONObject> left = new ArrayList<JSONObject>(areas);
		List<JSONObject> out = new ArrayList<JSONObject>();
		if (!left.isEmpty()) {
			out.add(left.remove(0));
		}
		while (!left.isEmpty()) {
			out.add(left.remove(nearest(out.get(out.size() - 1), left)));
		}
		return out;
	}

	/** Index of the area in the list nearest to the given one (the first on a tie). */
	static int nearest(JSONObject from, List<JSONObject> areas) {
		int best = 0;
		for (int i = 1; i < areas.size(); i++) {
			if (distance(from, areas.get(i)) < distance(from, areas.get(best))) {
				best = i;
			}
		}
		return best;
	}

	static JSONArray reply(List<List<JSONObject>> days) {
		JSONArray out = new JSONArray();
		for (int d = 0; d < days.size(); d++) {
			StringBuilder ids = new StringBuilder();
			for (JSONObject a : days.get(d)) {
				ids.append(ids.length() == 0 ? "" : ",").append(a.getString("ID"));
			}
			JSONObject day = new JSONObject(true);
			day.put("Days", d + 1);
			day.put("ScenicID", ids.toString());
			out.add(day);
		}
		return out;
	}

	static void recTravel(Call c) throws Exception {
		int days = Math.min(Math.max(c.intParam("Days", 1), 1), MAX_DAYS);
		String type = c.param("ScenicType").trim();
		final boolean stars = c.intParam("PriorityLevel", 1) == 2;
		List<JSONObject> left = new ArrayList<JSONObject>();
		for (JSONObject a : c.state.rows("center_scenic")) {
			String t = a.getString("ScenicType");
			if (Api.enabled(a) && (type.isEmpty() || (t != null && t.contains(type)))) {
				left.add(a);
			}
		}
		if (left.isEmpty()) {
			c.json(Api.fail("no scenic area of type " + type));
			return;
		}
		Comparator<JSONObject> rank = Comparator.comparingInt((JSONObject a) -> Api.intOf(a, "Rank")).reversed();
		left.sort(stars ? Comparator.comparingInt((JSONObject a) -> Api.intOf(a, "ScenicStar")).reversed().thenComparing(rank)
				: Comparator.comparingDouble(JourneyApi::hours).thenComparing(rank));
		List<List<JSONObject>> plan = new ArrayList<List<JSONObject>>();
		while (plan.size() < days && !left.isEmpty()) {
			List<JSONObject> day = new ArrayList<JSONObject>();
			day.add(left.remove(0));
			double used = hours(day.get(0));
			while (day.size() < AREAS_PER_DAY) {
				List<JSONObject> fit = new ArrayList<JSONObject>();
				for (JSONObject a : left) {
					if (used + hours(a) <= HOURS_PER_DAY) {
						fit.add(a);
					}
				}
				if (fit.isEmpty()) {
					break;
				}
				JSONObject next = stars ? fit.get(0) : fit.get(nearest(day.get(day.size() - 1), fit));
				left.remove(next);
				day.add(next);
				used += hours(next);
			}
			plan.add(path(day));
		}
		c.json(Api.ok(reply(plan)));
	}

	static void improveTravel(Call c) throws Exception {
		Map<String, JSONObject> given = new LinkedHashMap<String, JSONObject>();
		for (String id : c.param("ScenicList").split(",")) {
			JSONObject a = c.state.find("center_scenic", "ID", id.trim());
			if (a != null && Api.enabled(a)) {
				given.put(a.getString("ID"), a);
			}
		}
		if (given.isEmpty()) {
			c.json(Api.fail("no known scenic area in " + c.param("ScenicList")));
			return;
		}
		List<JSONObject> areas = new ArrayList<JSONObject>(given.values());
		double lo = c.doubleParam("lo", 0), la = c.doubleParam("la", 0);
		if (lo != 0 || la != 0) {
			JSONObject here = new JSONObject();
			here.put("Longitude", lo);
			here.put("Latitude", la);
			areas.add(0, here);
			areas = path(areas);
			areas.remove(0);
		} else {
			areas = path(areas);
		}
		List<List<JSONObject>> plan = new ArrayList<List<JSONObject>>();
		int days = Math.min(c.intParam("Days", 0), MAX_DAYS);
		if (days > 0) {
			int count = Math.min(Math.max(days, (areas.size() + AREAS_PER_DAY - 1) / AREAS_PER_DAY), areas.size());
			int from = 0;
			for (int d = 0; d < count; d++) {
				int size = areas.size() / count + (d < areas.size() % count ? 1 : 0);
				plan.add(new ArrayList<JSONObject>(areas.subList(from, from + size)));
				from += size;
			}
		} else {
			List<JSONObject> day = null;
			double used = 0;
			for (JSONObject a : areas) {
				if (day == null || day.size() == AREAS_PER_DAY || used + hours(a) > HOURS_PER_DAY) {
					day = new ArrayList<JSONObject>();
					plan.add(day);
					used = 0;
				}
				day.add(a);
				used += hours(a);
			}
		}
		c.json(Api.ok(reply(plan)));
	}
}
