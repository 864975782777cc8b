package com.example.shunda.entity;

import java.util.List;

/**
 * 首页 动态列表 分页
 *
 */
public class PageModel {
	private List<ListHome> list;//	动态列表
	private int currentPage;//	当前页
	private int totalPages;//	总页数
	public List<ListHome> getList() {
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
}
