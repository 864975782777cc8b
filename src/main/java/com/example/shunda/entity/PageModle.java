package com.example.shunda.entity;

import java.util.List;

/**
 * 评论列表 分页
 *
 */
public class PageModle {
	private List<pageModelItem> list;//	评论列表
	private int currentPage;//	当前页
	private int totalPages;//	总页数
	public List<pageModelItem> getList() {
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
