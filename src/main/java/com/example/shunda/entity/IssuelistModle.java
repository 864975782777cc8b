/*
 * Adds the refresh time to a page of the user's own posts.
 */
package com.example.shunda.entity;

/**
 * 我的发布 列表 分页
 *
 */
public class IssuelistModle extends BasePage<IssuelistitemModle> {
	private String refreshtime;//	刷新时间
	public String getRefreshtime() {
		return refreshtime;
	}
}
