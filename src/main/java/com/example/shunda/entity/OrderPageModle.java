package com.example.shunda.entity;

/**
 * 订单列表 分页
 *
 */
public class OrderPageModle extends BasePage<OrderModle> {
}
