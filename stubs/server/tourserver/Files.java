package tourserver;

import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Files the app downloads, for paths no route claims:
 * <ul>
 * <li>/MapSource/&lt;Address&gt;/&lt;Address&gt;.zip: an offline package, zipped on first request from
 * data/mapsource/&lt;Address&gt;/; other /MapSource/&lt;Address&gt;/... paths: that folder's files, or
 * the ones Packages makes for the package (tiles, hand map picture, voices);</li>
 * <li>a path that a user's upload was kept under (table upload: Path, Bytes; avatars, post and
 * topic photos): those bytes;</li>
 * <li>any other path: the file data/www/&lt;path&gt; when there is one;</li>
 * <li>else a path ending in an image suffix: a placeholder PNG of one colour (chosen from the
 * path), made here with javax.imageio; the app decodes by content, so .jpg names get it too.</li>
 * </ul>
 * Downloads honour a byte Range (resume).
 */
public final class Files {

	private static final String[] IMAGE_SUFFIXES = { ".png", ".jpg", ".jpeg", ".gif", ".bmp", ".webp" };

	private final State state;
	private final Map<String, byte[]> zips = new ConcurrentHashMap<String, byte[]>();
	private final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();

	Files(State state) {
		this.state = state;
	}

	void clear() {
		zips.clear();
		images.clear();
		Packages.clear();
	}

	public void serve(Call call) throws IOException {
		String path = call.path;
		String lower = path.toLowerCase();
		if (lower.startsWith("/mapsource/")) {
			String rest = path.substring("/mapsource/".length());
			int slash = rest.indexOf('/');
			if (slash > 0) {
				String address = rest.substring(0, slash);
				String file = rest.substring(slash + 1);
				if (file.equalsIgnoreCase(address + ".zip")) {
					byte[] zip = packageZip(address);
					if (zip != null) {
						call.download("application/zip", zip);
						return;
					}
				}
				File f = inside(new File(state.dataDir(), "mapsource"), rest);
				if (f != null && f.isFile()) {
					call.download(contentType(f.getName()), java.nio.file.Files.readAllBytes(f.toPath()));
					return;
				}
				File dir = inside(new File(state.dataDir(), "mapsource"), address);
				byte[] made = dir == null || !dir.isDirectory() ? null : Packages.generated(state, dir, address).get(file);
				if (made != null) {
					call.download(contentType(file), made);
					return;
				}
			}
		}
		for (JSONObject u : state.rows("upload")) {
			if (path.substring(1).equalsIgnoreCase(u.getString("Path"))) {
				call.download("image/jpeg", (byte[]) u.get("Bytes"));
				return;
			}
		}
		File f = inside(new File(state.dataDir(), "www"), path.substring(1));
		if (f != null && f.isFile()) {
			call.download(contentType(f.getName()), java.nio.file.Files.readAllBytes(f.toPath()));
			return;
		}
		if (isImage(lower)) {
			call.download("image/png", placeholder(path));
			return;
		}
		call.text(404, "text/plain; charset=utf-8", "not found: " + path);
	}

	/** The file under the base folder, or null when the path would leave it. */
	private static File inside(File base, String relative) {
		try {
			Path b = base.getCanonicalFile().toPath();
			File f = new File(base, relative).getCanonicalFile();
			return f.toPath().startsWith(b) ? f : null;
		} catch (IOException e) {
			return null;
		}
	}

	static boolean isImage(String lowerPath) {
		for (String s : IMAGE_SUFFIXES) {
			if (lowerPath.endsWith(s)) {
				return true;
			}
		}
		return false;
	}

	static String contentType(String name) {
		String n = name.toLowerCase();
		if (n.endsWith(".html") || n.endsWith(".htm")) {
			return "text/html; charset=utf-8";
		} else if (n.endsWith(".txt")) {
			return "text/plain; charset=utf-8";
		} else if (n.endsWith(".json")) {
			return "application/json; charset=utf-8";
		} else if (n.endsWith(".mp3")) {
			return "audio/mpeg";
		} else if (n.endsWith(".mp4")) {
			return "video/mp4";
		} else if (n.endsWith(".zip")) {
			return "application/zip";
		} else if (n.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		} else if (isImage(n)) {
			return n.endsWith(".png") ? "image/png" : n.endsWith(".gif") ? "image/gif" : "image/jpeg";
		}
		return "application/octet-stream";
	}

	/**
	 * The offline package's zip: every file under data/mapsource/&lt;address&gt;/ stored under
	 * "&lt;address&gt;/...", with the files Packages makes for it. Null when there is no such folder.
	 */
	public byte[] packageZip(String address) throws IOException {
		byte[] zip = zips.get(address);
		if (zip != null) {
			return zip;
		}
		File dir = inside(new File(state.dataDir(), "mapsource"), address);
		if (dir == null || !dir.isDirectory()) {
			return null;
		}
		List<File> all = new ArrayList<File>();
		collect(dir, all);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		Map<String, byte[]> made = new java.util.LinkedHashMap<String, byte[]>(Packages.generated(state, dir, address));
		java.util.Set<String> folders = new java.util.HashSet<String>();
		try (ZipOutputStream out = new ZipOutputStream(bytes)) {
			for (File f : all) {
				String rel = dir.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/');
				made.remove(rel);
				putFolders(out, address + "/" + rel, folders);
				ZipEntry e = new ZipEntry(address + "/" + rel);
				e.setTime(f.lastModified());
				out.putNextEntry(e);
				out.write(java.nio.file.Files.readAllBytes(f.toPath()));
				out.closeEntry();
			}
			// the files the folder lacks (tiles, hand map picture, voices), see Packages
			for (Map.Entry<String, byte[]> m : made.entrySet()) {
				putFolders(out, address + "/" + m.getKey(), folders);
				ZipEntry e = new ZipEntry(address + "/" + m.getKey());
				if (m.getKey().endsWith(".mp3")) {
					// stored, as compressed audio is: the package keeps its real size
					CRC32 crc = new CRC32();
					crc.update(m.getValue());
					e.setMethod(ZipEntry.STORED);
					e.setSize(m.getValue().length);
					e.setCrc(crc.getValue());
				}
				out.putNextEntry(e);
				out.write(m.getValue());
				out.closeEntry();
			}
		}
		zip = bytes.toByteArray();
		zips.put(address, zip);
		return zip;
	}

	/**
	 * Writes the entries of the folders above the named file that are not written yet, parents
	 * first, as zip tools do (UnZIPThread makes a folder only for its entry).
	 */
	private static void putFolders(ZipOutputStream out, String name, java.util.Set<String> written) throws IOException {
		for (int i = name.indexOf('/'); i >= 0; i = name.indexOf('/', i + 1)) {
			String folder = name.substring(0, i + 1);
			if (written.add(folder)) {
				out.putNextEntry(new ZipEntry(folder));
				out.closeEntry();
			}
		}
	}

	private static void collect(File dir, List<File> out) {
		File[] list = dir.listFiles();
		if (list == null) {
			return;
		}
		List<File> sorted = new ArrayList<File>();
		Collections.addAll(sorted, list);
		Collections.sort(sorted);
		for (File f : sorted) {
			if (f.isDirectory()) {
				collect(f, out);
			} else {
				out.add(f);
			}
		}
	}

	/** A 240x160 PNG of one colour; the colour follows from the path, so one path keeps its look. */
	public byte[] placeholder(String path) throws IOException {
		byte[] png = images.get(path);
		if (png != null) {
			return png;
		}
		CRC32 crc = new CRC32();
		crc.update(path.getBytes("UTF-8"));
		float hue = (crc.getValue() % 360) / 360f;
		BufferedImage img = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB(hue, 0.45f, 0.85f);
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		png = out.toByteArray();
		images.put(path, png);
		return png;
	}
}
