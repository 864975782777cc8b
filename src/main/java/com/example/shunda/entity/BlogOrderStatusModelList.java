/*
 * Holds nine String fields with a getter and setter apiece and no other logic; values are stored
 * and returned exactly as set, null included.
 */
package com.example.shunda.entity;

public class BlogOrderStatusModelList {
private String age;
private String headpic;
private String huanxinusername;
private String memberid;
private String ordermsgid;
/**
 * orderstatus is free text; no set of allowed values is enforced here.
 */
private String orderstatus;
private String sex;
/**
 * The time field is named timeshow here, whereas AttentionModle and CommentlistModle call theirs
 * showtime, so mapping code must use the matching name.
 */
private String timeshow;
private String username;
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
public String getOrdermsgid() {
	return ordermsgid;
}
public void setOrdermsgid(String ordermsgid) {
	this.ordermsgid = ordermsgid;
}
public String getOrderstatus() {
	return orderstatus;
}
public void setOrderstatus(String orderstatus) {
	this.orderstatus = orderstatus;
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
public String getUsername() {
	return username;
}
public void setUsername(String username) {
	this.username = username;
}

}
