/*
 * Stand-in server for the app's outside servers, run on this machine (stubs/hosts maps their names
 * to 127.0.0.1): the forum API and image host, the update address, the share endpoint on port 80,
 * and the statistics endpoints on port 8081. Answers are computed from the data files in
 * stubs/data; what the share and statistics endpoints receive is kept and printed.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubServer {

	/** Forms received by the statistics endpoints, each with its "path". */
	public static final List<Map<String, String>> STATS = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** Posts received by the share endpoint: its text fields and "picSize". */
	public static final List<Map<String, String>> SHARES = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** What the statistics endpoints answer. */
	public static volatile String statsAnswer = "ok";
	/** While true the forum API answers 503. */
	public static volatile boolean forumDown;

	private static final Path DATA = Paths.get(System.getProperty("stubs.dir", "stubs"), "data");
	private static boolean started;

	public static void main(String[] args) throws IOException {
		start();
	}

	public static synchronized void start() throws IOException {
		if (started) {
			return;
		}
		try {
			HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			web.createContext("/mm/", StubServer::forum);
			web.createContext("/x/", StubServer::picture);
			web.createContext("/update/", StubServer::update);
			web.createContext("/api/t/add_pic", StubServer::share);
			web.setExecutor(Executors.newCachedThreadPool());
			web.start();
			HttpServer stats = HttpServer.create(new InetSocketAddress("127.0.0.1", 8081), 0);
			stats.createContext("/mobile/", StubServer::stats);
			stats.setExecutor(Executors.newCachedThreadPool());
			stats.start();
		} catch (BindException e) {
			System.out.println("stub server: ports already served here (" + e.getMessage() + ")");
		}
		started = true;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (raw == null || raw.isEmpty()) {
			return map;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return map;
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void sendJson(HttpExchange ex, JSONObject json) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static JSONObject forumData() throws Exception {
		return new JSONObject(new String(Files.readAllBytes(DATA.resolve("forum.json")), StandardCharsets.UTF_8));
	}

	private static void forum(HttpExchange ex) throws IOException {
		try {
			if (forumDown) {
				send(ex, 503, "text/plain", new byte[0]);
				return;
			}
			JSONObject data = forumData();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			String path = ex.getRequestURI().getPath();
			JSONObject answer = new JSONObject().put("statecode", 0);
			if (path.endsWith("/app_tags.php")) {
				JSONArray tags = new JSONArray();
				JSONArray all = data.getJSONArray("tags");
				for (int i = 0; i < all.length(); i++) {
					JSONObject tag = all.getJSONObject(i);
					tags.put(new JSONObject().put("id", tag.getInt("id")).put("tag", tag.getString("tag")).put("title", tag.getString("title")));
				}
				answer.put("data", tags);
			} else if (path.endsWith("/app_getdata.php")) {
				List<JSONObject> albums = new ArrayList<JSONObject>();
				JSONArray all = data.getJSONArray("albums");
				for (int i = 0; i < all.length(); i++) {
					JSONObject album = all.getJSONObject(i);
					if (!q.containsKey("tag") || hasTag(album, Integer.parseInt(q.get("tag")))) {
						albums.add(album);
					}
				}
				int start = Integer.parseInt(q.getOrDefault("start", "0"));
				int limit = Integer.parseInt(q.getOrDefault("limit", "10"));
				JSONArray thread = new JSONArray();
				for (int i = start; i < Math.min(albums.size(), start + limit); i++) {
					JSONObject album = albums.get(i);
					thread.put(new JSONObject().put("tid", album.getString("tid")).put("subject", album.getString("subject"))
							.put("author", album.getString("author")).put("post_img", album.getJSONArray("pictures").getString(0))
							.put("post_img_width", album.getString("width")).put("post_img_height", album.getString("height"))
							.put("dateline", album.getString("dateline")));
				}
				answer.put("data", new JSONObject().put("total", albums.size()).put("thread", thread));
			} else if (path.endsWith("/app_detail.php")) {
				JSONObject album = findAlbum(data, q.get("aid"));
				if (album == null) {
					answer.put("statecode", 1);
				} else {
					JSONArray pictures = album.getJSONArray("pictures");
					answer.put("aid", album.getString("tid")).put("tid", album.getInt("board"))
							.put("imagelist", new JSONObject().put("total", pictures.length())
									.put("subject", album.getString("subject")).put("imglist", pictures));
				}
			} else {
				send(ex, 404, "text/plain", new byte[0]);
				return;
			}
			sendJson(ex, answer);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", new byte[0]);
		}
	}

	private static boolean hasTag(JSONObject album, int tag) throws Exception {
		JSONArray tags = album.getJSONArray("tags");
		for (int i = 0; i < tags.length(); i++) {
			if (tags.getInt(i) == tag) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject findAlbum(JSONObject data, String aid) throws Exception {
		JSONArray all = data.getJSONArray("albums");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("tid").equals(aid)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	/** /x/<size>/auto/<file> serves stubs/data/pictures/<file>. */
	private static void picture(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		serveFile(ex, DATA.resolve("pictures").resolve(path.substring(path.lastIndexOf('/') + 1)), "image/png");
	}

	/** /update/files/<file> serves stubs/data/<file>; any other address the update description. */
	private static void update(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.startsWith("/update/files/")) {
			serveFile(ex, DATA.resolve(path.substring("/update/files/".length())), "application/vnd.android.package-archive");
		} else {
			serveFile(ex, DATA.resolve("update.xml"), "text/xml");
		}
	}

	private static void serveFile(HttpExchange ex, Path file, String type) throws IOException {
		if (file.getFileName().toString().contains("..") || !Files.isRegularFile(file)) {
			send(ex, 404, "text/plain", new byte[0]);
		} else {
			send(ex, 200, type, Files.readAllBytes(file));
		}
	}

	private static byte[] readBody(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static void stats(HttpExchange ex) throws IOException {
		Map<String, String> form = query(new String(readBody(ex), StandardCharsets.UTF_8));
		form.put("path", ex.getRequestURI().getPath());
		STATS.add(form);
		System.out.println("stub statistics received " + form + ", answered " + statsAnswer);
		send(ex, 200, "text/plain", statsAnswer.getBytes(StandardCharsets.UTF_8));
	}

	/** Takes a multipart post: its text fields, and the size of its file part as picSize. */
	private static void share(HttpExchange ex) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] body = readBody(ex);
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0];
		String text = new String(body, StandardCharsets.ISO_8859_1);
		Map<String, String> received = new LinkedHashMap<String, String>();
		for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue;
			}
			String headers = part.substring(0, headerEnd);
			String value = part.substring(headerEnd + 4, part.length() - 2);
			int nameAt = headers.indexOf("name=\"") + 6;
			String name = headers.substring(nameAt, headers.indexOf('"', nameAt));
			if (headers.contains("filename=")) {
				received.put("picSize", String.valueOf(value.length()));
			} else {
				received.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
		SHARES.add(received);
		System.out.println("stub share received " + received);
		try {
			sendJson(ex, new JSONObject().put("ret", 0).put("msg", "ok").put("data",
					new JSONObject().put("id", String.valueOf(SHARES.size())).put("text", received.get("content"))));
		} catch (Exception e) {
			send(ex, 500, "text/plain", new byte[0]);
		}
	}
}
