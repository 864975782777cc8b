/*
 * Holds blogcontent, blogid and blogtime as Strings plus a List of blogpicList entries, each with
 * a plain getter and setter.
 */
package com.example.shunda.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 发布内容JavaBean对象
 *
 */
public class IssuelistitemModle implements Serializable {
	private String blogcontent;
	private String blogid;
	private String blogtime;
	/**
	 * Serialization succeeds only if this list and its elements are serializable too; the getter
	 * hands back the same list object, not a copy.
	 */
	private List<blogpicList> blogpicList;
	public String getBlogcontent() {
		return blogcontent;
	}
	public void setBlogcontent(String blogcontent) {
		this.blogcontent = blogcontent;
	}
	public String getBlogid() {
		return blogid;
	}
	public void setBlogid(String blogid) {
		this.blogid = blogid;
	}
	public String getBlogtime() {
		return blogtime;
	}
	public void setBlogtime(String blogtime) {
		this.blogtime = blogtime;
	}
	
	public List<blogpicList> getBlogpicList() {
		return blogpicList;
	}
	
	public void setBlogpicList(List<blogpicList> blogpicList) {
		this.blogpicList = blogpicList;
	}
	
	
}
