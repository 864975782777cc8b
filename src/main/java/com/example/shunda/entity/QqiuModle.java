/*
 * Holds one of the user's requests: the requester, the post and the order id. The flag field is
 * the only one the app can change, so it can record handling.
 */
package com.example.shunda.entity;

/**
 * 我的请求
 *
 */
public class QqiuModle {
	private String headpic;//	头像
	private String pic;//	图片
	private String blogcontent;//	发布内容
	private String username;//	用户昵称
	private String sex;//	性别 1=男 0=女
	private String age;//	年龄
	private String ordermsgid;//	订单id
	private String flag;//	处理标识
	private String memberid;//	用户id
	public String getHeadpic() {
		return headpic;
	}
	public String getPic() {
		return pic;
	}
	public String getBlogcontent() {
		return blogcontent;
	}
	public String getUsername() {
		return username;
	}
	public String getSex() {
		return sex;
	}
	public String getAge() {
		return age;
	}
	public String getOrdermsgid() {
		return ordermsgid;
	}
	public String getFlag() {
		return flag;
	}
	/**
	 * setFlag is the only setter, so an entry can be marked as handled locally.
	 */
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getMemberid() {
		return memberid;
	}
}
