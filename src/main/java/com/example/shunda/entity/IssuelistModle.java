package com.example.shunda.entity;

import java.util.List;

/**
 * 我的发布 列表 分页
 *
 */
public class IssuelistModle {
	private List<IssuelistitemModle> list;//	发布列表
	private int currentPage;//	当前页
	private int totalPages;//	总页数
	private String refreshtime;//	刷新时间
	public List<IssuelistitemModle> getList() {
		return list;
	}
	public int getCurrentPage() {
		return currentPage;
	}
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
	public int getTotalPages() {
		return totalPages;
	}
	public String getRefreshtime() {
		return refreshtime;
	}
}
