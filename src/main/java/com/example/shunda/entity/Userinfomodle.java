/*
 * Holds nine String fields and a List of blogpiclistuser entries with plain accessors;
 * Serializable, so an instance can be passed whole provided the list object is serializable as
 * well.
 */
package com.example.shunda.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 用户信息_个人资料
 */
public class Userinfomodle implements Serializable {
	private String age;//	用户年龄
	private String attentionflag;//	关注标识      0显示关注 1 显示取消关注 2显示自己
	private String headpic;//	头像
	private String huanxinusername;//	环信用户名
	private String memberid;//	用户id
	private String sex;//	用户性别 1=男 0=女
	private String sign;//	签名
	private String shundanumber;//	顺达号
	private String username;//	用户昵称
	/**
	 * The accessors store and return the caller's list object itself, so changes made through
	 * either side show in both.
	 */
	private List<blogpiclistuser> blogsimpleModelList;//	发布信息列表
	
	
	
	/**
	 * blogpiclistuser is Serializable, which lets this list's elements serialize with the rest; a
	 * null list serializes as null.
	 */
	public List<blogpiclistuser> getBlogsimpleModelList() {
		return blogsimpleModelList;
	}

	public void setBlogsimpleModelList(
			List<blogpiclistuser> blogsimpleModelList) {
		this.blogsimpleModelList = blogsimpleModelList;
	}

	/**
	 * Getters return null for any field never set, because no field has an initializer.
	 */
	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getAttentionflag() {
		return attentionflag;
	}

	public void setAttentionflag(String attentionflag) {
		this.attentionflag = attentionflag;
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

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getShundanumber() {
		return shundanumber;
	}

	public void setShundanumber(String shundanumber) {
		this.shundanumber = shundanumber;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	
	
	
}
