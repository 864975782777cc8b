/*
 * Holds one picture's id and address; it implements Serializable so it can go through Java
 * serialization.
 */
package com.example.shunda.entity;

import java.io.Serializable;

/**
 * 一张图片
 *
 */
public class blogpicList implements Serializable {
	private String id;//	图片id
	private String pic;//	图片地址
	public String getId() {
		return id;
	}
	public String getPic() {
		return pic;
	}
}
