/*
 * Holds the full profile of another user, adding to UserInfo's fields the follow flag, personal
 * details, car owner flag and their posts.
 */
package com.example.shunda.entity;

import java.util.List;

/**
 * 用户 详细资料
 *
 */
public class DaitailinfoModle extends UserInfo {
	/**
	 * "0" means the follow button is shown.
	 */
	private String attentionflag;//	关注标识 0显示关注
	private String sign;//	签名
	private String profession;//	职业
	private String useplace;//	常去地方
	private String likes;//	兴趣爱好
	private String emotion;//	情感状态
	private String carinfo;//	车型
	private String codenumber;//	身份证号
	private String regtime;//	注册时间
	private String carpardflag;//	车主认证标识
	/**
	 * Each post entry uses the blogpiclistuser type.
	 */
	private List<blogpiclistuser> blogsimpleModelList;//	发布信息列表
	public String getAttentionflag() {
		return attentionflag;
	}
	public String getSign() {
		return sign;
	}
	public String getProfession() {
		return profession;
	}
	public String getUseplace() {
		return useplace;
	}
	public String getLikes() {
		return likes;
	}
	public String getEmotion() {
		return emotion;
	}
	public String getCarinfo() {
		return carinfo;
	}
	public String getCodenumber() {
		return codenumber;
	}
	public String getRegtime() {
		return regtime;
	}
	public String getCarpardflag() {
		return carpardflag;
	}
	public List<blogpiclistuser> getBlogsimpleModelList() {
		return blogsimpleModelList;
	}
}
