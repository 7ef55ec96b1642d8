package tourserver;

import com.alibaba.fastjson.JSONObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * The files of an offline package that its folder data/mapsource/&lt;Address&gt;/ does not hold,
 * made from the folder's config.txt and the server's data, as the app reads them after unzipping
 * (paths relative to the package folder):
 * <ul>
 * <li>&lt;level&gt;/tile&lt;i&gt;_&lt;j&gt;.png for every level "level,maxX,maxY" config.txt names (tokens
 * 2..4 of "o|i lat,lon level,maxX,maxY ..."), i in -maxX..maxX, j in -maxY..maxY: 256 px tiles
 * (ScenicGuideActivity lays them around the config's centre);</li>
 * <li>map.png for an "i" package: the hand-drawn map picture (HandMapActivity), large enough for
 * every spot's and panorama's PixelW/PixelH, with a pin drawn at each;</li>
 * <li>Voices/CN|EN|FN/&lt;FileName&gt; for every voice (VoiceType 1, 2, 3) of the package's area,
 * its spots and its broadcast points (the area is the scenic row whose CnName is the package's
 * Name).</li>
 * </ul>
 * The package is found by Address in offline_package. Voice files, here and streamed from their
 * DownloadPath (/Upload/Voice/...), are silent MPEG-1 Layer III frames, two seconds long.
 */
final class Packages {

	private static final int TILE = 256;
	private static final Map<String, Map<String, byte[]>> cache = new ConcurrentHashMap<String, Map<String, byte[]>>();

	private Packages() {
	}

	static void clear() {
		cache.clear();
	}

	/** Generated files of the package (relative path -> bytes); empty for an unknown address. */
	static Map<String, byte[]> generated(State state, File dir, String address) throws IOException {
		Map<String, byte[]> files = cache.get(address);
		if (files != null) {
			return files;
		}
		files = new LinkedHashMap<String, byte[]>();
		File config = new File(dir, "config.txt");
		if (config.isFile()) {
			String text = new String(java.nio.file.Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
			String[] tokens = text.replace("\uFEFF", "").trim().split("\\s+");
			for (int t = 2; t < tokens.length; t++) {
				String[] lv = tokens[t].split(",");
				if (lv.length < 3) {
					continue;
				}
				int maxX = Integer.parseInt(lv[1].trim()), maxY = Integer.parseInt(lv[2].trim());
				for (int i = -maxX; i <= maxX; i++) {
					for (int j = -maxY; j <= maxY; j++) {
						files.put(lv[0].trim() + "/tile" + i + "_" + j + ".png", tile(i, j));
					}
				}
			}
			JSONObject area = area(state, address);
			if (tokens.length > 0 && tokens[0].equalsIgnoreCase("i") && area != null) {
				files.put("map.png", handMap(state, area.getString("ID")));
			}
			if (area != null) {
				for (Map.Entry<String, String> v : voices(state, area.getString("ID")).entrySet()) {
					files.put(v.getKey(), silentMp3());
				}
			}
		}
		cache.put(address, files);
		return files;
	}

	/** The scenic area of the package with this address, or null. */
	static JSONObject area(State state, String address) {
		JSONObject p = state.find("offline_package", "Address", address);
		return p == null ? null : state.find("scenic", "CnName", p.getString("Name"));
	}

	/** Voices/&lt;dir&gt;/&lt;FileName&gt; -> DownloadPath of every voice of the area. */
	static Map<String, String> voices(State state, String areaId) {
		Set<String> owners = new HashSet<String>();
		owners.add(areaId);
		for (JSONObject s : state.where("scenic_port", "ScenicID", areaId)) {
			owners.add(s.getString("ID"));
		}
		for (JSONObject b : state.where("broadcast_point", "ScenicID", areaId)) {
			owners.add(b.getString("ID"));
		}
		Map<String, String> out = new LinkedHashMap<String, String>();
		for (JSONObject v : state.rows("voice")) {
			if (!owners.contains(v.getString("VoiceRelationID"))) {
				continue;
			}
			int type = Api.intOf(v, "VoiceType");
			String dir = type == 2 ? "EN" : type == 3 ? "FN" : "CN";
			out.put("Voices/" + dir + "/" + v.getString("FileName"), v.getString("DownloadPath"));
		}
		return out;
	}

	/** True when a voice row names this path (without leading slash) as its DownloadPath. */
	static boolean isVoice(State state, String path) {
		return state.find("voice", "DownloadPath", path) != null;
	}

	/**
	 * Two seconds of silence: 77 MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz, stereo) of 417
	 * bytes, each a header followed by zero side information and data.
	 */
	static byte[] silentMp3() {
		int frame = 417, frames = 77;
		byte[] out = new byte[frame * frames];
		for (int f = 0; f < frames; f++) {
			out[f * frame] = (byte) 0xFF;
			out[f * frame + 1] = (byte) 0xFB;
			out[f * frame + 2] = (byte) 0x90;
			out[f * frame + 3] = (byte) 0x00;
		}
		return out;
	}

	private static byte[] tile(int i, int j) throws IOException {
		BufferedImage img = new BufferedImage(TILE, TILE, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(((i + j) & 1) == 0 ? new Color(0xF3EBD3) : new Color(0xEDE3C6));
		g.fillRect(0, 0, TILE, TILE);
		g.setColor(new Color(0xB9A77A));
		g.drawRect(0, 0, TILE - 1, TILE - 1);
		g.dispose();
		return png(img);
	}

	private static byte[] handMap(State state, String areaId) throws IOException {
		int w = 800, h = 600;
		java.util.List<JSONObject> points = new java.util.ArrayList<JSONObject>(state.where("scenic_port", "ScenicID", areaId));
		points.addAll(state.where("overall_view", "ScenicID", areaId));
		for (JSONObject p : points) {
			w = Math.max(w, (int) Api.doubleOf(p, "PixelW") + 200);
			h = Math.max(h, (int) Api.doubleOf(p, "PixelH") + 200);
		}
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(new Color(0xDCEFD2));
		g.fillRect(0, 0, w, h);
		g.setColor(new Color(0x9CC9E8));
		g.fillOval(w / 8, h / 2, w / 2, h / 3);
		g.setColor(new Color(0xC9A66B));
		g.setStroke(new BasicStroke(6));
		for (int k = 1; k < points.size(); k++) {
			g.drawLine((int) Api.doubleOf(points.get(k - 1), "PixelW"), (int) Api.doubleOf(points.get(k - 1), "PixelH"),
					(int) Api.doubleOf(points.get(k), "PixelW"), (int) Api.doubleOf(points.get(k), "PixelH"));
		}
		g.setColor(new Color(0xC0392B));
		for (JSONObject p : points) {
			g.fillOval((int) Api.doubleOf(p, "PixelW") - 8, (int) Api.doubleOf(p, "PixelH") - 8, 16, 16);
		}
		g.dispose();
		return png(img);
	}

	private static byte[] png(BufferedImage img) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
