package tourserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Shapes and sums shared by the endpoints. */
public final class Api {

	private Api() {
	}

	/** {"Result": code, "ReturnValue": value}, the envelope most of the app's parsers read. */
	public static JSONObject result(int code, Object value) {
		JSONObject o = new JSONObject(true);
		o.put("Result", code);
		o.put("ReturnValue", value);
		return o;
	}

	public static JSONObject ok(Object value) {
		return result(1, value);
	}

	/** {"Result": 0, "ReturnValue": null, "Message": why}. */
	public static JSONObject fail(String why) {
		JSONObject o = result(0, null);
		o.put("Message", why);
		return o;
	}

	/**
	 * One page of the rows. firstPage is the number the endpoint's callers give the first page (0 or
	 * 1); a page number below it means the first page; a size of 0 or less means every row.
	 */
	public static <T> List<T> page(List<T> rows, int pIndex, int pSize, int firstPage) {
		if (pSize <= 0) {
			return new ArrayList<T>(rows);
		}
		int from = Math.max(pIndex - firstPage, 0) * pSize;
		if (from >= rows.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(rows.subList(from, Math.min(from + pSize, rows.size())));
	}

	/** A copy holding just these fields, in this order; a field the row lacks is given as "". */
	public static JSONObject pick(JSONObject row, String... fields) {
		JSONObject o = new JSONObject(true);
		for (String f : fields) {
			Object v = row.get(f);
			o.put(f, v == null ? "" : v);
		}
		return o;
	}

	/** Great-circle distance in metres. */
	public static double distance(double lat1, double lon1, double lat2, double lon2) {
		double r = 6371008.8;
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	/** An enabled flag as the data gives it: 1, "1", true or "true". */
	public static boolean enabled(JSONObject row) {
		Object v = row.get("IsEnable");
		if (v == null) {
			return true;
		}
		String s = String.valueOf(v);
		return "1".equals(s) || "true".equalsIgnoreCase(s);
	}

	public static int intOf(JSONObject row, String field) {
		try {
			return Integer.parseInt(String.valueOf(row.get(field)).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static double doubleOf(JSONObject row, String field) {
		try {
			return Double.parseDouble(String.valueOf(row.get(field)).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
