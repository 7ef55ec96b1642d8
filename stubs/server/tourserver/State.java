package tourserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's data, kept in memory. Each table is a list of JSON objects seeded from
 * data/&lt;table&gt;.json (a JSON array) beside the code; rows carry the field names the app reads.
 * Requests that change data change these rows (the dispatcher runs API handlers one at a time
 * while holding this object's lock). reset() goes back to the seed.
 */
public final class State {

	private final File dataDir;
	private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	private int serial;

	public State(File dataDir) {
		this.dataDir = dataDir;
		reset();
	}

	public File dataDir() {
		return dataDir;
	}

	/** Reloads every table from its seed file; what requests stored is dropped. */
	public synchronized void reset() {
		tables.clear();
		serial = 0;
		File[] files = dataDir.listFiles();
		if (files == null) {
			throw new IllegalStateException("no data folder: " + dataDir);
		}
		Arrays.sort(files);
		for (File f : files) {
			String name = f.getName();
			if (!f.isFile() || !name.endsWith(".json")) {
				continue;
			}
			try {
				String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
				JSONArray arr = (JSONArray) JSON.parse(text, Feature.OrderedField);
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (int i = 0; i < arr.size(); i++) {
					rows.add(arr.getJSONObject(i));
				}
				tables.put(name.substring(0, name.length() - 5), rows);
			} catch (IOException | RuntimeException e) {
				throw new IllegalStateException("cannot read " + f + ": " + e, e);
			}
		}
	}

	/** The table's rows (a copy of the list; the rows themselves are the stored objects). */
	public synchronized List<JSONObject> rows(String table) {
		List<JSONObject> rows = tables.get(table);
		return rows == null ? new ArrayList<JSONObject>() : new ArrayList<JSONObject>(rows);
	}

	public synchronized List<String> tableNames() {
		List<String> names = new ArrayList<String>(tables.keySet());
		java.util.Collections.sort(names);
		return names;
	}

	/** The first row whose field equals the value (compared as text), or null. */
	public synchronized JSONObject find(String table, String field, String value) {
		for (JSONObject row : rows(table)) {
			if (value != null && value.equals(row.getString(field))) {
				return row;
			}
		}
		return null;
	}

	/** Rows whose field equals the value (compared as text). */
	public synchronized List<JSONObject> where(String table, String field, String value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : rows(table)) {
			if (value != null && value.equals(row.getString(field))) {
				out.add(row);
			}
		}
		return out;
	}

	public synchronized void add(String table, JSONObject row) {
		List<JSONObject> rows = tables.get(table);
		if (rows == null) {
			rows = new ArrayList<JSONObject>();
			tables.put(table, rows);
		}
		rows.add(row);
	}

	public synchronized boolean remove(String table, JSONObject row) {
		List<JSONObject> rows = tables.get(table);
		return rows != null && rows.remove(row);
	}

	/** A new id, unique within this server's life, e.g. "post-17". */
	public synchronized String newId(String prefix) {
		return prefix + "-" + (++serial);
	}
}
