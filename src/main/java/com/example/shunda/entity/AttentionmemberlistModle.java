package com.example.shunda.entity;

/**
 * 关注 / 好友 / 粉丝 列表 分页
 *
 */
public class AttentionmemberlistModle extends BasePage<AttentionmemberlistItemModle> {
}
