/*
 * Checked exception with an optional detail message, passed to the superclass.
 */
package com.example.shunda.Tool.brand.widget;

public class ContactItemException extends Exception {
	public ContactItemException() {
		super();
	}

	public ContactItemException(String detailMessage) {
		super(detailMessage);
	}
}
