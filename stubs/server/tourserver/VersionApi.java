package tourserver;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The app's own version (table version; the row with the highest VersionCode counts).
 * <ul>
 * <li>GET /VersionInfo/getLastVersionInfo?vCode=: {"Result":1,"ReturnValue":{VersionCode,
 * VersionName, Url (absolute, what UpdateService downloads), Description, UpdateTime}}; the app
 * offers the update when VersionCode is above its own versionCode.</li>
 * <li>GET /Download/&lt;file&gt;: the update file a version row names: a small zip made here (a
 * placeholder, not an installable build).</li>
 * </ul>
 */
final class VersionApi {

	private VersionApi() {
	}

	static void register(TourServer server) {
		server.route("/VersionInfo/getLastVersionInfo", VersionApi::lastVersion);
		server.prefix("/Download/", VersionApi::download);
	}

	static JSONObject latest(State state) {
		JSONObject best = null;
		for (JSONObject v : state.rows("version")) {
			if (best == null || Api.intOf(v, "VersionCode") > Api.intOf(best, "VersionCode")) {
				best = v;
			}
		}
		return best;
	}

	static void lastVersion(Call c) throws Exception {
		JSONObject v = latest(c.state);
		if (v == null) {
			c.json(Api.fail("no version"));
			return;
		}
		JSONObject o = Api.pick(v, "VersionCode", "VersionName", "Url", "Description", "UpdateTime");
		o.put("VersionCode", Api.intOf(v, "VersionCode"));
		c.json(Api.ok(o));
	}

	static void download(Call c) throws Exception {
		for (JSONObject v : c.state.rows("version")) {
			String url = v.getString("Url");
			if (url != null && url.toLowerCase().endsWith(c.path.toLowerCase())) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
					zip.putNextEntry(new ZipEntry("README.txt"));
					zip.write(("Placeholder update package, version " + v.getString("VersionName") + " ("
							+ v.getString("VersionCode") + ").\n").getBytes(StandardCharsets.UTF_8));
					zip.closeEntry();
				}
				c.download(Files.contentType(c.path), bytes.toByteArray());
				return;
			}
		}
		c.text(404, "text/plain; charset=utf-8", "not found: " + c.path);
	}
}
