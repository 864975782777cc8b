package com.example.shunda.entity;

/**
 * 发布人 资料
 *
 */
public class IssuerModle {
	/**
	 * Unlike the other user models, this one has no memberid.
	 */
	private String headpic;//	头像
	private String username;//	用户昵称
	private String sign;//	签名
	private String age;//	年龄
	private String sex;//	性别 1=男 0=女
	public String getHeadpic() {
		return headpic;
	}
	public String getUsername() {
		return username;
	}
	public String getSign() {
		return sign;
	}
	public String getAge() {
		return age;
	}
	public String getSex() {
		return sex;
	}
}
