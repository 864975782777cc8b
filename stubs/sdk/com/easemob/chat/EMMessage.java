package com.easemob.chat;

/**
 * Stand-in for the chat service SDK's message, which no registry serves:
 * one text and the chat user who sent it.
 */
public class EMMessage {

	private final String from;
	private final String text;

	EMMessage(String from, String text) {
		this.from = from;
		this.text = text;
	}

	public String getFrom() {
		return from;
	}

	public String getText() {
		return text;
	}
}
