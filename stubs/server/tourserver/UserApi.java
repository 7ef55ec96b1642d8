package tourserver;

import com.alibaba.fastjson.JSONObject;

/**
 * App users (table app_user) and what they did.
 * <ul>
 * <li>GET /AppUser/GetUserActionCount?userid=: {"Result":1,"ReturnValue":{MyPost, MyComment,
 * FavScenic, JoinActive, FavActive}}, counted from the stored posts, comments, favourites
 * (TopicType 9 = scenic area; FavActive: the enabled news (1) and activities (2), as the list of
 * favourite activities holds them) and sign-ups to activities (InfoType 2).</li>
 * </ul>
 */
final class UserApi {

	private UserApi() {
	}

	static void register(TourServer server) {
		server.route("/AppUser/GetUserActionCount", UserApi::actionCount);
	}

	static void actionCount(Call c) throws Exception {
		String user = c.param("userid");
		int posts = 0, favScenic = 0, favActive = 0, joined = 0;
		for (JSONObject p : c.state.where("post", "AppUserId", user)) {
			if (Api.enabled(p)) {
				posts++;
			}
		}
		for (JSONObject f : c.state.where("favorite", "AppUserID", user)) {
			if (Api.intOf(f, "TopicType") == 9) {
				favScenic++;
			}
		}
		// the favourite list's rule (MineApi.favouriteOrJoined, flag 1): news and activities
		for (JSONObject f : MineApi.favourites(c.state, user, MineApi.idList("1,2"))) {
			JSONObject info = c.state.find("info", "ID", f.getString("RelationID"));
			if (info != null && Api.enabled(info)) {
				favActive++;
			}
		}
		for (JSONObject j : c.state.where("participation", "AppUserID", user)) {
			JSONObject info = c.state.find("info", "ID", j.getString("RelationID"));
			if (info != null && Api.intOf(info, "InfoType") == 2) {
				joined++;
			}
		}
		JSONObject o = new JSONObject(true);
		o.put("MyPost", posts);
		o.put("MyComment", c.state.where("comment", "AppUserId", user).size());
		o.put("FavScenic", favScenic);
		o.put("JoinActive", joined);
		o.put("FavActive", favActive);
		c.json(Api.ok(o));
	}
}
