package tourserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Community posts (table post; likes in praise, reports in report, comments in comment, all
 * keyed by RelationID/RelationId = the post's Id, as the app sends them).
 * <ul>
 * <li>GET /MainPost/GetMainPostList?pIndex=&amp;pSize=&amp;infoType=&amp;scenicId=&amp;showRange=&amp;appUserId=
 * (first page 0): enabled posts newest first, filtered by each parameter that is not empty:
 * {"Result":1,"ReturnValue":[{Id, AppUserId, AppUserName, AppUserImage, CreateTime, ScenicName,
 * InfoTypeId, InfoTypeName, Content, IsPrised (appUserId liked it), ReportTotalCount,
 * CommentTotalCount, PriseTotalCount, ImageList:[{ID, FileName, UrlOriginal, UrlReduce}]}]}.</li>
 * </ul>
 */
final class PostApi {

	private PostApi() {
	}

	static void register(TourServer server) {
		server.route("/MainPost/GetMainPostList", PostApi::postList);
	}

	static int count(State state, String table, String relationField, String relationId) {
		return state.where(table, relationField, relationId).size();
	}

	static boolean liked(State state, String postId, String user) {
		if (user.isEmpty()) {
			return false;
		}
		for (JSONObject p : state.where("praise", "RelationID", postId)) {
			if (user.equals(p.getString("AppUserID"))) {
				return true;
			}
		}
		return false;
	}

	/** A post as the list and detail parsers read it. */
	static JSONObject postItem(State state, JSONObject p, String viewer) {
		String id = p.getString("Id");
		JSONObject user = state.find("app_user", "Id", p.getString("AppUserId"));
		JSONObject scenic = state.find("scenic", "ID", p.getString("ScenicID"));
		JSONObject type = state.find("post_type", "Id", p.getString("InfoTypeId"));
		JSONObject o = new JSONObject(true);
		o.put("Id", id);
		o.put("AppUserId", p.getString("AppUserId"));
		o.put("AppUserName", user == null ? "" : user.getString("NickName"));
		o.put("AppUserImage", user == null ? "" : user.getString("Image"));
		o.put("CreateTime", p.getString("CreateTime"));
		o.put("ScenicID", p.getString("ScenicID") == null ? "" : p.getString("ScenicID"));
		o.put("ScenicName", scenic == null ? "" : scenic.getString("CnName"));
		o.put("InfoTypeId", Api.intOf(p, "InfoTypeId"));
		o.put("InfoTypeName", type == null ? "" : type.getString("Name"));
		o.put("Content", p.getString("Content"));
		o.put("IsPrised", liked(state, id, viewer));
		o.put("ReportTotalCount", count(state, "report", "RelationID", id));
		o.put("CommentTotalCount", count(state, "comment", "RelationId", id));
		o.put("PriseTotalCount", count(state, "praise", "RelationID", id));
		JSONArray images = new JSONArray();
		JSONArray stored = p.getJSONArray("ImageList");
		if (stored != null) {
			for (int i = 0; i < stored.size(); i++) {
				images.add(Api.pick(stored.getJSONObject(i), "ID", "FileName", "UrlOriginal", "UrlReduce"));
			}
		}
		o.put("ImageList", images);
		return o;
	}

	static void postList(Call c) throws Exception {
		String infoType = c.param("infoType"), scenicId = c.param("scenicId"), range = c.param("showRange");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject p : c.state.rows("post")) {
			if (!Api.enabled(p)
					|| (!infoType.isEmpty() && !infoType.equals(p.getString("InfoTypeId")))
					|| (!scenicId.isEmpty() && !scenicId.equals(p.getString("ScenicID")))
					|| (!range.isEmpty() && !range.equals(p.getString("ShowRange")))) {
				continue;
			}
			rows.add(p);
		}
		rows.sort(Comparator.comparing((JSONObject o) -> Times.parseOrBeginning(o.getString("CreateTime"))).reversed());
		JSONArray out = new JSONArray();
		for (JSONObject p : Api.page(rows, c.intParam("pIndex", 0), c.intParam("pSize", 10), 0)) {
			out.add(postItem(c.state, p, c.param("appUserId")));
		}
		c.json(Api.ok(out));
	}
}
