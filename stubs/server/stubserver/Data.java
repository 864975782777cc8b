/*
 * Stands in for the app's real server, which these machines lack: the data it keeps in memory
 * (members, posts, comments, likes, follows, ride requests and the notices they raise), loaded
 * from a seed file at start, and the JSON views of it that the app's screens read.
 *
 * Seed (JSON): "members" [{mobile, password (plain; the app sends md5hex(md5hex(password))),
 * username, sex, birthday yyyy-MM-dd, height, sign, profession, useplace, likes, emotion, carinfo,
 * codenumber, type, carpardflag, star, regdays (registered that many days before start), headpic,
 * bgpic, pictures [path], huanxinusername, huanxinpwd}], "posts" [{mobile of the author, content,
 * blogtype, minutesago, lat, lng, pictures}], "follows" [[mobile, mobile followed]], "comments"
 * [{post (index in posts), mobile, text}], "orders" [{post, mobile of the asker, answer: "1"
 * accepted, "2" refused, "-1" cancelled, none: still asked}]. Only mobile is needed of a member.
 * Ids are handed out in that order from one counter: the seed's members get "1", "2", ...
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.ToLongFunction;

final class Data {
	static final int PAGE_SIZE = 10;
	static final long DAY = 24L * 3600 * 1000;
	/** Notice kinds (systype): greeting after a follow, comment or reply, ride request or its answer. */
	static final String GREETING = "1", COMMENT = "2", ORDER = "3";

	static final class Member {
		String id, mobile, pwd, username, sex, birthday, height, sign, profession, useplace, likes,
				emotion, carinfo, codenumber, type, carpardflag, headpic, bgpic, shundanumber, hxUser, hxPwd;
		int star;
		long regtime;
		final List<Pic> pics = new ArrayList<>();
	}

	static final class Pic {
		String id, path;
	}

	static final class Post {
		String id, content, blogtype;
		Member author;
		long time;
		double lat, lng;
		int readcount;
		final List<Pic> pics = new ArrayList<>();
		final Set<Member> likes = new HashSet<>();
		final List<Comment> comments = new ArrayList<>();
	}

	static final class Comment {
		String id, content;
		Member author, replyTo;
		long time;
	}

	/** A ride request: {@code a} is the post's author (asked), {@code p} the member who asks. */
	static final class Order {
		String id, flag;
		Post post;
		Member a, p;
		long time;
	}

	static final class Notice {
		String id, systype, ordertype = "";
		Member owner, from;
		Post post;
		boolean read;
		long time;
	}

	static final class Follow {
		Member from, to;
		long time;
	}

	final Map<String, Member> members = new LinkedHashMap<>();
	final Map<String, Post> posts = new LinkedHashMap<>();
	final Map<String, Order> orders = new LinkedHashMap<>();
	final Map<String, Comment> comments = new HashMap<>();
	final List<Notice> notices = new ArrayList<>();
	final List<Follow> follows = new ArrayList<>();
	final Map<String, String> codes = new HashMap<>();
	/** One counter for every kind of id, so an id of one kind never names a thing of another. */
	private int seq;

	String nextId() {
		return String.valueOf(++seq);
	}

	// ---- seed ----

	void load(Path seed) throws IOException {
		JsonObject root = JsonParser.parseString(Files.readString(seed, StandardCharsets.UTF_8)).getAsJsonObject();
		long now = System.currentTimeMillis();
		Map<String, Member> byMobile = new HashMap<>();
		for (JsonElement e : arr(root, "members")) {
			JsonObject o = e.getAsJsonObject();
			Member m = new Member();
			m.id = nextId();
			m.mobile = str(o, "mobile", "");
			m.pwd = md5(md5(str(o, "password", "")));
			m.username = str(o, "username", m.mobile);
			m.sex = str(o, "sex", "1");
			m.birthday = str(o, "birthday", "");
			m.height = str(o, "height", "");
			m.sign = str(o, "sign", "");
			m.profession = str(o, "profession", "");
			m.useplace = str(o, "useplace", "");
			m.likes = str(o, "likes", "");
			m.emotion = str(o, "emotion", "");
			m.carinfo = str(o, "carinfo", "");
			m.codenumber = str(o, "codenumber", "");
			m.type = str(o, "type", "0");
			m.carpardflag = str(o, "carpardflag", "0");
			m.headpic = str(o, "headpic", "");
			m.bgpic = str(o, "bgpic", "");
			m.shundanumber = str(o, "shundanumber", String.valueOf(100000 + members.size() + 1));
			m.hxUser = str(o, "huanxinusername", "sd" + m.mobile);
			m.hxPwd = str(o, "huanxinpwd", "hx" + m.mobile);
			m.star = o.has("star") ? o.get("star").getAsInt() : 3;
			m.regtime = now - (o.has("regdays") ? o.get("regdays").getAsLong() : 1) * DAY;
			members.put(m.id, m);
			byMobile.put(m.mobile, m);
		}
		for (JsonElement e : arr(root, "members")) {
			for (JsonElement p : arr(e.getAsJsonObject(), "pictures")) {
				seeded(byMobile, str(e.getAsJsonObject(), "mobile", "")).pics.add(pic(p.getAsString()));
			}
		}
		List<Post> seedPosts = new ArrayList<>();
		for (JsonElement e : arr(root, "posts")) {
			JsonObject o = e.getAsJsonObject();
			Post p = new Post();
			p.id = nextId();
			p.author = seeded(byMobile, str(o, "mobile", ""));
			p.content = str(o, "content", "");
			p.blogtype = str(o, "blogtype", "1");
			p.time = now - (o.has("minutesago") ? o.get("minutesago").getAsLong() : 0) * 60000;
			p.lat = o.get("lat").getAsDouble();
			p.lng = o.get("lng").getAsDouble();
			for (JsonElement pic : arr(o, "pictures")) {
				p.pics.add(pic(pic.getAsString()));
			}
			posts.put(p.id, p);
			seedPosts.add(p);
		}
		// what members did before start goes through the same rules and raises the same notices
		for (JsonElement e : arr(root, "follows")) {
			JsonArray a = e.getAsJsonArray();
			follow(seeded(byMobile, a.get(0).getAsString()), seeded(byMobile, a.get(1).getAsString()));
		}
		for (JsonElement e : arr(root, "comments")) {
			JsonObject o = e.getAsJsonObject();
			comment(seedPosts.get(o.get("post").getAsInt()), seeded(byMobile, str(o, "mobile", "")), str(o, "text", ""), null);
		}
		for (JsonElement e : arr(root, "orders")) {
			JsonObject o = e.getAsJsonObject();
			Order order = order(seedPosts.get(o.get("post").getAsInt()), seeded(byMobile, str(o, "mobile", "")));
			String answer = str(o, "answer", "0");
			if (answer.equals("1") || answer.equals("2")) {
				answer(order, answer.equals("1"));
			} else if (answer.equals("-1")) {
				order.flag = "-1";
			}
		}
	}

	private static Member seeded(Map<String, Member> byMobile, String mobile) {
		Member m = byMobile.get(mobile);
		if (m == null) {
			throw new IllegalArgumentException("seed names no member with mobile " + mobile);
		}
		return m;
	}

	private Pic pic(String path) {
		Pic p = new Pic();
		p.id = nextId();
		p.path = path;
		return p;
	}

	private static JsonArray arr(JsonObject o, String key) {
		return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
	}

	private static String str(JsonObject o, String key, String dflt) {
		return o.has(key) ? o.get(key).getAsString() : dflt;
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- lookups and rules shared by the endpoints and the seed ----

	Member member(String id) {
		Member m = members.get(id);
		if (m == null) {
			throw new Refused("用户不存在");
		}
		return m;
	}

	Post post(String id) {
		Post p = posts.get(id);
		if (p == null) {
			throw new Refused("该信息不存在");
		}
		return p;
	}

	Order orderOf(String id) {
		Order o = orders.get(id);
		if (o == null) {
			throw new Refused("订单不存在");
		}
		return o;
	}

	boolean follows(Member from, Member to) {
		for (Follow f : follows) {
			if (f.from == from && f.to == to) {
				return true;
			}
		}
		return false;
	}

	void follow(Member from, Member to) {
		if (from == to) {
			throw new Refused("不能关注自己");
		}
		if (follows(from, to)) {
			throw new Refused("已经关注了");
		}
		Follow f = new Follow();
		f.from = from;
		f.to = to;
		f.time = System.currentTimeMillis();
		follows.add(f);
		notice(to, from, GREETING, null);
	}

	Comment comment(Post post, Member author, String text, Comment replied) {
		Comment c = new Comment();
		c.id = nextId();
		c.author = author;
		c.replyTo = replied == null ? null : replied.author;
		c.content = text;
		c.time = System.currentTimeMillis();
		post.comments.add(c);
		comments.put(c.id, c);
		if (post.author != author) {
			notice(post.author, author, COMMENT, post);
		}
		if (c.replyTo != null && c.replyTo != author && c.replyTo != post.author) {
			notice(c.replyTo, author, COMMENT, post);
		}
		return c;
	}

	Order order(Post post, Member asker) {
		if (post.author == asker) {
			throw new Refused("不能顺搭自己的发布");
		}
		for (Order o : orders.values()) {
			if (o.post == post && o.p == asker && (o.flag.equals("0") || o.flag.equals("1"))) {
				throw new Refused("您已经发送过请求了");
			}
		}
		Order o = new Order();
		o.id = nextId();
		o.post = post;
		o.a = post.author;
		o.p = asker;
		o.flag = "0";
		o.time = System.currentTimeMillis();
		orders.put(o.id, o);
		notice(post.author, asker, ORDER, post).ordertype = "3";
		return o;
	}

	/** The author accepts ("1", notice ordertype 4) or refuses ("2", ordertype 5) a request. */
	void answer(Order o, boolean accept) {
		if (o.flag.equals("-1")) {
			throw new Refused("该请求已取消");
		}
		if (!o.flag.equals("0")) {
			throw new Refused("该请求已处理过了");
		}
		o.flag = accept ? "1" : "2";
		notice(o.p, o.a, ORDER, o.post).ordertype = accept ? "4" : "5";
	}

	Notice notice(Member owner, Member from, String systype, Post post) {
		Notice n = new Notice();
		n.id = nextId();
		n.owner = owner;
		n.from = from;
		n.systype = systype;
		n.post = post;
		n.time = System.currentTimeMillis();
		notices.add(n);
		return n;
	}

	Notice noticeOf(Member owner, String id) {
		for (Notice n : notices) {
			if (n.id.equals(id) && n.owner == owner) {
				return n;
			}
		}
		throw new Refused("消息不存在");
	}

	// ---- helpers for the views ----

	static String age(Member m) {
		try {
			return String.valueOf(Period.between(LocalDate.parse(m.birthday), LocalDate.now()).getYears());
		} catch (RuntimeException e) {
			return "";
		}
	}

	static String timeshow(long t) {
		return new SimpleDateFormat("M月d日 HH:mm").format(new Date(t));
	}

	/** Great-circle distance in metres (haversine, mean earth radius). */
	static long metres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return Math.round(2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h))));
	}

	/** The items kept, newest first; of two at the same time, the one added later comes first. */
	static <T> List<T> newest(Collection<T> items, Predicate<T> keep, ToLongFunction<T> time) {
		List<T> l = new ArrayList<>();
		for (T t : items) {
			if (keep.test(t)) {
				l.add(0, t);
			}
		}
		l.sort(Comparator.comparingLong(time).reversed());
		return l;
	}

	/** One page of {@code all}: currentPage (1-based, echoed), totalPages, refreshtime, list. */
	static Map<String, Object> page(List<?> all, Req r) {
		int cur = r.currentPage();
		int total = (all.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		int from = Math.min(all.size(), (cur - 1) * PAGE_SIZE);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("currentPage", cur);
		m.put("totalPages", total);
		m.put("refreshtime", r.refreshtime());
		m.put("list", new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE))));
		return m;
	}

	static List<Map<String, Object>> pics(List<Pic> pics, Req r) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Pic p : pics) {
			l.add(obj("id", p.id, "pic", r.url(p.path)));
		}
		return l;
	}

	/** A member as list rows and notices show them. */
	static Map<String, Object> brief(Member m, Req r) {
		return obj("memberid", m.id, "username", m.username, "headpic", r.url(m.headpic), "age", age(m),
				"sex", m.sex, "sign", m.sign, "huanxinusername", m.hxUser);
	}

	/** A post as the lists (ListHome) and the detail screens (blogdeailModel) read it. */
	static Map<String, Object> postView(Post p, Member asker, Req r) {
		Member a = p.author;
		return obj("blogid", p.id, "memberid", a.id, "username", a.username, "headpic", r.url(a.headpic),
				"age", age(a), "sex", a.sex, "type", a.type, "carinfo", a.carinfo, "huanxinusername", a.hxUser,
				"blogcontent", p.content, "blogtype", p.blogtype, "timeshow", timeshow(p.time),
				"distance", String.valueOf(metres(r.num("lat"), r.num("lng"), p.lat, p.lng)),
				"readcount", String.valueOf(p.readcount), "commentcount", String.valueOf(p.comments.size()),
				"likeflag", p.likes.contains(asker) ? "1" : "0", "blogpicList", pics(p.pics, r));
	}

	/** The first page (or the asked page) of a post's comments, newest first. */
	static Map<String, Object> commentPage(Post p, Req r) {
		List<Map<String, Object>> list = new ArrayList<>();
		long cut = r.refreshtime();
		for (int i = p.comments.size() - 1; i >= 0; i--) {
			Comment c = p.comments.get(i);
			if (c.time <= cut) {
				Map<String, Object> o = brief(c.author, r);
				o.put("blogcommentid", c.id);
				o.put("replyusername", c.replyTo == null ? "" : c.replyTo.username);
				o.put("commentcontent", c.content);
				o.put("timeshow", timeshow(c.time));
				list.add(o);
			}
		}
		return page(list, r);
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		}
		return m;
	}

	/** A refusal: the endpoint answers {"response":"error","msg":message}. */
	static final class Refused extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Refused(String msg) {
			super(msg, null, false, false);
		}
	}
}
