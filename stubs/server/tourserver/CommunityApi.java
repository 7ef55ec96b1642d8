package tourserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The community (tab 3 and the scenic micro-community), news and activities, and the older topic
 * screens. The post list itself is PostApi's GetMainPostList, the top-6 banner InfoApi's, the
 * like/sign-up state ScenicDetailApi's CheckUserAction and the favourite its PostFavorite. A like,
 * report, comment or post needs a known user (app_user Id; the older screens send the UserName).
 * <ul>
 * <li>POST /UserActions/PostPraise and /UserActions/PostReport (AppUserID, RelationID = a post,
 * TopicType; AccuseType): stored once per user and post (tables praise, report):
 * {"Result":1,"ReturnValue":count}; Result 0 when already done, or no such user or post.</li>
 * <li>GET /Comment/GetCommentList?id=&amp;pIndex=&amp;pSize= (first page 1): the post's comments, oldest
 * first (they are numbered by floor): [{ID, DisplayName, UpdateTime, Comments, AppUserImage}].</li>
 * <li>POST /Comment/PostComment (AppUserId, Comments, TopicType, RelationId): stores the comment
 * (table comment); {"Result":1,"ReturnValue":id}; 0 for blank text, no such user or post.</li>
 * <li>POST /News/AddNewsASTopic, the one publishing address, for two screens told apart by their
 * fields. A post (AppUserId, Content, InfoTypeId, ScenicId, files source1..source6) goes into
 * table post (ShowRange 1 with an area, else 2), so GetMainPostList lists it:
 * {"Code":1,"ReturnValue":post item}. A topic (Details, Author = UserName, file source) goes into
 * table topic: {"Code":1,"NewsInfo":{Id, Title, Digest, DigestImageUrl, Details, CreateTime,
 * Author, UserPicUrl, ContentPicUrl, ContentPicUrlThumbnail}}. Code 0 for blank text or an unknown
 * user. Sent photos are kept (table upload: Path, Bytes) under /Upload/Post/ and /Upload/Topic/,
 * where Files serves them.</li>
 * <li>GET /Information/GetNewsList?pIndex=&amp;pSize=&amp;scenicId= (first page 0): news (InfoType 1) and
 * activities (2), of that area when scenicId is given, newest first: [{Id, Title, SubTitle,
 * PicURL, StartTime, EndTime (yyyy/MM/dd HH:mm:ss; a news item's are its CreateTime), InfoTypeId,
 * IsParticipation (1 when the item takes sign-ups: activities and routes)}].</li>
 * <li>GET /Information/GetNewsDetail?id=: {ID, ScenicID, ScenicName, Title, SubTitle, Content,
 * PicURL, StartTime, EndTime, ActivityEndTime, InfoType, IsParticipation, AuthorName, SalePrice,
 * RelationScenicId (the row's, else its ScenicID, else "null"), Participance (sign-ups),
 * listAttachmentData:[{UrlOriginal, UrlReduce}]}; Result 0 for an unknown id.</li>
 * <li>POST /Information/Participate (AppUserID, RelationID): signs up to an activity or follows a
 * route once (table participation): {"Result":1,"ReturnValue":count}; 0 when already, or no such
 * user or item, or the item takes no sign-ups.</li>
 * <li>GET /api/NewsApi/GetNewsByType/{type}/Size{n}/Page{p} (first page 1): {"Result":[topic]},
 * newest first, CreateTime as "yyyy-MM-dd HH:mm:ss"; type 2 the activities (info InfoType 2:
 * Digest = SubTitle, DigestImageUrl = PicURL, Details = Content), type 3 the users' topics (table
 * topic); other types none.</li>
 * <li>GET /api/ConsumeCommentApi/GetListByPage/{topicId}/PageSize{n}/Page{p} (first page 1):
 * {"Result":[{Id, Details, CreateTime, UserName}]} oldest first (table topic_comment), the time as
 * the topics'.</li>
 * <li>POST /api/ConsumeCommentApi/AddConsumeComment (ReferenceId, Details, UserName):
 * {"Result":1}; 0 for blank text, an unknown user or topic.</li>
 * </ul>
 */
final class CommunityApi {

	private static final DateTimeFormatter SLASHED = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");
	private static final DateTimeFormatter SPACED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final Pattern SIZE_PAGE = Pattern.compile("/(?:Page)?Size(\\d+)/Page(-?\\d+)", Pattern.CASE_INSENSITIVE);
	private static final Comparator<JSONObject> OLDEST = Comparator
			.comparing((JSONObject o) -> Times.parseOrBeginning(o.getString("CreateTime")));
	private static final String POST_FILES = "Upload/Post/";
	private static final String TOPIC_FILES = "Upload/Topic/";
	/** A post shows at most six photos. */
	private static final int MAX_PHOTOS = 6;

	private CommunityApi() {
	}

	static void register(TourServer server) {
		server.route("/UserActions/PostPraise", c -> once(c, "praise"));
		server.route("/UserActions/PostReport", c -> once(c, "report"));
		server.route("/Comment/GetCommentList", CommunityApi::comments);
		server.route("/Comment/PostComment", CommunityApi::addComment);
		server.route("/News/AddNewsASTopic", CommunityApi::publish);
		server.route("/Information/GetNewsList", CommunityApi::newsList);
		server.route("/Information/GetNewsDetail", CommunityApi::newsDetail);
		server.route("/Information/Participate", CommunityApi::participate);
		server.prefix("/api/NewsApi/GetNewsByType/", CommunityApi::topics);
		server.prefix("/api/ConsumeCommentApi/GetListByPage/", CommunityApi::topicComments);
		server.route("/api/ConsumeCommentApi/AddConsumeComment", CommunityApi::addTopicComment);
	}

	static JSONObject user(State state, String id) {
		return id == null || id.isEmpty() ? null : state.find("app_user", "Id", id);
	}

	static String text(JSONObject row, String field) {
		String v = row == null ? null : row.getString(field);
		return v == null ? "" : v;
	}

	static String slashed(String time) {
		LocalDateTime t = Times.parse(time);
		return t == null ? "" : SLASHED.format(t);
	}

	// ------------------------------------------------------------------ posts

	/** A like or a report: one row per user and post. */
	static void once(Call c, String table) throws Exception {
		String userId = c.param("AppUserID"), postId = c.param("RelationID");
		if (user(c.state, userId) == null || c.state.find("post", "Id", postId) == null) {
			c.json(Api.fail("no such user or post"));
			return;
		}
		for (JSONObject r : c.state.where(table, "RelationID", postId)) {
			if (userId.equals(r.getString("AppUserID"))) {
				c.json(Api.fail("already"));
				return;
			}
		}
		JSONObject row = new JSONObject(true);
		row.put("AppUserID", userId);
		row.put("RelationID", postId);
		row.put("TopicType", c.intParam("TopicType", 0));
		if ("report".equals(table)) {
			row.put("AccuseType", c.param("AccuseType"));
		}
		row.put("CreateTime", Times.now());
		c.state.add(table, row);
		c.json(Api.ok(PostApi.count(c.state, table, "RelationID", postId)));
	}

	static void comments(Call c) throws Exception {
		List<JSONObject> rows = c.state.where("comment", "RelationId", c.param("id"));
		rows.sort(OLDEST);
		JSONArray out = new JSONArray();
		for (JSONObject cm : Api.page(rows, c.intParam("pIndex", 1), c.intParam("pSize", 10), 1)) {
			JSONObject u = user(c.state, cm.getString("AppUserId"));
			JSONObject o = new JSONObject(true);
			o.put("ID", cm.getString("Id"));
			o.put("DisplayName", text(u, "NickName"));
			o.put("UpdateTime", text(cm, "CreateTime"));
			o.put("Comments", text(cm, "Comments"));
			o.put("AppUserImage", text(u, "Image"));
			out.add(o);
		}
		c.json(Api.ok(out));
	}

	static void addComment(Call c) throws Exception {
		String text = c.param("Comments");
		JSONObject post = c.state.find("post", "Id", c.param("RelationId"));
		if (text.trim().isEmpty() || user(c.state, c.param("AppUserId")) == null || post == null || !Api.enabled(post)) {
			c.json(Api.fail("a comment needs text, a user and a post"));
			return;
		}
		JSONObject row = new JSONObject(true);
		row.put("Id", c.state.newId("CM"));
		row.put("RelationId", post.getString("Id"));
		row.put("AppUserId", c.param("AppUserId"));
		row.put("Comments", text);
		row.put("TopicType", c.intParam("TopicType", Api.intOf(post, "InfoTypeId")));
		row.put("CreateTime", Times.now());
		c.state.add("comment", row);
		c.json(Api.ok(row.getString("Id")));
	}

	// ------------------------------------------------------------------ publishing

	static void publish(Call c) throws Exception {
		if (c.has("Details") || c.has("Author")) {
			publishTopic(c);
		} else {
			publishPost(c);
		}
	}

	static JSONObject code(int code) {
		JSONObject o = new JSONObject(true);
		o.put("Code", code);
		return o;
	}

	/** Keeps an uploaded file; returns the path it is served under. */
	static String keep(State state, String folder, String name, byte[] bytes) {
		String path = folder + name + ".jpg";
		JSONObject f = new JSONObject(true);
		f.put("Path", path);
		f.put("Bytes", bytes);
		state.add("upload", f);
		return path;
	}

	static void publishPost(Call c) throws Exception {
		String userId = c.param("AppUserId"), content = c.param("Content");
		if (user(c.state, userId) == null || content.trim().isEmpty()) {
			c.json(code(0));
			return;
		}
		String id = c.state.newId("T");
		JSONArray images = new JSONArray();
		for (int i = 1; i <= MAX_PHOTOS; i++) {
			byte[] photo = c.file("source" + i);
			if (photo == null || photo.length == 0) {
				continue;
			}
			String imageId = c.state.newId("TI");
			String path = keep(c.state, POST_FILES, id + "_" + imageId, photo);
			JSONObject image = new JSONObject(true);
			image.put("ID", imageId);
			image.put("FileName", path.substring(POST_FILES.length()));
			image.put("UrlOriginal", path);
			image.put("UrlReduce", path);
			images.add(image);
		}
		String scenicId = c.param("ScenicId").trim();
		JSONObject row = new JSONObject(true);
		row.put("Id", id);
		row.put("AppUserId", userId);
		row.put("ScenicID", scenicId);
		row.put("InfoTypeId", c.intParam("InfoTypeId", 0));
		row.put("ShowRange", scenicId.isEmpty() ? "2" : "1");
		row.put("Content", content);
		row.put("CreateTime", Times.now());
		row.put("IsEnable", 1);
		row.put("ImageList", images);
		c.state.add("post", row);
		JSONObject o = code(1);
		o.put("ReturnValue", PostApi.postItem(c.state, row, userId));
		c.json(o);
	}

	static void publishTopic(Call c) throws Exception {
		String details = c.param("Details");
		JSONObject u = c.state.find("app_user", "UserName", c.param("Author"));
		if (u == null || c.param("Author").isEmpty() || details.trim().isEmpty()) {
			c.json(code(0));
			return;
		}
		String id = c.state.newId("TP");
		byte[] photo = c.file("source");
		String picture = photo == null || photo.length == 0 ? "" : keep(c.state, TOPIC_FILES, id, photo);
		JSONObject row = new JSONObject(true);
		row.put("Id", id);
		row.put("Author", u.getString("UserName"));
		row.put("Title", "");
		row.put("Digest", "");
		row.put("DigestImageUrl", picture);
		row.put("Details", details);
		row.put("CreateTime", Times.now());
		row.put("UserPicUrl", text(u, "Image"));
		row.put("ContentPicUrl", picture);
		row.put("ContentPicUrlThumbnail", picture);
		row.put("IsEnable", 1);
		c.state.add("topic", row);
		JSONObject o = code(1);
		o.put("NewsInfo", topicItem(row));
		c.json(o);
	}

	// ------------------------------------------------------------------ news and activities

	/** Activities and routes take sign-ups (follows); news does not. */
	static int takesPart(JSONObject info) {
		int type = Api.intOf(info, "InfoType");
		return type == 2 || type == 16 ? 1 : 0;
	}

	static String start(JSONObject i) {
		return slashed(i.getString("StartTime") == null ? i.getString("CreateTime") : i.getString("StartTime"));
	}

	static String end(JSONObject i) {
		return slashed(i.getString("EndTime") == null ? i.getString("CreateTime") : i.getString("EndTime"));
	}

	static void newsList(Call c) throws Exception {
		String scenicId = c.param("scenicId");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject i : c.state.rows("info")) {
			int type = Api.intOf(i, "InfoType");
			if (Api.enabled(i) && (type == 1 || type == 2) && (scenicId.isEmpty() || scenicId.equals(i.getString("ScenicID")))) {
				rows.add(i);
			}
		}
		rows.sort(OLDEST.reversed());
		JSONArray out = new JSONArray();
		for (JSONObject i : Api.page(rows, c.intParam("pIndex", 0), c.intParam("pSize", 10), 0)) {
			JSONObject o = new JSONObject(true);
			o.put("Id", i.getString("ID"));
			o.putAll(Api.pick(i, "Title", "SubTitle", "PicURL"));
			o.put("StartTime", start(i));
			o.put("EndTime", end(i));
			o.put("InfoTypeId", Api.intOf(i, "InfoType"));
			o.put("IsParticipation", takesPart(i));
			out.add(o);
		}
		c.json(Api.ok(out));
	}

	static void newsDetail(Call c) throws Exception {
		JSONObject i = c.state.find("info", "ID", c.param("id"));
		if (i == null || !Api.enabled(i)) {
			c.json(Api.fail("no such item"));
			return;
		}
		String scenicId = text(i, "ScenicID");
		JSONObject scenic = scenicId.isEmpty() ? null : c.state.find("scenic", "ID", scenicId);
		String related = text(i, "RelationScenicId").isEmpty() ? scenicId : text(i, "RelationScenicId");
		JSONObject o = new JSONObject(true);
		o.put("ID", i.getString("ID"));
		o.put("ScenicID", scenicId);
		o.put("ScenicName", text(scenic, "CnName"));
		o.putAll(Api.pick(i, "Title", "SubTitle", "Content", "PicURL"));
		o.put("StartTime", start(i));
		o.put("EndTime", end(i));
		o.put("ActivityEndTime", end(i));
		o.put("InfoType", Api.intOf(i, "InfoType"));
		o.put("IsParticipation", takesPart(i));
		o.put("AuthorName", text(i, "AuthorName"));
		o.put("SalePrice", text(i, "SalePrice"));
		o.put("RelationScenicId", related.isEmpty() ? "null" : related);
		o.put("Participance", c.state.where("participation", "RelationID", i.getString("ID")).size());
		JSONArray pictures = new JSONArray();
		if (!text(i, "PicURL").isEmpty()) {
			JSONObject p = new JSONObject(true);
			p.put("UrlOriginal", i.getString("PicURL"));
			p.put("UrlReduce", i.getString("PicURL"));
			pictures.add(p);
		}
		o.put("listAttachmentData", pictures);
		c.json(Api.ok(o));
	}

	static void participate(Call c) throws Exception {
		String userId = c.param("AppUserID"), id = c.param("RelationID");
		JSONObject i = c.state.find("info", "ID", id);
		if (user(c.state, userId) == null || i == null || !Api.enabled(i) || takesPart(i) == 0) {
			c.json(Api.fail("no such user or item, or it takes no sign-ups"));
			return;
		}
		for (JSONObject p : c.state.where("participation", "RelationID", id)) {
			if (userId.equals(p.getString("AppUserID"))) {
				c.json(Api.fail("already"));
				return;
			}
		}
		JSONObject row = new JSONObject(true);
		row.put("AppUserID", userId);
		row.put("RelationID", id);
		row.put("CreateTime", Times.now());
		c.state.add("participation", row);
		c.json(Api.ok(c.state.where("participation", "RelationID", id).size()));
	}

	// ------------------------------------------------------------------ the older topics

	/** A topic; its time as these screens format it ("yyyy-MM-dd HH:mm:ss"). */
	static JSONObject topicItem(JSONObject t) {
		JSONObject o = Api.pick(t, "Id", "Title", "Digest", "DigestImageUrl", "Details", "CreateTime", "Author", "UserPicUrl",
				"ContentPicUrl", "ContentPicUrlThumbnail");
		o.put("CreateTime", spaced(t.getString("CreateTime")));
		return o;
	}

	static String spaced(String time) {
		LocalDateTime t = Times.parse(time);
		return t == null ? "" : SPACED.format(t);
	}

	/** {size, page} from ".../Size{n}/Page{p}" or ".../PageSize{n}/Page{p}", or null. */
	static int[] sizePage(String path) {
		Matcher m = SIZE_PAGE.matcher(path);
		return m.find() ? new int[] { Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) } : null;
	}

	/** The path part after the prefix, up to the next slash. */
	static String segment(Call c, String prefix) {
		String rest = c.path.substring(prefix.length());
		int slash = rest.indexOf('/');
		return slash < 0 ? rest : rest.substring(0, slash);
	}

	static void topics(Call c) throws Exception {
		int[] sp = sizePage(c.path);
		String type = segment(c, "/api/NewsApi/GetNewsByType/");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		if ("2".equals(type)) {
			for (JSONObject i : c.state.rows("info")) {
				if (Api.enabled(i) && Api.intOf(i, "InfoType") == 2) {
					JSONObject t = new JSONObject(true);
					t.put("Id", i.getString("ID"));
					t.put("Title", text(i, "Title"));
					t.put("Digest", text(i, "SubTitle"));
					t.put("DigestImageUrl", text(i, "PicURL"));
					t.put("Details", text(i, "Content"));
					t.put("CreateTime", text(i, "CreateTime"));
					t.put("Author", text(i, "AuthorName"));
					rows.add(t);
				}
			}
		} else if ("3".equals(type)) {
			for (JSONObject t : c.state.rows("topic")) {
				if (Api.enabled(t)) {
					rows.add(t);
				}
			}
		}
		rows.sort(OLDEST.reversed());
		JSONArray out = new JSONArray();
		if (sp != null) {
			for (JSONObject t : Api.page(rows, sp[1], sp[0], 1)) {
				out.add(topicItem(t));
			}
		}
		JSONObject o = new JSONObject(true);
		o.put("Result", out);
		c.json(o);
	}

	static void topicComments(Call c) throws Exception {
		int[] sp = sizePage(c.path);
		List<JSONObject> rows = c.state.where("topic_comment", "ReferenceId", segment(c, "/api/ConsumeCommentApi/GetListByPage/"));
		rows.sort(OLDEST);
		JSONArray out = new JSONArray();
		if (sp != null) {
			for (JSONObject cm : Api.page(rows, sp[1], sp[0], 1)) {
				JSONObject o = Api.pick(cm, "Id", "Details", "CreateTime", "UserName");
				o.put("CreateTime", spaced(cm.getString("CreateTime")));
				out.add(o);
			}
		}
		JSONObject o = new JSONObject(true);
		o.put("Result", out);
		c.json(o);
	}

	static void addTopicComment(Call c) throws Exception {
		String details = c.param("Details"), name = c.param("UserName");
		JSONObject topic = c.state.find("topic", "Id", c.param("ReferenceId"));
		if (details.trim().isEmpty() || name.isEmpty() || c.state.find("app_user", "UserName", name) == null
				|| topic == null || !Api.enabled(topic)) {
			c.json(Api.fail("a comment needs text, a user and a topic"));
			return;
		}
		JSONObject row = new JSONObject(true);
		row.put("Id", c.state.newId("TC"));
		row.put("ReferenceId", topic.getString("Id"));
		row.put("UserName", name);
		row.put("Details", details);
		row.put("CreateTime", Times.now());
		c.state.add("topic_comment", row);
		c.json(Api.ok(row.getString("Id")));
	}
}
