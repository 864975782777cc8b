/*
 * Stands in for the app's real server, which these machines lack: member.do (login, password
 * reset by text-message code, profiles, profile edits and pictures, follows and the friend lists,
 * my pending ride requests).
 */
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import stubserver.Data.Follow;
import stubserver.Data.Member;
import stubserver.Data.Order;
import stubserver.Data.Pic;
import stubserver.Data.Post;
import stubserver.Data.Refused;

final class Members {
	/** The profile fields updateinfo takes, each under its own parameter name. */
	private static final String[] FIELDS = { "username", "sign", "profession", "useplace", "likes", "height",
			"codenumber", "headpic", "bgpic", "emotion", "birthday", "carinfo" };
	/** Userdater offers "add" until a member has this many pictures. */
	private static final int MAX_PICS = 6;

	private final Data data;
	private final Random random = new Random();

	Members(Data data) {
		this.data = data;
	}

	Object call(String method, Req r) {
		switch (method) {
		case "login":
			return login(r);
		case "sendcode":
			return sendcode(r);
		case "updatepwd":
			return updatepwd(r);
		case "personinfo":
			return profile(data.member(r.need("memberid")), null, r);
		case "persondetailinfo":
			return profile(data.member(r.need("memberid")), data.member(r.need("mymemberid")), r);
		case "personsimpleinfo":
			return simpleinfo(data.member(r.need("memberid")), data.member(r.need("loginmemberid")), r);
		case "updateinfo":
			return updateinfo(r);
		case "addpic":
		case "updatepic":
		case "deletepic":
			return pictures(method, r);
		case "attentionmember":
			data.follow(data.member(r.need("mymemberid")), data.member(r.need("attentionmemberid")));
			return "关注成功";
		case "cancelattentionmember":
			return unfollow(data.member(r.need("mymemberid")), data.member(r.need("attentionmemberid")));
		case "friendlist":
		case "attentionmemberlist":
		case "fanslist":
			return memberList(method, r);
		case "myshunda":
			return myshunda(data.member(r.need("memberid")), r);
		default:
			throw new Refused("未知的请求");
		}
	}

	private Member byMobile(String mobile) {
		for (Member m : data.members.values()) {
			if (m.mobile.equals(mobile)) {
				return m;
			}
		}
		throw new Refused("该手机号未注册");
	}

	private Object login(Req r) {
		Member m = byMobile(r.need("mobile"));
		if (!m.pwd.equals(r.s("pwd"))) {
			throw new Refused("密码错误");
		}
		return Data.obj("memberid", m.id, "huanxinusername", m.hxUser, "huanxinpwd", m.hxPwd);
	}

	/** Makes a 6-digit code for the mobile; a phone would get it by text, here it is printed. */
	private Object sendcode(Req r) {
		String mobile = r.need("mobile");
		if (!mobile.matches("1\\d{10}")) {
			throw new Refused("无效的手机号");
		}
		if (r.s("flag").equals("2")) {
			byMobile(mobile);
		}
		String code = String.format("%06d", random.nextInt(1000000));
		data.codes.put(mobile, code);
		System.out.println("验证码 " + mobile + ": " + code);
		return "验证码已发送";
	}

	private Object updatepwd(Req r) {
		Member m = byMobile(r.need("mobile"));
		String code = data.codes.get(m.mobile);
		if (code == null || !code.equals(r.s("code").trim())) {
			throw new Refused("验证码错误");
		}
		m.pwd = r.need("pwd");
		data.codes.remove(m.mobile);
		return "密码修改成功";
	}

	/** personinfo (asker null: my own page, entity.UserInfo) and persondetailinfo (DaitailinfoModle). */
	private Object profile(Member m, Member asker, Req r) {
		Map<String, Object> o = Data.obj("memberid", m.id, "username", m.username, "headpic", r.url(m.headpic),
				"bgpic", r.url(m.bgpic), "shundanumber", m.shundanumber, "birthday", m.birthday, "height",
				m.height, "age", Data.age(m), "sex", m.sex, "star", m.star, "type", m.type, "memberpicList",
				Data.pics(m.pics, r));
		if (asker != null) {
			o.putAll(Data.obj("attentionflag", data.follows(asker, m) ? "1" : "0", "sign", m.sign, "profession",
					m.profession, "useplace", m.useplace, "likes", m.likes, "emotion", m.emotion, "carinfo",
					m.carinfo, "codenumber", m.codenumber, "regtime", String.format("%tF", m.regtime),
					"carpardflag", m.carpardflag, "blogsimpleModelList", thumbs(m, r)));
		}
		return o;
	}

	/** personsimpleinfo: entity.Userinfomodle; attentionflag "1" when the asker follows the member. */
	private Object simpleinfo(Member m, Member asker, Req r) {
		Map<String, Object> o = Data.brief(m, r);
		o.put("shundanumber", m.shundanumber);
		o.put("attentionflag", data.follows(asker, m) ? "1" : "0");
		o.put("blogsimpleModelList", thumbs(m, r));
		return o;
	}

	/** The first picture of each of the member's latest posts (at most 4), for the thumbnail row. */
	private List<Object> thumbs(Member m, Req r) {
		List<Post> mine = Data.newest(data.posts.values(), p -> p.author == m && !p.pics.isEmpty(), p -> p.time);
		List<Object> l = new ArrayList<>();
		for (Post p : mine.subList(0, Math.min(4, mine.size()))) {
			l.add(Data.obj("blogpic", r.url(p.pics.get(0).path)));
		}
		return l;
	}

	private Object updateinfo(Req r) {
		Member m = data.member(r.need("memberid"));
		int changed = 0;
		for (String f : FIELDS) {
			if (!r.has(f)) {
				continue;
			}
			String v = r.s(f).trim();
			if (v.isEmpty()) {
				throw new Refused("请填写完整信息");
			}
			switch (f) {
			case "username": m.username = v; break;
			case "sign": m.sign = v; break;
			case "profession": m.profession = v; break;
			case "useplace": m.useplace = v; break;
			case "likes": m.likes = v; break;
			case "height": m.height = v; break;
			case "codenumber": m.codenumber = v; break;
			case "headpic": m.headpic = v; break;
			case "bgpic": m.bgpic = v; break;
			case "emotion": m.emotion = v; break;
			case "carinfo": m.carinfo = v; break;
			default:
				try {
					LocalDate.parse(v);
				} catch (RuntimeException e) {
					throw new Refused("生日格式不对");
				}
				m.birthday = v;
			}
			changed++;
		}
		if (changed == 0) {
			throw new Refused("没有要修改的资料");
		}
		return "修改成功";
	}

	/** addpic (pic), updatepic (picid, pic), deletepic (picid) on the member's own pictures. */
	private Object pictures(String method, Req r) {
		Member m = data.member(r.need("memberid"));
		if (method.equals("addpic")) {
			if (m.pics.size() >= MAX_PICS) {
				throw new Refused("最多上传" + MAX_PICS + "张照片");
			}
			Pic p = new Pic();
			p.id = data.nextId();
			p.path = r.need("pic");
			m.pics.add(p);
			return "上传成功";
		}
		String id = r.need("picid");
		for (Pic p : m.pics) {
			if (p.id.equals(id)) {
				if (method.equals("deletepic")) {
					m.pics.remove(p);
					return "删除成功";
				}
				p.path = r.need("pic");
				return "修改成功";
			}
		}
		throw new Refused("照片不存在");
	}

	private Object unfollow(Member from, Member to) {
		for (Follow f : data.follows) {
			if (f.from == from && f.to == to) {
				data.follows.remove(f);
				return "取消关注成功";
			}
		}
		throw new Refused("还没有关注");
	}

	/** friendlist (followed both ways), attentionmemberlist (whom I follow), fanslist (who follows me). */
	private Object memberList(String method, Req r) {
		Member me = data.member(r.need("memberid"));
		String name = r.s("username").trim();
		long cut = r.refreshtime();
		boolean fans = method.equals("fanslist"), friends = method.equals("friendlist");
		List<Object> list = new ArrayList<>();
		for (Follow f : Data.newest(data.follows, f -> (fans ? f.to : f.from) == me && f.time <= cut
				&& (fans ? f.from : f.to).username.contains(name) && (!friends || data.follows(f.to, me)), f -> f.time)) {
			list.add(Data.brief(fans ? f.from : f.to, r));
		}
		return Data.page(list, r);
	}

	/** My ride requests still waiting for an answer (entity.QqiuModle: the post and its author). */
	private Object myshunda(Member me, Req r) {
		List<Object> l = new ArrayList<>();
		for (Order o : Data.newest(data.orders.values(), o -> o.p == me && o.flag.equals("0"), o -> o.time)) {
			Map<String, Object> row = Data.brief(o.a, r);
			row.put("ordermsgid", o.id);
			row.put("flag", o.flag);
			row.put("blogcontent", o.post.content);
			row.put("pic", o.post.pics.isEmpty() ? "" : r.url(o.post.pics.get(0).path));
			l.add(row);
		}
		return l;
	}
}
