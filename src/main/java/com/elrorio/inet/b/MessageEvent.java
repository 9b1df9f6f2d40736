package com.elrorio.inet.b;

import com.elrorio.inet.MimeMessage;

import java.util.EventObject;

/**
 * Pop3 client event: new message received Related Listener type is {@link Pop3Listener}
 */
public class MessageEvent extends EventObject {

	private MimeMessage message;

	public MessageEvent(Object source, MimeMessage message) {
		super(source);
		this.message = message;
	}

	/**
	 * Gets current message instance.
	 * 
	 * @return current message instance
	 */
	public MimeMessage getMessage() {
		return this.message;
	}
}
