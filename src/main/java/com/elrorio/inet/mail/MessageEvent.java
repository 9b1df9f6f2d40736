package com.elrorio.inet.mail;

import com.elrorio.inet.EmailMessage;

import java.util.EventObject;

public class MessageEvent extends EventObject {

	private EmailMessage message;

	/**
	 * Create a new <code>MessageEvent</code> instance.
	 * @param source Event source
	 * @param emailMsg EmailMessage
	 */
	public MessageEvent(Object source, EmailMessage emailMsg) {
		super(source);
		this.message=emailMsg;
	}

	/**
	 * Returns the EmailMessage
	 * @return EmailMessage
	 */
	public EmailMessage getMessage() {
		return message;
	}
}
