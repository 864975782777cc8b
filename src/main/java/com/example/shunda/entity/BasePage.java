/*
 * Holds one page of a list from the server, together with its current page number and total page
 * count.
 */
package com.example.shunda.entity;

import java.util.List;

/**
 * 列表分页
 *
 */
public class BasePage<T> {
	private List<T> list;//	列表
	private int currentPage;//	当前页
	private int totalPages;//	总页数
	public List<T> getList() {
		return list;
	}
	public int getCurrentPage() {
		return currentPage;
	}
	/**
	 * currentPage is the only field with a setter.
	 */
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
	public int getTotalPages() {
		return totalPages;
	}
}
