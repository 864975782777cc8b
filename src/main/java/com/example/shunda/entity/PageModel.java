package com.example.shunda.entity;

/**
 * 首页 动态列表 分页
 *
 */
public class PageModel extends BasePage<ListHome> {
}
