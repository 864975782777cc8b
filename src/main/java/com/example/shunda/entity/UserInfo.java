/*
 * Holds the user's own profile, including the album, head and background pictures, personal
 * details, star rating and member type; DaitailinfoModle extends it.
 */
package com.example.shunda.entity;

import java.util.List;

/**
 * 我的 个人资料
 *
 */
public class UserInfo {
	private List<blogpicList> memberpicList;//	相册
	private String headpic;//	头像
	private String username;//	用户昵称
	private String bgpic;//	背景图
	private String shundanumber;//	顺达号
	private String birthday;//	生日
	private String height;//	身高
	private String age;//	年龄
	private String sex;//	性别 1=男 0=女
	/**
	 * star is the only numeric field; all the others are strings or a list.
	 */
	private int star;//	星级
	private String type;//	类型 1=车主
	/**
	 * The album list above holds blogpicList entries.
	 */
	private String memberid;//	用户id
	public List<blogpicList> getMemberpicList() {
		return memberpicList;
	}
	public String getHeadpic() {
		return headpic;
	}
	public String getUsername() {
		return username;
	}
	public String getBgpic() {
		return bgpic;
	}
	public String getShundanumber() {
		return shundanumber;
	}
	public String getBirthday() {
		return birthday;
	}
	public String getHeight() {
		return height;
	}
	public String getAge() {
		return age;
	}
	public String getSex() {
		return sex;
	}
	public int getStar() {
		return star;
	}
	public String getType() {
		return type;
	}
	public String getMemberid() {
		return memberid;
	}
}
