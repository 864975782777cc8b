/*
 * Stands in for the app's real server, which these machines lack: sysinfo.do, the notices a member
 * gets (greetings after a follow, comments and replies, ride requests and their answers), their
 * details, and the author's accept / refuse of a ride request.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Data.Member;
import stubserver.Data.Notice;
import stubserver.Data.Order;
import stubserver.Data.Refused;

final class SysInfo {
	private final Data data;

	SysInfo(Data data) {
		this.data = data;
	}

	Object call(String method, Req r) {
		switch (method) {
		case "sysattentionlist":
			return list(Data.GREETING, r);
		case "syscommentlist":
			return list(Data.COMMENT, r);
		case "sysorderlist":
			return list(Data.ORDER, r);
		case "sysinfodelete":
			return delete(r);
		case "sysattentiondetail":
			notice(r).read = true;
			return "已读";
		case "syscommentdetail": {
			Notice n = notice(r);
			if (!n.systype.equals(Data.COMMENT)) {
				throw new Refused("消息不存在");
			}
			n.read = true;
			return Data.obj("blogModel", Data.postView(n.post, n.owner, r), "pageModel", Data.commentPage(n.post, r));
		}
		case "sysorderdetail":
			return orderdetail(notice(r), r);
		case "sysorderupdate":
		case "sysorderjujue":
			data.answer(data.orderOf(r.need("ordermsgid")), method.equals("sysorderupdate"));
			return method.equals("sysorderupdate") ? "已接受" : "已拒绝";
		default:
			throw new Refused("未知的请求");
		}
	}

	private Notice notice(Req r) {
		return data.noticeOf(data.member(r.need("memberid")), r.need("sysinfoid"));
	}

	/** The member's notices of one kind, newest first (entity.AttentionModle / CommentlistModle). */
	private Object list(String systype, Req r) {
		Member me = data.member(r.need("memberid"));
		List<Object> l = new ArrayList<>();
		for (int i = data.notices.size() - 1; i >= 0; i--) {
			Notice n = data.notices.get(i);
			if (n.owner == me && n.systype.equals(systype)) {
				Map<String, Object> row = Data.brief(n.from, r);
				row.put("sysinfoid", n.id);
				row.put("showtime", Data.timeshow(n.time));
				row.put("readflag", n.read ? "1" : "0");
				row.put("ordertype", n.ordertype);
				l.add(row);
			}
		}
		return l;
	}

	private Object delete(Req r) {
		Member me = data.member(r.need("memberid"));
		String systype = r.need("systype");
		if (!systype.matches("[123]")) {
			throw new Refused("参数错误");
		}
		data.notices.removeIf(n -> n.owner == me && n.systype.equals(systype));
		return "清空成功";
	}

	/**
	 * A ride notice: its post and the requests on it the member may see (all of them for the
	 * post's author, one's own otherwise), each with its state (orderstatus = orderflag).
	 */
	private Object orderdetail(Notice n, Req r) {
		if (!n.systype.equals(Data.ORDER)) {
			throw new Refused("消息不存在");
		}
		List<Object> l = new ArrayList<>();
		for (Order o : data.orders.values()) {
			if (o.post == n.post && (o.a == n.owner || o.p == n.owner)) {
				Map<String, Object> row = Data.brief(o.p, r);
				row.put("ordermsgid", o.id);
				row.put("orderstatus", o.flag);
				row.put("timeshow", Data.timeshow(o.time));
				l.add(row);
			}
		}
		return Data.obj("blogModel", Data.postView(n.post, n.owner, r), "blogOrderStatusModelList", l);
	}
}
