/*
 * Holds a single String, blogpic, with plain accessors; Serializable so lists of it can serialize.
 */
package com.example.shunda.entity;

import java.io.Serializable;

public class blogpiclistuser implements Serializable {
	private String blogpic;

	public String getBlogpic() {
		return blogpic;
	}

	public void setBlogpic(String blogpic) {
		this.blogpic = blogpic;
	}

}
