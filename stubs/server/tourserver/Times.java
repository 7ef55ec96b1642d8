package tourserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Time stamps as the data and the app carry them. Written as "yyyy-MM-ddTHH:mm:ss" (no space, so
 * the value can go into a URL as it is); read from any text whose digit groups give year, month,
 * day and optionally hour, minute, second ("2014-05-20 10:00:00", "2014/5/20", "20140520100000").
 */
public final class Times {

	public static final LocalDateTime BEGINNING = LocalDateTime.of(1970, 1, 1, 0, 0);
	private static final DateTimeFormatter OUT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
	private static final Pattern DIGITS = Pattern.compile("\\d+");

	private Times() {
	}

	public static String format(LocalDateTime t) {
		return OUT.format(t);
	}

	public static String now() {
		return format(LocalDateTime.now().withNano(0));
	}

	/** The time the text names, or null when it names none. */
	public static LocalDateTime parse(String text) {
		if (text == null) {
			return null;
		}
		List<Integer> parts = new ArrayList<Integer>();
		Matcher m = DIGITS.matcher(text);
		while (m.find()) {
			String g = m.group();
			if (parts.isEmpty() && g.length() >= 8) {
				// packed form yyyyMMdd[HHmmss]
				parts.add(Integer.parseInt(g.substring(0, 4)));
				for (int i = 4; i + 2 <= g.length() && parts.size() < 6; i += 2) {
					parts.add(Integer.parseInt(g.substring(i, i + 2)));
				}
				continue;
			}
			if (g.length() > 9) {
				return null;
			}
			parts.add(Integer.parseInt(g));
		}
		if (parts.size() < 3) {
			return null;
		}
		int[] v = new int[6];
		for (int i = 0; i < 6 && i < parts.size(); i++) {
			v[i] = parts.get(i);
		}
		try {
			return LocalDateTime.of(v[0], v[1], v[2], v[3], v[4], v[5]);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** The time the text names, or the beginning of time when it names none. */
	public static LocalDateTime parseOrBeginning(String text) {
		LocalDateTime t = parse(text);
		return t == null ? BEGINNING : t;
	}
}
