package tourserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.List;
import java.util.Locale;

/**
 * Weather, computed from today's date and the pattern rows of table weather (one row per day of a
 * repeating cycle: type, high, low, fengxiang, fengli; temperatures in degrees C).
 * <ul>
 * <li>GET /weather_mini?city= (Tab1Manager.searchWeather): {"data":{"city", "wendu", "ganmao",
 * "yesterday":{date, high, fx, low, fl, type}, "forecast":[{date "20日星期四", high "高温 28℃",
 * fengli, low "低温 19℃", fengxiang, type}] x5}, "status":1000, "desc":"OK"}; the app shows
 * forecast[0] with the first three characters of low and high dropped.</li>
 * <li>GET /data/cityinfo/&lt;cityid&gt;.html (UrlSource.getWeatherUrl): {"weatherinfo":{city,
 * cityid, temp1, temp2, weather, img1, img2, ptime}} for the city whose WeatherId it is.</li>
 * </ul>
 */
final class WeatherApi {

	private WeatherApi() {
	}

	static void register(TourServer server) {
		server.route("/weather_mini", WeatherApi::mini);
		server.prefix("/data/cityinfo/", WeatherApi::cityInfo);
	}

	static JSONObject day(State state, LocalDate date) {
		List<JSONObject> cycle = state.rows("weather");
		return cycle.get((int) Math.floorMod(date.toEpochDay(), (long) cycle.size()));
	}

	static String label(LocalDate d) {
		return d.getDayOfMonth() + "日" + d.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.CHINA);
	}

	static void mini(Call c) throws Exception {
		LocalDate today = LocalDate.now();
		JSONObject city = c.state.rows("city").isEmpty() ? null : c.state.rows("city").get(0);
		String name = c.param("city").isEmpty() ? (city == null ? "" : city.getString("Name")) : c.param("city");
		JSONArray forecast = new JSONArray();
		for (int i = 0; i < 5; i++) {
			LocalDate d = today.plusDays(i);
			JSONObject w = day(c.state, d);
			JSONObject f = new JSONObject(true);
			f.put("date", label(d));
			f.put("high", "高温 " + w.getIntValue("high") + "℃");
			f.put("fengli", w.getString("fengli"));
			f.put("low", "低温 " + w.getIntValue("low") + "℃");
			f.put("fengxiang", w.getString("fengxiang"));
			f.put("type", w.getString("type"));
			forecast.add(f);
		}
		LocalDate y = today.minusDays(1);
		JSONObject yw = day(c.state, y);
		JSONObject yesterday = new JSONObject(true);
		yesterday.put("date", label(y));
		yesterday.put("high", "高温 " + yw.getIntValue("high") + "℃");
		yesterday.put("fx", yw.getString("fengxiang"));
		yesterday.put("low", "低温 " + yw.getIntValue("low") + "℃");
		yesterday.put("fl", yw.getString("fengli"));
		yesterday.put("type", yw.getString("type"));
		JSONObject w = day(c.state, today);
		JSONObject data = new JSONObject(true);
		data.put("yesterday", yesterday);
		data.put("city", name);
		data.put("forecast", forecast);
		data.put("ganmao", w.getString("ganmao"));
		data.put("wendu", String.valueOf((w.getIntValue("high") + w.getIntValue("low")) / 2));
		JSONObject o = new JSONObject(true);
		o.put("data", data);
		o.put("status", 1000);
		o.put("desc", "OK");
		c.json(o);
	}

	static void cityInfo(Call c) throws Exception {
		String file = c.path.substring(c.path.lastIndexOf('/') + 1);
		String id = file.endsWith(".html") ? file.substring(0, file.length() - 5) : file;
		JSONObject city = c.state.find("city", "WeatherId", id);
		if (city == null) {
			c.text(404, "text/plain; charset=utf-8", "no city " + id);
			return;
		}
		JSONObject w = day(c.state, LocalDate.now());
		JSONObject info = new JSONObject(true);
		info.put("city", city.getString("Name"));
		info.put("cityid", id);
		info.put("temp1", w.getIntValue("low") + "℃");
		info.put("temp2", w.getIntValue("high") + "℃");
		info.put("weather", w.getString("type"));
		info.put("img1", w.getString("img1"));
		info.put("img2", w.getString("img2"));
		info.put("ptime", "08:00");
		JSONObject o = new JSONObject(true);
		o.put("weatherinfo", info);
		c.json(o);
	}
}
