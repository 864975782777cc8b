package com.example.shunda.entity;

import java.util.List;

/**
 * 订单列表 分页
 *
 */
public class OrderPageModle {
	private List<OrderModle> list;//	订单列表
	private int currentPage;//	当前页
	private int totalPages;//	总页数
	public List<OrderModle> getList() {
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
