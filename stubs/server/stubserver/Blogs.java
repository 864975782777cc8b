/*
 * Stands in for the app's real server, which these machines lack: blog.do (the nearby, filtered,
 * friends' and one member's posts, a post's detail and comments, likes, ride requests and the
 * order list). The filter values of searchbloglist are listed in ShundaServer's top comment.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import stubserver.Data.Comment;
import stubserver.Data.Member;
import stubserver.Data.Order;
import stubserver.Data.Post;
import stubserver.Data.Refused;

final class Blogs {
	/** timetype 1..3: registered within this many days. */
	private static final long[] REG_DAYS = { 0, 7, 30, 90 };
	/** distancetype 1..2: at most this many metres away. */
	private static final long[] RANGE = { 0, 1000, 5000 };

	private final Data data;

	Blogs(Data data) {
		this.data = data;
	}

	Object call(String method, Req r) {
		switch (method) {
		case "bloglist":
			return feed(r, p -> true, true);
		case "searchbloglist":
			return feed(r, filter(r), true);
		case "friendbloglist": {
			Member me = data.member(r.need("memberid"));
			return feed(r, p -> data.follows(me, p.author) && data.follows(p.author, me), false);
		}
		case "mybloglist":
			return mybloglist(data.member(r.need("memberid")), r);
		case "blogdetail": {
			Member me = data.member(r.need("memberid"));
			Post p = data.post(r.need("blogid"));
			p.readcount++;
			Map<String, Object> post = Data.postView(p, me, r);
			post.put("distance", km(distance(p, r))); // the detail shows it in 千米
			return Data.obj("blogModel", post, "pageModel", Data.commentPage(p, r));
		}
		case "blogcomment":
			return comment(r);
		case "blogcommentmorelist":
			data.member(r.need("memberid"));
			return Data.commentPage(data.post(r.need("blogid")), r);
		case "bloglike":
		case "cancelbloglike":
			return like(method.equals("bloglike"), r);
		case "ordersend":
			data.order(data.post(r.need("blogid")), data.member(r.need("pmemberid")));
			return "请求已发送";
		case "orderlist":
			return orderlist(data.member(r.need("memberid")), r);
		case "updateorderflag":
			return cancelOrder(r);
		default:
			throw new Refused("未知的请求");
		}
	}

	/** Posts passing the filter, up to refreshtime: nearest first, or newest first; one page. */
	private Object feed(Req r, Predicate<Post> keep, boolean nearest) {
		Member me = data.member(r.need("memberid"));
		long cut = r.refreshtime();
		List<Post> posts = Data.newest(data.posts.values(), p -> p.time <= cut && keep.test(p), p -> p.time);
		if (nearest) {
			posts.sort(Comparator.comparingLong(p -> distance(p, r)));
		}
		List<Object> list = new ArrayList<>();
		for (Post p : posts) {
			Map<String, Object> post = Data.postView(p, me, r);
			post.put("distance", km(distance(p, r))); // the lists show it in 千米
			list.add(post);
		}
		return Data.page(list, r);
	}

	private long distance(Post p, Req r) {
		return Data.metres(r.num("lat"), r.num("lng"), p.lat, p.lng);
	}

	private static String km(long metres) {
		return String.format(Locale.ROOT, "%.1f", metres / 1000.0);
	}

	private Predicate<Post> filter(Req r) {
		int sex = choice(r, "sextype", 2), user = choice(r, "usertype", 2);
		int time = choice(r, "timetype", 3), dist = choice(r, "distancetype", 2);
		long now = System.currentTimeMillis();
		return p -> (sex == 0 || p.author.sex.equals(sex == 1 ? "1" : "0"))
				&& (user == 0 || p.author.type.equals("1") == (user == 1))
				&& (time == 0 || p.author.regtime >= now - REG_DAYS[time] * Data.DAY)
				&& (dist == 0 || distance(p, r) <= RANGE[dist]);
	}

	private static int choice(Req r, String key, int max) {
		int v = (int) r.num(key);
		if (v < 0 || v > max) {
			throw new Refused("筛选条件错误");
		}
		return v;
	}

	/** msg is [author (IssuerModle), page of the author's posts (IssuelistModle)], newest first. */
	private Object mybloglist(Member m, Req r) {
		long cut = r.refreshtime();
		List<Object> list = new ArrayList<>();
		for (Post p : Data.newest(data.posts.values(), p -> p.author == m && p.time <= cut, p -> p.time)) {
			list.add(Data.obj("blogid", p.id, "blogcontent", p.content, "blogtime", String.valueOf(p.time),
					"blogpicList", Data.pics(p.pics, r)));
		}
		return Arrays.asList(Data.brief(m, r), Data.page(list, r));
	}

	/** A comment, or a reply when pcommentid names a comment of the same post ("0": none). */
	private Object comment(Req r) {
		Post p = data.post(r.need("blogid"));
		Member me = data.member(r.need("memberid"));
		String text = r.s("commentcontent").trim();
		if (text.isEmpty()) {
			throw new Refused("请填写评论内容");
		}
		String pid = r.s("pcommentid").trim();
		Comment replied = null;
		if (!pid.isEmpty() && !pid.equals("0")) {
			replied = data.comments.get(pid);
			if (replied == null || !p.comments.contains(replied)) {
				throw new Refused("回复的评论不存在");
			}
		}
		data.comment(p, me, text, replied);
		return "评论成功";
	}

	private Object like(boolean like, Req r) {
		Post p = data.post(r.need("blogid"));
		Member me = data.member(r.need("memberid"));
		if (like ? !p.likes.add(me) : !p.likes.remove(me)) {
			throw new Refused(like ? "已经赞过了" : "还没有赞过");
		}
		return like ? "点赞成功" : "已取消赞";
	}

	/** The member's answered or cancelled orders, as author (a) or asker (p), newest first. */
	private Object orderlist(Member me, Req r) {
		List<Object> list = new ArrayList<>();
		for (Order o : Data.newest(data.orders.values(), o -> (o.a == me || o.p == me) && !o.flag.equals("0"),
				o -> o.time)) {
			list.add(Data.obj("ordermsgid", o.id, "orderflag", o.flag, "timeshow", Data.timeshow(o.time),
					"amemberid", o.a.id, "ausername", o.a.username, "amemberheadpic", r.url(o.a.headpic),
					"aage", Data.age(o.a), "asex", o.a.sex, "ahuanxinusername", o.a.hxUser,
					"aattentionflag", data.follows(me, o.a) ? "1" : "0",
					"pmemberid", o.p.id, "pusername", o.p.username, "pmemberheadpic", r.url(o.p.headpic),
					"page", Data.age(o.p), "psex", o.p.sex, "phuanxinusername", o.p.hxUser,
					"pattentionflag", data.follows(me, o.p) ? "1" : "0"));
		}
		return Data.page(list, r);
	}

	/** The asker withdraws a request (orderflag -1), asked or already accepted. */
	private Object cancelOrder(Req r) {
		Order o = data.orderOf(r.need("ordermsgid"));
		if (!r.need("orderflag").equals("-1")) {
			throw new Refused("参数错误");
		}
		if (!o.flag.equals("0") && !o.flag.equals("1")) {
			throw new Refused(o.flag.equals("-1") ? "订单已取消" : "请求已被拒绝");
		}
		o.flag = "-1";
		return "取消成功";
	}
}
