package com.example.shunda.entity;

/**
 * 关注 / 好友 / 粉丝 列表的一个用户
 *
 */
public class AttentionmemberlistItemModle {
	private String memberid;//	用户id
	private String headpic;//	头像
	private String username;//	用户昵称
	/**
	 * Age and sex are strings. Compare sex with "1" as text, not as a number.
	 */
	private String age;//	年龄
	private String sex;//	性别 1=男 0=女
	private String sign;//	签名
	public String getMemberid() {
		return memberid;
	}
	public String getHeadpic() {
		return headpic;
	}
	public String getUsername() {
		return username;
	}
	public String getAge() {
		return age;
	}
	public String getSex() {
		return sex;
	}
	public String getSign() {
		return sign;
	}
}
