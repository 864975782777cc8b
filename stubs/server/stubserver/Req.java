/*
 * Stands in for the app's real server, which these machines lack: one request's parameters
 * (query string and form body) and the address its picture URLs are built on.
 */
package stubserver;

import java.util.Map;

final class Req {
	private final Map<String, String> params;
	/** "http://<host the app asked for>/Shunda/": picture paths are answered relative to it. */
	private final String base;
	private final long now = System.currentTimeMillis();

	Req(Map<String, String> params, String base) {
		this.params = params;
		this.base = base;
	}

	/** The parameter, or "" when the app did not send it. */
	String s(String key) {
		String v = params.get(key);
		return v == null ? "" : v;
	}

	boolean has(String key) {
		return params.containsKey(key);
	}

	/** A parameter the endpoint cannot do without. */
	String need(String key) {
		String v = s(key).trim();
		if (v.isEmpty()) {
			throw new Data.Refused("参数不完整");
		}
		return v;
	}

	double num(String key) {
		try {
			return s(key).isEmpty() ? 0 : Double.parseDouble(s(key));
		} catch (NumberFormatException e) {
			throw new Data.Refused("参数错误");
		}
	}

	int currentPage() {
		return Math.max(1, (int) num("currentPage"));
	}

	/** The refreshtime the app sent back with a next page, else now: later items stay out of the pages. */
	long refreshtime() {
		long t = (long) num("refreshtime");
		return t > 0 ? t : now;
	}

	String url(String path) {
		return path.isEmpty() || path.startsWith("http") ? path : base + path;
	}
}
