package com.example.shunda.entity;

/**
 * 评论列表 分页
 *
 */
public class PageModle extends BasePage<pageModelItem> {
}
