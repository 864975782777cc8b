/*
 * Stands in for the app's real server, which these machines lack. It runs on the JDK's HttpServer
 * on 127.0.0.1; the app reaches it through the JVM proxy setting (http.proxyHost/http.proxyPort),
 * so requests arrive in proxy form (http://203.0.113.10/Shunda/api/member.do?method=login).
 *
 * Dispatch: the path's last segment (member.do, blog.do, sysinfo.do, picUploadJson.do) and the
 * "method" parameter, whatever comes before (/Shunda/api/, /app/api/). Requests are form posts;
 * picUploadJson.do is multipart with the field "file" and answers the stored file's path relative
 * to /Shunda/ ("upload/12.png"), which a GET of /Shunda/upload/12.png then serves. Seed pictures
 * are named pic/RRGGBB.png and served as a square PNG of that colour.
 *
 * Every answer: HTTP 200, [{"response":"success","msg":...}] or [{"response":"error","msg":"<why>"}].
 * Lists: msg {currentPage (1-based, as sent in "currentPage"), totalPages, refreshtime (millis; sent
 * back with later pages, items newer than it stay out), list}, 10 rows a page; an empty result is a
 * success with an empty list. Picture fields are absolute URLs on the host the app asked for.
 * Flags are strings: sex "1" man / "0" woman; type "1" verified car owner; orderflag "0" asked,
 * "1" accepted, "2" refused, "-1" cancelled; notice readflag "0" unread / "1" read; ordertype of a
 * ride notice "3" asked, "4" accepted, "5" refused. Distances (haversine from lat/lng) are answered
 * in km with one decimal where the screen shows 千米 (post lists, post detail), in metres elsewhere.
 *
 * searchbloglist filters (ScreenActivity rows; 0 = 不限 in each):
 *   sextype      1 男 (author's sex "1"), 2 女 (sex "0")
 *   usertype     1 车主 (author verified, type "1"), 2 乘客 (not verified)
 *   timetype     author registered (注册时间) within 1 一周内 (7 days), 2 一个月内 (30), 3 三个月内 (90)
 *   distancetype 1 1公里内, 2 5公里内
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class ShundaServer {
	private static final Pattern SEED_PIC = Pattern.compile("pic/([0-9a-fA-F]{6})\\.png");
	private static final Pattern UPLOAD = Pattern.compile("upload/(\\d+\\.[A-Za-z0-9]{1,5})");
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Data data = new Data();
	private final Members members = new Members(data);
	private final Blogs blogs = new Blogs(data);
	private final SysInfo sysinfo = new SysInfo(data);
	private final Path uploads;

	private ShundaServer(int port, Path seedJson) throws IOException {
		data.load(seedJson);
		uploads = Files.createTempDirectory("shunda-uploads");
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
	}

	public static ShundaServer start(int port, Path seedJson) {
		try {
			return new ShundaServer(port, seedJson);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
		try (var files = Files.list(uploads)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				Files.delete(f);
			}
			Files.delete(uploads);
		} catch (IOException e) {
			// a leftover temp dir is harmless
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try (ex) {
			URI uri = ex.getRequestURI();
			String path = uri.getPath();
			String last = path.substring(path.lastIndexOf('/') + 1);
			if (!last.endsWith(".do")) {
				serveFile(ex, path);
				return;
			}
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			Map<String, String> params = new HashMap<>();
			parseForm(uri.getRawQuery(), params);
			if (!type.startsWith("multipart/")) {
				parseForm(new String(body, StandardCharsets.UTF_8), params);
			}
			String host = uri.getHost() != null ? uri.getRawAuthority() : ex.getRequestHeaders().getFirst("Host");
			Req r = new Req(params, "http://" + host + "/Shunda/");
			String method = r.s("method");
			Map<String, Object> answer = new LinkedHashMap<>();
			synchronized (data) {
				try {
					Object msg;
					switch (last) {
					case "member.do":
						msg = members.call(method, r);
						break;
					case "blog.do":
						msg = blogs.call(method, r);
						break;
					case "sysinfo.do":
						msg = sysinfo.call(method, r);
						break;
					case "picUploadJson.do":
						msg = upload(body, type);
						break;
					default:
						throw new Data.Refused("未知的请求");
					}
					answer.put("response", "success");
					answer.put("msg", msg);
				} catch (Data.Refused e) {
					answer.put("response", "error");
					answer.put("msg", e.getMessage());
				}
			}
			send(ex, "application/json;charset=UTF-8",
					GSON.toJson(Collections.singletonList(answer)).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		}
	}

	private static void parseForm(String raw, Map<String, String> into) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, bytes.length);
		ex.getResponseBody().write(bytes);
	}

	// ---- pictures ----

	/** Stores the multipart part "file" and answers its path relative to /Shunda/. */
	private String upload(byte[] body, String type) throws IOException {
		int b = type.indexOf("boundary=");
		if (b < 0) {
			throw new Data.Refused("上传失败");
		}
		String boundary = type.substring(b + 9).replace("\"", "").split(";")[0].trim();
		byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, first, 0);
		int partStart = at < 0 ? -1 : at + first.length + 2;
		while (partStart > 0) {
			int headEnd = indexOf(body, blank, partStart);
			int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
			if (next < 0) {
				break;
			}
			String head = new String(body, partStart, headEnd - partStart, StandardCharsets.UTF_8);
			Matcher name = Pattern.compile("(?<!file)name=\"([^\"]*)\"").matcher(head);
			if (name.find() && name.group(1).equals("file")) {
				Matcher fn = Pattern.compile("filename=\"[^\"]*?\\.([A-Za-z0-9]{1,5})\"").matcher(head);
				String file = data.nextId() + "." + (fn.find() ? fn.group(1).toLowerCase() : "jpg");
				Files.write(uploads.resolve(file), Arrays.copyOfRange(body, headEnd + 4, next));
				return "upload/" + file;
			}
			partStart = next + delim.length + 2;
		}
		throw new Data.Refused("没有收到文件");
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private void serveFile(HttpExchange ex, String path) throws IOException {
		int s = path.indexOf("/Shunda/");
		String rel = s >= 0 ? path.substring(s + 8) : path.substring(1);
		Matcher seed = SEED_PIC.matcher(rel), up = UPLOAD.matcher(rel);
		if (seed.matches()) {
			BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			var g = img.createGraphics();
			g.setColor(new Color(Integer.parseInt(seed.group(1), 16)));
			g.fillRect(0, 0, 64, 64);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			send(ex, "image/png", out.toByteArray());
		} else if (up.matches() && Files.exists(uploads.resolve(up.group(1)))) {
			String name = up.group(1);
			send(ex, name.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(uploads.resolve(name)));
		} else {
			ex.sendResponseHeaders(404, -1);
		}
	}
}
