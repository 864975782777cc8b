/*
 * Holds ten String fields with a getter and setter apiece and no checks or conversions, so any
 * value, null included, is stored and returned exactly as given.
 */
package com.example.shunda.entity;

/**
 * 我的关注
 *
 */
public class AttentionModle {
	private String age;
	private String headpic;
	private String huanxinusername;
	private String memberid;
	/**
	 * sex is kept as a String here while HxUserBean keeps it as an int, so moving values between
	 * the two needs a conversion.
	 */
	private String sex;
	private String showtime;
	private String sysinfoid;
	private String username;
	private String readflag;
	private String ordertype;
	/**
	 * The readflag and ordertype accessors come first but behave like the rest: each returns or
	 * replaces its field with no copying or checks.
	 */
	public String getReadflag() {
		return readflag;
	}
	public void setReadflag(String readflag) {
		this.readflag = readflag;
	}
	public String getOrdertype() {
		return ordertype;
	}
	public void setOrdertype(String ordertype) {
		this.ordertype = ordertype;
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
