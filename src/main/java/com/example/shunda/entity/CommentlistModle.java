/*
 * Holds nine String values for one row shown by PlusAdater, which passes headpic to the image
 * loader and shows username, showtime and age as text.
 */
package com.example.shunda.entity;

/**
 * 评论列表
 *
 */
public class CommentlistModle {
	/**
	 * Eight fields are public and can be read or written directly as well as through the
	 * accessors; readflag alone is private.
	 */
	public String age;
	public String headpic;
	public String huanxinusername;
	public String memberid;
	public String sex;
	public String showtime;
	public String sysinfoid;
	public String username;
	/**
	 * PlusAdater shows its badge only when this equals "0" and compares sex with "1"; both must be
	 * non-null for records it displays.
	 */
	private String readflag;
	public String getReadflag() {
		return readflag;
	}
	public void setReadflag(String readflag) {
		this.readflag = readflag;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getHeadpic() {
		return headpic;
	}
	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}
	public String getHuanxinusername() {
		return huanxinusername;
	}
	public void setHuanxinusername(String huanxinusername) {
		this.huanxinusername = huanxinusername;
	}
	public String getMemberid() {
		return memberid;
	}
	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getShowtime() {
		return showtime;
	}
	public void setShowtime(String showtime) {
		this.showtime = showtime;
	}
	public String getSysinfoid() {
		return sysinfoid;
	}
	public void setSysinfoid(String sysinfoid) {
		this.sysinfoid = sysinfoid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	
	

}
