package tourserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The signed-in user's own lists (tab 4), messages, feedback, the suggested apps and the user's
 * topics of the older community. Lists are newest first.
 * <ul>
 * <li>GET /MainPost/GetUserMainPostList?pIndex=&amp;pSize=&amp;appUserId= (first page 1): the user's
 * enabled posts, in PostApi's item shape.</li>
 * <li>GET /MainPost/DelMainPost?id=a,b&amp;appUserId=: disables those posts of that user:
 * {"Result":1,"ReturnValue":count}, Result 0 when none was the user's.</li>
 * <li>GET /AppUser/GetMyComment?userid=&amp;pIndex=&amp;pSize= (first page 0): the user's comments
 * with their posts: [{CMTID, Comments, CMTCreateTime, DisplayName, CMTUrlReduce, ID (the post,
 * null when it is deleted), Content, POSTCreateTime, PostDisplayName, PostUrlReduce, POSTURL (the
 * post's first image or null), InfoTypeId}].</li>
 * <li>POST /Comment/PostDelComment (AppUserID, RelationIDS = comment ids): deletes the user's
 * comments among them: {"Result":1,"ReturnValue":count}, 0 when none.</li>
 * <li>GET /Scenics/FavScenicList?lo=&amp;la=&amp;userid=&amp;pIndex=&amp;pSize= (first page 0): the user's
 * favourite areas (favorite TopicType 9) in ScenicApi's list item shape, distance from lo/la.</li>
 * <li>GET /Information/GetUserFavoriteOrJoinActivity?uId=&amp;pIndex=&amp;pSize=&amp;flag= (first page
 * 0): flag 1 the news (1) and activities (2) the user keeps as favourites, flag 2 the activities
 * the user signed up to: [{Id, Title, SubTitle, PicURL, StartTime, EndTime, ActivityEndTime
 * (yyyy/MM/dd HH:mm:ss, a news item's are its CreateTime), InfoTypeId, IsParticipation, Content}].</li>
 * <li>POST /UserActions/PostDelFavorite (AppUserID, RelationIDS, TopicType = one type or a comma
 * list): removes those favourites: {"Result":1,"ReturnValue":count}, 0 when none.</li>
 * <li>GET /Information/GetMyMessageInformation?AppUserID=&amp;pIndex=&amp;pSize= (first page 0): the
 * messages (table message) sent to the user or to everyone (AppUserID ""): [{ID, MessageTitle,
 * MessageDetail, InfoType, IsBroadcast, RelationId, CreateTime}].</li>
 * <li>POST /APPFeedback/PostCreateFeedback (Content, AppUserId): stores it (table feedback, Reply
 * null until the staff answer): {"Result":1,"ReturnValue":id}; 0 for empty text or an unknown
 * user.</li>
 * <li>GET /APPFeedback/GetFeedbackList?id=&amp;pIndex=&amp;pSize= (first page 0): the user's feedback:
 * [{ID, Content, Reply (null when unanswered), CreateTime}].</li>
 * <li>GET /api/SuggestedAppApi/GetAdRecommend: {"Result":[{AdImageIdUrl, AndroidUrl}]} of the
 * suggested apps (table suggested_app) that have an ad image; GET
 * /api/SuggestedAppApi/GetIconRecommend/Size{n}/Page{p} (first page 1): {"Result":[{Id, Name,
 * AdImageIdUrl, IconImageUrl, Details, AppInfoId, IsEnable, Size, AndroidUrl, CreateTime}]}.</li>
 * <li>GET /api/TopicApi/GetMyTopicByPage/{userId}/Size{n}/Page{p}, /GetMyCommentTopic/..., and
 * /GetUserTopicByPage/{userId}/Type{1 support|2 oppose}/Size{n}/Page{p} (first page 1): the
 * topics (table topic) the user wrote (Author = the user's UserName), commented on
 * (topic_comment: ReferenceId, UserName) or supported / opposed (topic_advice: TopicId,
 * UserName, IsAgree 1|0): {"Result":[{Id, Title, Digest, DigestImageUrl, Details, CreateTime,
 * Author, UserPicUrl, ContentPicUrl, ContentPicUrlThumbnail}],"Count":total}.</li>
 * </ul>
 */
final class MineApi {

	private static final DateTimeFormatter SLASHED = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");
	private static final Pattern SIZE_PAGE = Pattern.compile("/Size(\\d+)/Page(-?\\d+)", Pattern.CASE_INSENSITIVE);

	private MineApi() {
	}

	static void register(TourServer server) {
		server.route("/MainPost/GetUserMainPostList", MineApi::userPosts);
		server.route("/MainPost/DelMainPost", MineApi::deletePosts);
		server.route("/AppUser/GetMyComment", MineApi::myComments);
		server.route("/Comment/PostDelComment", MineApi::deleteComments);
		server.route("/Scenics/FavScenicList", MineApi::favouriteAreas);
		server.route("/Information/GetUserFavoriteOrJoinActivity", MineApi::favouriteOrJoined);
		server.route("/UserActions/PostDelFavorite", MineApi::deleteFavourites);
		server.route("/Information/GetMyMessageInformation", MineApi::messages);
		server.route("/APPFeedback/PostCreateFeedback", MineApi::createFeedback);
		server.route("/APPFeedback/GetFeedbackList", MineApi::feedbackList);
		server.route("/api/SuggestedAppApi/GetAdRecommend", MineApi::adApps);
		server.prefix("/api/SuggestedAppApi/GetIconRecommend/", MineApi::iconApps);
		server.prefix("/api/TopicApi/GetMyTopicByPage/", c -> topics(c, "mine"));
		server.prefix("/api/TopicApi/GetMyCommentTopic/", c -> topics(c, "commented"));
		server.prefix("/api/TopicApi/GetUserTopicByPage/", c -> topics(c, "advice"));
	}

	// ------------------------------------------------------------------ helpers

	private static final Comparator<JSONObject> NEWEST = Comparator
			.comparing((JSONObject o) -> Times.parseOrBeginning(o.getString("CreateTime"))).reversed();

	/** Answers with JSON nulls written out: these parsers tell a JSON null ("null") from "". */
	static void jsonWithNulls(Call c, Object value) throws Exception {
		c.text(200, "application/json; charset=utf-8", JSON.toJSONString(value,
				SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect));
	}

	static Set<String> idList(String commaList) {
		Set<String> ids = new HashSet<String>();
		for (String s : commaList.split(",")) {
			if (!s.trim().isEmpty()) {
				ids.add(s.trim());
			}
		}
		return ids;
	}

	static String slashed(String time) {
		LocalDateTime t = Times.parse(time);
		return t == null ? "" : SLASHED.format(t);
	}

	static JSONObject user(State state, String id) {
		JSONObject u = state.find("app_user", "Id", id);
		return u == null ? new JSONObject() : u;
	}

	// ------------------------------------------------------------------ posts and comments

	static void userPosts(Call c) throws Exception {
		String user = c.param("appUserId");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject p : c.state.where("post", "AppUserId", user)) {
			if (Api.enabled(p)) {
				rows.add(p);
			}
		}
		rows.sort(NEWEST);
		JSONArray out = new JSONArray();
		for (JSONObject p : Api.page(rows, c.intParam("pIndex", 1), c.intParam("pSize", 10), 1)) {
			out.add(PostApi.postItem(c.state, p, user));
		}
		c.json(Api.ok(out));
	}

	static void deletePosts(Call c) throws Exception {
		Set<String> ids = idList(c.param("id"));
		int n = 0;
		for (JSONObject p : c.state.where("post", "AppUserId", c.param("appUserId"))) {
			if (ids.contains(p.getString("Id")) && Api.enabled(p)) {
				p.put("IsEnable", 0);
				n++;
			}
		}
		c.json(n > 0 ? Api.ok(n) : Api.fail("none of these posts is the user's"));
	}

	static void myComments(Call c) throws Exception {
		String userId = c.param("userid");
		JSONObject me = user(c.state, userId);
		List<JSONObject> rows = c.state.where("comment", "AppUserId", userId);
		rows.sort(NEWEST);
		JSONArray out = new JSONArray();
		for (JSONObject cm : Api.page(rows, c.intParam("pIndex", 0), c.intParam("pSize", 10), 0)) {
			JSONObject post = c.state.find("post", "Id", cm.getString("RelationId"));
			boolean gone = post == null || !Api.enabled(post);
			JSONObject o = new JSONObject(true);
			o.put("CMTID", cm.getString("Id"));
			o.put("Comments", cm.getString("Comments"));
			o.put("CMTCreateTime", cm.getString("CreateTime"));
			o.put("DisplayName", me.getString("NickName"));
			o.put("CMTUrlReduce", me.getString("Image"));
			o.put("ID", gone ? null : post.getString("Id"));
			o.put("InfoTypeId", gone ? Api.intOf(cm, "TopicType") : Api.intOf(post, "InfoTypeId"));
			if (!gone) {
				JSONObject author = user(c.state, post.getString("AppUserId"));
				JSONArray images = post.getJSONArray("ImageList");
				o.put("Content", post.getString("Content"));
				o.put("POSTCreateTime", post.getString("CreateTime"));
				o.put("PostDisplayName", author.getString("NickName"));
				o.put("PostUrlReduce", author.getString("Image"));
				o.put("POSTURL", images == null || images.isEmpty() ? null
						: images.getJSONObject(0).getString("UrlReduce"));
			}
			out.add(o);
		}
		jsonWithNulls(c, Api.ok(out));
	}

	static void deleteComments(Call c) throws Exception {
		Set<String> ids = idList(c.param("RelationIDS"));
		int n = 0;
		for (JSONObject cm : c.state.where("comment", "AppUserId", c.param("AppUserID"))) {
			if (ids.contains(cm.getString("Id")) && c.state.remove("comment", cm)) {
				n++;
			}
		}
		c.json(n > 0 ? Api.ok(n) : Api.fail("none of these comments is the user's"));
	}

	// ------------------------------------------------------------------ favourites and sign-ups

	/** The user's favourites of these types, newest first. */
	static List<JSONObject> favourites(State state, String user, Set<String> types) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject f : state.where("favorite", "AppUserID", user)) {
			if (types.contains(String.valueOf(Api.intOf(f, "TopicType")))) {
				rows.add(f);
			}
		}
		rows.sort(NEWEST);
		return rows;
	}

	static void favouriteAreas(Call c) throws Exception {
		double lo = c.doubleParam("lo", 0), la = c.doubleParam("la", 0);
		List<JSONObject> areas = new ArrayList<JSONObject>();
		for (JSONObject f : favourites(c.state, c.param("userid"), idList("9"))) {
			JSONObject s = c.state.find("scenic", "ID", f.getString("RelationID"));
			if (s != null && Api.enabled(s)) {
				areas.add(s);
			}
		}
		JSONArray out = new JSONArray();
		for (JSONObject s : Api.page(areas, c.intParam("pIndex", 0), c.intParam("pSize", 10), 0)) {
			JSONObject o = Api.pick(s, "ID", "CnName");
			o.put("Distance", Math.round(Api.distance(la, lo, Api.doubleOf(s, "Latitude"), Api.doubleOf(s, "Longitude"))));
			o.put("BrowseCount", Api.intOf(s, "BrowseCount"));
			o.put("LowPrice", s.get("LowPrice"));
			o.put("ScenicStar", s.get("ScenicStar"));
			o.put("UrlReduce", ScenicApi.firstPhoto(c.state, s.getString("ID")));
			o.put("IsRecommend", s.get("IsRecommend"));
			o.put("IsHasActivity", ScenicApi.hasActivity(c.state, s.getString("ID")));
			o.put("CnAddress", s.get("CnAddress"));
			o.put("Longitude", s.get("Longitude"));
			o.put("Latitude", s.get("Latitude"));
			out.add(o);
		}
		c.json(Api.ok(out));
	}

	static boolean participates(State state, String user, String infoId) {
		for (JSONObject p : state.where("participation", "RelationID", infoId)) {
			if (user.equals(p.getString("AppUserID"))) {
				return true;
			}
		}
		return false;
	}

	static void favouriteOrJoined(Call c) throws Exception {
		String user = c.param("uId");
		List<JSONObject> items = new ArrayList<JSONObject>();
		if (c.intParam("flag", 1) == 2) {
			List<JSONObject> joined = c.state.where("participation", "AppUserID", user);
			joined.sort(NEWEST);
			for (JSONObject j : joined) {
				JSONObject i = c.state.find("info", "ID", j.getString("RelationID"));
				if (i != null && Api.enabled(i) && Api.intOf(i, "InfoType") == 2) {
					items.add(i);
				}
			}
		} else {
			for (JSONObject f : favourites(c.state, user, idList("1,2"))) {
				JSONObject i = c.state.find("info", "ID", f.getString("RelationID"));
				if (i != null && Api.enabled(i)) {
					items.add(i);
				}
			}
		}
		JSONArray out = new JSONArray();
		for (JSONObject i : Api.page(items, c.intParam("pIndex", 0), c.intParam("pSize", 10), 0)) {
			String start = i.getString("StartTime") == null ? i.getString("CreateTime") : i.getString("StartTime");
			String end = i.getString("EndTime") == null ? i.getString("CreateTime") : i.getString("EndTime");
			JSONObject o = new JSONObject(true);
			o.put("Id", i.getString("ID"));
			o.putAll(Api.pick(i, "Title", "SubTitle", "PicURL"));
			o.put("StartTime", slashed(start));
			o.put("EndTime", slashed(end));
			o.put("ActivityEndTime", slashed(end));
			o.put("InfoTypeId", Api.intOf(i, "InfoType"));
			o.put("IsParticipation", participates(c.state, user, i.getString("ID")) ? 1 : 0);
			o.put("Content", i.getString("Content") == null ? "" : i.getString("Content"));
			out.add(o);
		}
		c.json(Api.ok(out));
	}

	static void deleteFavourites(Call c) throws Exception {
		Set<String> ids = idList(c.param("RelationIDS"));
		int n = 0;
		for (JSONObject f : favourites(c.state, c.param("AppUserID"), idList(c.param("TopicType")))) {
			if (ids.contains(f.getString("RelationID")) && c.state.remove("favorite", f)) {
				n++;
			}
		}
		c.json(n > 0 ? Api.ok(n) : Api.fail("no such favourite"));
	}

	// ------------------------------------------------------------------ messages and feedback

	static void messages(Call c) throws Exception {
		String user = c.param("AppUserID");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject m : c.state.rows("message")) {
			String to = m.getString("AppUserID");
			if (Api.enabled(m) && (to == null || to.isEmpty() || to.equals(user))) {
				rows.add(m);
			}
		}
		rows.sort(NEWEST);
		JSONArray out = new JSONArray();
		for (JSONObject m : Api.page(rows, c.intParam("pIndex", 0), c.intParam("pSize", 10), 0)) {
			JSONObject o = Api.pick(m, "ID", "MessageTitle", "MessageDetail", "InfoType", "IsBroadcast", "RelationId", "CreateTime");
			o.put("InfoType", Api.intOf(m, "InfoType"));
			o.put("IsBroadcast", Api.intOf(m, "IsBroadcast"));
			out.add(o);
		}
		c.json(Api.ok(out));
	}

	static void createFeedback(Call c) throws Exception {
		String content = c.param("Content");
		String user = c.param("AppUserId");
		if (content.trim().isEmpty() || c.state.find("app_user", "Id", user) == null) {
			c.json(Api.fail("empty feedback or unknown user"));
			return;
		}
		JSONObject f = new JSONObject(true);
		f.put("ID", c.state.newId("FB"));
		f.put("AppUserId", user);
		f.put("Content", content);
		f.put("Reply", null);
		f.put("CreateTime", Times.now());
		c.state.add("feedback", f);
		c.json(Api.ok(f.getString("ID")));
	}

	static void feedbackList(Call c) throws Exception {
		List<JSONObject> rows = c.state.where("feedback", "AppUserId", c.param("id"));
		rows.sort(NEWEST);
		JSONArray out = new JSONArray();
		for (JSONObject f : Api.page(rows, c.intParam("pIndex", 0), c.intParam("pSize", 10), 0)) {
			JSONObject o = new JSONObject(true);
			o.put("ID", f.getString("ID"));
			o.put("Content", f.getString("Content"));
			String reply = f.getString("Reply");
			o.put("Reply", reply == null || reply.isEmpty() ? null : reply);
			o.put("CreateTime", f.getString("CreateTime").replace('T', ' '));
			out.add(o);
		}
		jsonWithNulls(c, Api.ok(out));
	}

	// ------------------------------------------------------------------ suggested apps

	static List<JSONObject> apps(State state) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject a : state.rows("suggested_app")) {
			if (Api.enabled(a)) {
				rows.add(a);
			}
		}
		rows.sort(Comparator.comparingInt((JSONObject o) -> Api.intOf(o, "Rank")).reversed());
		return rows;
	}

	static void adApps(Call c) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject a : apps(c.state)) {
			if (a.getString("AdImageIdUrl") != null && !a.getString("AdImageIdUrl").isEmpty()) {
				out.add(Api.pick(a, "AdImageIdUrl", "AndroidUrl"));
			}
		}
		JSONObject o = new JSONObject(true);
		o.put("Result", out);
		c.json(o);
	}

	/** {size, page} from a path ending in /Size{n}/Page{p}, or null. */
	static int[] sizePage(String path) {
		Matcher m = SIZE_PAGE.matcher(path);
		return m.find() ? new int[] { Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) } : null;
	}

	static void iconApps(Call c) throws Exception {
		int[] sp = sizePage(c.path);
		if (sp == null) {
			c.json(Api.fail("no /Size/Page in " + c.path));
			return;
		}
		JSONArray out = new JSONArray();
		for (JSONObject a : Api.page(apps(c.state), sp[1], sp[0], 1)) {
			JSONObject o = Api.pick(a, "Id", "Name", "AdImageIdUrl", "IconImageUrl", "Details", "AppInfoId",
					"IsEnable", "Size", "AndroidUrl", "CreateTime");
			o.put("AppInfoId", Api.intOf(a, "AppInfoId"));
			o.put("IsEnable", Api.enabled(a) ? 1 : 0);
			o.put("Size", Api.intOf(a, "Size"));
			out.add(o);
		}
		JSONObject o = new JSONObject(true);
		o.put("Result", out);
		c.json(o);
	}

	// ------------------------------------------------------------------ the user's topics

	static void topics(Call c, String which) throws Exception {
		// /api/TopicApi/<name>/<userId>/[Type<t>/]Size<n>/Page<p>
		List<String> parts = new ArrayList<String>(Arrays.asList(c.path.split("/")));
		int[] sp = sizePage(c.path);
		if (parts.size() < 5 || sp == null) {
			c.json(Api.fail("bad path " + c.path));
			return;
		}
		String userName = user(c.state, parts.get(4)).getString("UserName");
		Set<String> ids = new HashSet<String>();
		if ("commented".equals(which)) {
			for (JSONObject cm : c.state.rows("topic_comment")) {
				if (userName != null && userName.equals(cm.getString("UserName"))) {
					ids.add(cm.getString("ReferenceId"));
				}
			}
		} else if ("advice".equals(which)) {
			String agree = parts.size() > 5 && parts.get(5).equalsIgnoreCase("Type2") ? "0" : "1";
			for (JSONObject a : c.state.rows("topic_advice")) {
				if (userName != null && userName.equals(a.getString("UserName"))
						&& agree.equals(String.valueOf(Api.intOf(a, "IsAgree")))) {
					ids.add(a.getString("TopicId"));
				}
			}
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject t : c.state.rows("topic")) {
			boolean mine = "mine".equals(which) ? userName != null && userName.equals(t.getString("Author"))
					: ids.contains(t.getString("Id"));
			if (mine && Api.enabled(t)) {
				rows.add(t);
			}
		}
		rows.sort(NEWEST);
		JSONArray out = new JSONArray();
		for (JSONObject t : Api.page(rows, sp[1], sp[0], 1)) {
			out.add(Api.pick(t, "Id", "Title", "Digest", "DigestImageUrl", "Details", "CreateTime", "Author",
					"UserPicUrl", "ContentPicUrl", "ContentPicUrlThumbnail"));
		}
		JSONObject o = new JSONObject(true);
		o.put("Result", out);
		o.put("Count", rows.size());
		c.json(o);
	}
}
