package tourserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Information items (table info: news InfoType 1, activities 2, recommended routes 16) and the
 * start pictorial.
 * <ul>
 * <li>GET /Information/GetInfoList?postition=H|M (the app's spelling): the items placed on the
 * home banner (H) or the city-news grid (M), highest Rank then newest first:
 * {"Result":1,"ReturnValue":[{ID, Title, SubTitle, PicURL, InfoType, CreateTime}]}.</li>
 * <li>GET /Information/GetTop6NewsList?scenicId=&amp;ShowRange=: the six newest news and activities
 * of that range (2 city, 1 a scenic area) and area: same item shape.</li>
 * <li>GET /Information/GetTravelList?pIndex=&amp;pSize= (first page 1, as its callers count):
 * recommended routes, newest first: [{Id, Title, SubTitle, PicURL, CreateTime, DaysPaly, Content,
 * Qty (how many follow it), InfoTypeId, Linetag, IsParticipation (0, or 1 when appUserId is
 * given and follows it)}].</li>
 * <li>GET /api/Newspaperapi/GetNewspaper: {"Code":1,"ImageDataObject":[{Url, ImageNewsUrl}]}.</li>
 * </ul>
 */
final class InfoApi {

	private static final Comparator<JSONObject> NEWEST = Comparator
			.comparing((JSONObject o) -> Times.parseOrBeginning(o.getString("CreateTime"))).reversed();

	private InfoApi() {
	}

	static void register(TourServer server) {
		server.route("/Information/GetInfoList", InfoApi::infoList);
		server.route("/Information/GetTop6NewsList", InfoApi::top6);
		server.route("/Information/GetTravelList", InfoApi::travelList);
		server.route("/api/Newspaperapi/GetNewspaper", InfoApi::newspaper);
	}

	static JSONObject listItem(JSONObject i) {
		return Api.pick(i, "ID", "Title", "SubTitle", "PicURL", "InfoType", "CreateTime");
	}

	static void infoList(Call c) throws Exception {
		String position = c.has("postition") ? c.param("postition") : c.param("position");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject i : c.state.rows("info")) {
			if (Api.enabled(i) && position.equalsIgnoreCase(i.getString("Position"))) {
				rows.add(i);
			}
		}
		rows.sort(Comparator.comparingInt((JSONObject o) -> Api.intOf(o, "Rank")).reversed().thenComparing(NEWEST));
		JSONArray out = new JSONArray();
		for (JSONObject i : rows) {
			out.add(listItem(i));
		}
		c.json(Api.ok(out));
	}

	static void top6(Call c) throws Exception {
		String scenicId = c.param("scenicId");
		String range = c.param("ShowRange");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject i : c.state.rows("info")) {
			int type = Api.intOf(i, "InfoType");
			if (!Api.enabled(i) || (type != 1 && type != 2)) {
				continue;
			}
			if (!range.isEmpty() && !range.equals(i.getString("ShowRange"))) {
				continue;
			}
			if (!scenicId.isEmpty() && !scenicId.equals(i.getString("ScenicID"))) {
				continue;
			}
			rows.add(i);
		}
		rows.sort(NEWEST);
		JSONArray out = new JSONArray();
		for (JSONObject i : Api.page(rows, 0, 6, 0)) {
			out.add(listItem(i));
		}
		c.json(Api.ok(out));
	}

	static void travelList(Call c) throws Exception {
		String user = c.param("appUserId");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject i : c.state.rows("info")) {
			if (Api.enabled(i) && Api.intOf(i, "InfoType") == 16) {
				rows.add(i);
			}
		}
		rows.sort(NEWEST);
		JSONArray out = new JSONArray();
		for (JSONObject i : Api.page(rows, c.intParam("pIndex", 1), c.intParam("pSize", 10), 1)) {
			String id = i.getString("ID");
			List<JSONObject> follows = c.state.where("participation", "RelationID", id);
			boolean mine = false;
			for (JSONObject p : follows) {
				mine |= !user.isEmpty() && user.equals(p.getString("AppUserID"));
			}
			JSONObject o = new JSONObject(true);
			o.put("Id", id);
			o.putAll(Api.pick(i, "Title", "SubTitle", "PicURL", "CreateTime", "DaysPaly", "Content"));
			o.put("Qty", String.valueOf(follows.size()));
			o.put("InfoTypeId", Api.intOf(i, "InfoType"));
			o.put("Linetag", i.getString("Linetag") == null ? "" : i.getString("Linetag"));
			o.put("IsParticipation", mine ? 1 : 0);
			out.add(o);
		}
		c.json(Api.ok(out));
	}

	static void newspaper(Call c) throws Exception {
		JSONArray pages = new JSONArray();
		for (JSONObject p : c.state.rows("pictorial")) {
			if (Api.enabled(p)) {
				pages.add(Api.pick(p, "Url", "ImageNewsUrl"));
			}
		}
		JSONObject o = new JSONObject(true);
		o.put("Code", 1);
		o.put("ImageDataObject", pages);
		c.json(o);
	}
}
