package com.example.shunda.entity;

/**
 * 车型
 *
 */
public class CarinfoModle {
}
