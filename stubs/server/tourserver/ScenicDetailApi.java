package tourserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The scenic area detail, its guide map and voices.
 * <ul>
 * <li>GET /Product/GetScenicProductList?pIndex=&amp;pSize=&amp;scenicId=: {"Result":1,"ReturnValue":[{Id,
 * ProductName, ProductType, SalePrice, UrlOriginal, AdditionalDays, PurchaseNote, Summary,
 * EffectiveEndDate}]}: the area's enabled tickets still on sale (EffectiveEndDate not past), highest
 * Rank first; pages count from 1, a page below 1 means the first, an empty or 0 pSize means all
 * (ScenicDetailActivity asks pIndex -1 and no pSize).</li>
 * <li>GET /UserActions/CheckUserAction?appUserId=&amp;relationId=&amp;actionType=: {"Result":1,
 * "ReturnValue":true|false}, whether the user has a row for that relation in the action's table:
 * 1 favorite, 2 and 6 participation (join, follow), 3 praise, 4 report.</li>
 * <li>POST /UserActions/PostFavorite (AppUserID, RelationID, TopicType): stores the favourite once
 * (a repeat keeps the first row); {"Result":1,"ReturnValue":true}; no user: Result 0.</li>
 * <li>GET /Scenics/GetPublicResourceByScenicId?id=: {"Result":1,"ReturnValue":[{ID, CnName,
 * ResourceType, Longitude, Latitude}]}, the area's enabled public facilities.</li>
 * <li>GET /Upload/Voice/&lt;file&gt;: the voice a voice row's DownloadPath names (streamed by
 * PlayMusicView and the auto voice guide), as in the packages (Packages.silentMp3); others 404.</li>
 * </ul>
 */
final class ScenicDetailApi {

	private ScenicDetailApi() {
	}

	static void register(TourServer server) {
		server.route("/Product/GetScenicProductList", ScenicDetailApi::productList);
		server.route("/UserActions/CheckUserAction", ScenicDetailApi::checkUserAction);
		server.route("/UserActions/PostFavorite", ScenicDetailApi::postFavorite);
		server.route("/Scenics/GetPublicResourceByScenicId", ScenicDetailApi::publicResources);
		server.prefix("/Upload/Voice/", ScenicDetailApi::voice);
	}

	static void productList(Call c) throws Exception {
		LocalDateTime now = LocalDateTime.now();
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject p : c.state.where("product", "ScenicID", c.param("scenicId"))) {
			LocalDateTime end = Times.parse(p.getString("EffectiveEndDate"));
			if (!Api.enabled(p) || (end != null && end.isBefore(now))) {
				continue;
			}
			JSONObject o = Api.pick(p, "Id", "ProductName", "ProductType", "SalePrice", "UrlOriginal",
					"AdditionalDays", "PurchaseNote", "Summary", "EffectiveEndDate");
			o.put("Rank", Api.intOf(p, "Rank"));
			items.add(o);
		}
		items.sort(Comparator.comparingInt((JSONObject o) -> o.getIntValue("Rank")).reversed());
		c.json(Api.ok(new JSONArray(new ArrayList<Object>(Api.page(items, c.intParam("pIndex", 1), c.intParam("pSize", 0), 1)))));
	}

	/** The table a CheckUserAction actionType looks in, or null for a type the app never sends. */
	static String actionTable(int actionType) {
		switch (actionType) {
		case 1:
			return "favorite";
		case 2:
		case 6:
			return "participation";
		case 3:
			return "praise";
		case 4:
			return "report";
		default:
			return null;
		}
	}

	static void checkUserAction(Call c) throws Exception {
		String table = actionTable(c.intParam("actionType", 0));
		boolean done = false;
		if (table != null) {
			for (JSONObject r : c.state.where(table, "RelationID", c.param("relationId"))) {
				if (!c.param("appUserId").isEmpty() && c.param("appUserId").equals(r.getString("AppUserID"))) {
					done = true;
				}
			}
		}
		c.json(Api.ok(done));
	}

	static void postFavorite(Call c) throws Exception {
		String user = c.param("AppUserID"), relation = c.param("RelationID");
		if (user.isEmpty() || relation.isEmpty()) {
			c.json(Api.fail("AppUserID and RelationID are required"));
			return;
		}
		for (JSONObject r : c.state.where("favorite", "RelationID", relation)) {
			if (user.equals(r.getString("AppUserID"))) {
				c.json(Api.ok(true));
				return;
			}
		}
		JSONObject row = new JSONObject(true);
		row.put("AppUserID", user);
		row.put("RelationID", relation);
		row.put("TopicType", c.intParam("TopicType", 0));
		row.put("CreateTime", Times.now());
		c.state.add("favorite", row);
		c.json(Api.ok(true));
	}

	static void publicResources(Call c) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject r : c.state.where("public_resource", "ScenicID", c.param("id"))) {
			if (Api.enabled(r)) {
				out.add(Api.pick(r, "ID", "CnName", "ResourceType", "Longitude", "Latitude"));
			}
		}
		c.json(Api.ok(out));
	}

	static void voice(Call c) throws Exception {
		if (Packages.isVoice(c.state, c.path.substring(1))) {
			c.download("audio/mpeg", Packages.silentMp3());
		} else {
			c.text(404, "text/plain; charset=utf-8", "not found: " + c.path);
		}
	}
}
