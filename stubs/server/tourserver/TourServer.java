package tourserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Working replacement of the app's backend, on the JDK's HTTP server. It listens on 127.0.0.1
 * ports 80 and 8088 (the same answers on both); the app's host names reach it through the hosts
 * file stubs/hosts (-Djdk.net.hosts.file). Answers are chosen by path (case does not matter, as
 * on the original ASP.NET server); a host-specific route wins where two hosts share a path.
 *
 * Endpoints live in one class per area, each with a register(TourServer) method; add a class and
 * call its register in registerAll(). Paths no route claims go to Files (data/www files, offline
 * packages, generated placeholder images).
 *
 * start() is idempotent: the first call in a JVM starts the server, later calls return at once.
 * Data is read from the folder named by -Dtourserver.data, else stubs/server/data under the
 * working directory or one of its parents. -Dtourserver.verbose=true logs each request.
 */
public final class TourServer {

	public static final int[] PORTS = { 80, 8088 };
	private static final String RUNNING = "tourserver.running";

	private static TourServer instance;

	private final State state;
	private final Files files;
	private final Map<String, Handler> exact = new HashMap<String, Handler>();
	private final List<Object[]> prefixes = new ArrayList<Object[]>();
	private final List<HttpServer> servers = new ArrayList<HttpServer>();
	private final boolean verbose = Boolean.getBoolean("tourserver.verbose");

	private TourServer(File dataDir) {
		state = new State(dataDir);
		files = new Files(state);
		registerAll();
	}

	private void registerAll() {
		SyncApi.register(this);
		VersionApi.register(this);
		ScenicApi.register(this);
		InfoApi.register(this);
		PostApi.register(this);
		UserApi.register(this);
		AccountApi.register(this);
		MineApi.register(this);
		WeatherApi.register(this);
		ScenicDetailApi.register(this);
		CityGuideApi.register(this);
		JourneyApi.register(this);
		CommunityApi.register(this);
		OrderApi.register(this);
		// test support: back to the seed, and a look at a table
		route("/__server/reset", c -> {
			c.state.reset();
			files.clear();
			c.json(Api.ok(null));
		});
		route("/__server/table", c -> c.json(Api.ok(c.state.rows(c.param("name")))));
	}

	// ------------------------------------------------------------------ registry

	/** Answers this path on every host. */
	public void route(String path, Handler h) {
		exact.put("*" + key(path), h);
	}

	/** Answers this path on this host only (for paths two hosts share). */
	public void route(String host, String path, Handler h) {
		exact.put(host.toLowerCase() + key(path), h);
	}

	/** Answers every path that starts with this prefix (longest prefix wins). */
	public void prefix(String pathPrefix, Handler h) {
		prefixes.add(new Object[] { key(pathPrefix), h });
		prefixes.sort((a, b) -> ((String) b[0]).length() - ((String) a[0]).length());
	}

	private static String key(String path) {
		return Call.normalisePath(path).toLowerCase();
	}

	Handler find(String host, String path) {
		String k = key(path);
		Handler h = exact.get(host + k);
		if (h == null) {
			h = exact.get("*" + k);
		}
		if (h == null) {
			for (Object[] p : prefixes) {
				if (k.startsWith((String) p[0])) {
					return (Handler) p[1];
				}
			}
		}
		return h;
	}

	public State state() {
		return state;
	}

	public Files files() {
		return files;
	}

	// ------------------------------------------------------------------ dispatch

	private void dispatch(HttpExchange ex) {
		Call call = null;
		int status = 500;
		try {
			call = new Call(ex, state);
			Handler h = find(call.host, call.path);
			if (h != null) {
				synchronized (state) {
					h.handle(call);
				}
			} else {
				files.serve(call);
			}
			if (!call.answered()) {
				call.json(Api.fail("no answer for " + call.path));
			}
			status = ex.getResponseCode();
		} catch (Throwable t) {
			System.err.println("[tourserver] " + ex.getRequestURI() + " failed: " + t);
			t.printStackTrace();
			try {
				if (call == null || !call.answered()) {
					ex.sendResponseHeaders(500, -1);
				}
			} catch (IOException ignored) {
				// the client is gone
			}
		} finally {
			ex.close();
			if (verbose) {
				System.err.println("[tourserver] " + ex.getRequestMethod() + " "
						+ ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI() + " -> " + status);
			}
		}
	}

	private void listen() throws IOException {
		ExecutorService pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "tourserver");
			t.setDaemon(true);
			return t;
		});
		final InetAddress loopback = InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 });
		// The servers are started from a daemon thread: their dispatcher threads take its daemon
		// state, so a running server does not keep the JVM from ending (main() waits itself).
		final IOException[] failure = new IOException[1];
		Thread starter = new Thread(() -> {
			for (int port : PORTS) {
				try {
					HttpServer s = HttpServer.create(new InetSocketAddress(loopback, port), 64);
					s.createContext("/", this::dispatch);
					s.setExecutor(pool);
					s.start();
					servers.add(s);
				} catch (BindException e) {
					System.err.println("[tourserver] port " + port + " not bound: " + e.getMessage());
				} catch (IOException e) {
					failure[0] = e;
				}
			}
		}, "tourserver-start");
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IOException(e);
		}
		if (failure[0] != null) {
			throw failure[0];
		}
		if (servers.isEmpty()) {
			throw new BindException("tourserver: none of the ports could be bound");
		}
	}

	// ------------------------------------------------------------------ entry points

	/**
	 * Starts the server once per JVM; later calls (also from another class loader, such as a
	 * Robolectric sandbox) return at once.
	 */
	public static void start() {
		synchronized (System.getProperties()) {
			if (instance != null || System.getProperty(RUNNING) != null) {
				return;
			}
			if (System.getProperty("java.awt.headless") == null) {
				System.setProperty("java.awt.headless", "true");
			}
			try {
				TourServer s = new TourServer(findDataDir());
				s.listen();
				instance = s;
			} catch (BindException e) {
				if (!answering()) {
					throw new IllegalStateException(e);
				}
				System.err.println("[tourserver] another process already serves 127.0.0.1; using it");
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty(RUNNING, "127.0.0.1");
		}
	}

	/** True when a tourserver (of another process) answers on the loopback ports. */
	private static boolean answering() {
		for (int port : PORTS) {
			try {
				java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
						"http://127.0.0.1:" + port + "/__server/table?name=version").openConnection();
				c.setConnectTimeout(2000);
				c.setReadTimeout(2000);
				if (c.getResponseCode() == 200) {
					return true;
				}
			} catch (IOException e) {
				// try the next port
			}
		}
		return false;
	}

	/** The running server's data (null when this class loader did not start it). */
	public static State data() {
		return instance == null ? null : instance.state;
	}

	public static TourServer instance() {
		return instance;
	}

	static File findDataDir() {
		String prop = System.getProperty("tourserver.data");
		if (prop != null) {
			return new File(prop);
		}
		for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile()) {
			File f = new File(d, "stubs/server/data");
			if (f.isDirectory()) {
				return f;
			}
		}
		try {
			File code = new File(TourServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			for (File d = code; d != null; d = d.getParentFile()) {
				File f = new File(d, "stubs/server/data");
				if (f.isDirectory()) {
					return f;
				}
			}
		} catch (URISyntaxException | RuntimeException e) {
			// fall through
		}
		throw new IllegalStateException("tourserver: data folder stubs/server/data not found; set -Dtourserver.data");
	}

	/** Starts the server and keeps the process running. */
	public static void main(String[] args) throws InterruptedException {
		start();
		JSONObject info = new JSONObject(true);
		info.put("ports", PORTS);
		info.put("data", instance == null ? "" : instance.state.dataDir().getAbsolutePath());
		System.out.println("[tourserver] listening on 127.0.0.1 " + info);
		new CountDownLatch(1).await();
	}
}
