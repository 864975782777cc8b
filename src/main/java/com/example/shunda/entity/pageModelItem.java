/*
 * Holds one comment: who wrote it, who it replies to, the writer's photo, sex and age, plus the
 * time text and content.
 */
package com.example.shunda.entity;

/**
 * 一条评论
 *
 */
public class pageModelItem {
	private String blogcommentid;//	评论id
	private String memberid;//	评论人id
	private String username;//	评论人昵称
	/**
	 * Holds the name of the person this comment replies to.
	 */
	private String replyusername;//	被回复人昵称
	private String headpic;//	头像
	private String sex;//	性别 1=男 0=女
	private String age;//	年龄
	private String timeshow;//	评论时间
	private String commentcontent;//	评论内容
	public String getBlogcommentid() {
		return blogcommentid;
	}
	public String getMemberid() {
		return memberid;
	}
	public String getUsername() {
		return username;
	}
	public String getReplyusername() {
		return replyusername;
	}
	public String getHeadpic() {
		return headpic;
	}
	public String getSex() {
		return sex;
	}
	public String getAge() {
		return age;
	}
	public String getTimeshow() {
		return timeshow;
	}
	public String getCommentcontent() {
		return commentcontent;
	}
}
