package com.example.shunda.entity;

import java.util.List;

/**
 * 用户 详细资料
 *
 */
public class DaitailinfoModle {
	private List<blogpicList> memberpicList;//	相册
	private String attentionflag;//	关注标识 0显示关注
	private String headpic;//	头像
	private String username;//	用户昵称
	private String bgpic;//	背景图
	private String shundanumber;//	顺达号
	private String age;//	年龄
	private String sex;//	性别 1=男 0=女
	private int star;//	星级
	private String sign;//	签名
	private String profession;//	职业
	private String useplace;//	常去地方
	private String likes;//	兴趣爱好
	private String emotion;//	情感状态
	private String birthday;//	生日
	private String height;//	身高
	private String carinfo;//	车型
	private String codenumber;//	身份证号
	private String regtime;//	注册时间
	private String type;//	类型 1=车主
	private String carpardflag;//	车主认证标识
	private List<blogpiclistuser> blogsimpleModelList;//	发布信息列表
	private String memberid;//	用户id
	public List<blogpicList> getMemberpicList() {
		return memberpicList;
	}
	public String getAttentionflag() {
		return attentionflag;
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
	public String getAge() {
		return age;
	}
	public String getSex() {
		return sex;
	}
	public int getStar() {
		return star;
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
	public String getBirthday() {
		return birthday;
	}
	public String getHeight() {
		return height;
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
	public String getType() {
		return type;
	}
	public String getCarpardflag() {
		return carpardflag;
	}
	public List<blogpiclistuser> getBlogsimpleModelList() {
		return blogsimpleModelList;
	}
	public String getMemberid() {
		return memberid;
	}
}
