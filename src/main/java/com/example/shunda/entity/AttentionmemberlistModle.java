package com.example.shunda.entity;

import java.util.List;

/**
 * 关注 / 好友 / 粉丝 列表 分页
 *
 */
public class AttentionmemberlistModle {
	private List<AttentionmemberlistItemModle> list;//	用户列表
	private int currentPage;//	当前页
	private int totalPages;//	总页数
	public List<AttentionmemberlistItemModle> getList() {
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
