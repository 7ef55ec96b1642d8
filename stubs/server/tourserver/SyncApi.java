package tourserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The offline sync the main screens run at start, and the offline package list.
 * <ul>
 * <li>GET /Scenics/GetOffLineData?lastTime=T: {"Result":1,"ReturnValue":{"Scenic":[..],
 * "ScenicPort":[..], "BroadCastPoint":[..], "Attachment":[..], "Voice":[..], "SysDic":[..],
 * "SysDicDetail":[..], "CityInfoDetail":[..], "OverallViewDetail":[..], "centerScenic":[..],
 * "lastUpdateTime":"yyyy-MM-ddTHH:mm:ss"}}. Each array holds the rows whose UpdateTime is after T
 * (all rows when T names no time), disabled rows included (the app deletes those). Every array is
 * always present: LocalDB.updateScenic/updateBroadcastPoint/updateCity and MainTabActivity's
 * centerScenic length call throw on a missing one. lastUpdateTime is the newest UpdateTime held
 * (or T when that is newer), so the next call with it returns only later changes.</li>
 * <li>GET /MapSource/config.txt: the offline packages, UTF-8 with a BOM (the app drops the first
 * character), one line per package "Name,Address,SizeM,yyyyMMddHHmmss", lines ended by CRLF.
 * Name is the scenic area's CnName (offline_data.data_name joins Scenic.Name), Address the
 * package folder; the size is the zip's, the time is written unquoted into SQL so it is digits.</li>
 * <li>GET /payset/config.txt (MainTabActivity asks it at a fixed address; its callback ignores
 * the answer): {"Result":1,"ReturnValue":{}}.</li>
 * </ul>
 */
final class SyncApi {

	/** Sync array name -> table. */
	static final Map<String, String> TABLES = new LinkedHashMap<String, String>();
	static {
		TABLES.put("Scenic", "scenic");
		TABLES.put("ScenicPort", "scenic_port");
		TABLES.put("BroadCastPoint", "broadcast_point");
		TABLES.put("Attachment", "attachment");
		TABLES.put("Voice", "voice");
		TABLES.put("SysDic", "sys_dic");
		TABLES.put("SysDicDetail", "sys_dic_detail");
		TABLES.put("CityInfoDetail", "city");
		TABLES.put("OverallViewDetail", "overall_view");
		TABLES.put("centerScenic", "center_scenic");
	}

	private static final DateTimeFormatter PACKED = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

	private SyncApi() {
	}

	static void register(final TourServer server) {
		server.route("/Scenics/GetOffLineData", SyncApi::offlineData);
		server.route("/MapSource/config.txt", c -> c.text(200, "text/plain; charset=utf-8", packageList(c.state, server.files())));
		server.route("/payset/config.txt", c -> c.json(Api.ok(new JSONObject())));
	}

	static void offlineData(Call c) throws Exception {
		LocalDateTime since = Times.parse(c.param("lastTime"));
		LocalDateTime newest = since == null ? Times.BEGINNING : since;
		JSONObject value = new JSONObject(true);
		for (Map.Entry<String, String> e : TABLES.entrySet()) {
			JSONArray rows = new JSONArray();
			for (JSONObject row : c.state.rows(e.getValue())) {
				LocalDateTime t = Times.parseOrBeginning(row.getString("UpdateTime"));
				if (since == null || t.isAfter(since)) {
					rows.add(row.clone());
				}
				if (t.isAfter(newest)) {
					newest = t;
				}
			}
			value.put(e.getKey(), rows);
		}
		value.put("lastUpdateTime", Times.format(newest));
		c.json(Api.ok(value));
	}

	static String packageList(State state, Files files) throws Exception {
		StringBuilder sb = new StringBuilder("\uFEFF");
		for (JSONObject p : state.rows("offline_package")) {
			if (!Api.enabled(p)) {
				continue;
			}
			String address = p.getString("Address");
			byte[] zip = files.packageZip(address);
			double mb = zip == null ? 0 : zip.length / 1024.0 / 1024.0;
			sb.append(p.getString("Name")).append(',').append(address).append(',')
					.append(String.format(Locale.ROOT, "%.2f", mb)).append("M,")
					.append(PACKED.format(Times.parseOrBeginning(p.getString("UpdateTime")))).append("\r\n");
		}
		return sb.toString();
	}
}
