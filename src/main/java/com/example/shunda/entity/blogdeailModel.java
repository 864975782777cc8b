/*
 * Holds sixteen String fields and a List of blogpicList entries, each with a plain getter and
 * setter and no other logic. Its fields match ListHome's one for one, but it is not Serializable,
 * so unlike ListHome it cannot go through Java serialization as it stands.
 */
package com.example.shunda.entity;

import java.util.List;

public class blogdeailModel {
	private String age;
	private String blogcontent;
	private String blogid;
	/**
	 * blogtype and type are separate fields; setting one leaves the other unchanged.
	 */
	private String blogtype;
	
	public String getBlogtype() {
		return blogtype;
	}

	public void setBlogtype(String blogtype) {
		this.blogtype = blogtype;
	}

	private String carinfo;
	private String commentcount;
	private String distance;
	private String headpic;
	private String huanxinusername;
	private String likeflag;
	private String memberid;
	/**
	 * commentcount, distance and readcount are text, so arithmetic on them needs parsing first,
	 * and a null or non-numeric value must be handled by the caller.
	 */
	private String readcount;
	/**
	 * Accessors are interleaved with field declarations; Java treats all members alike regardless
	 * of order.
	 */
	public String getMemberid() {
		return memberid;
	}

	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}

	private String sex;
	private String timeshow;
	private String type;
	private String username;

	public String getHuanxinusername() {
		return huanxinusername;
	}

	public void setHuanxinusername(String huanxinusername) {
		this.huanxinusername = huanxinusername;
	}

	public String getBlogcontent() {
		return blogcontent;
	}

	public void setBlogcontent(String blogcontent) {
		this.blogcontent = blogcontent;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getBlogid() {
		return blogid;
	}

	public void setBlogid(String blogid) {
		this.blogid = blogid;
	}

	public String getCarinfo() {
		return carinfo;
	}

	public void setCarinfo(String carinfo) {
		this.carinfo = carinfo;
	}

	public String getCommentcount() {
		return commentcount;
	}

	public void setCommentcount(String commentcount) {
		this.commentcount = commentcount;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}

	public String getLikeflag() {
		return likeflag;
	}

	public void setLikeflag(String likeflag) {
		this.likeflag = likeflag;
	}
	
	
	public String getReadcount() {
		return readcount;
	}

	public void setReadcount(String readcount) {
		this.readcount = readcount;
	}

	

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getTimeshow() {
		return timeshow;
	}

	public void setTimeshow(String timeshow) {
		this.timeshow = timeshow;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public List<blogpicList> getBlogpicList() {
		return blogpicList;
	}

	public void setBlogpicList(List<blogpicList> blogpicList) {
		this.blogpicList = blogpicList;
	}

	/**
	 * Package-private, so code in the same package can set it without the setter; it starts null,
	 * and the getter returns the same list object that was set.
	 */
	List<blogpicList> blogpicList;

}
