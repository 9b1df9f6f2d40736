package com.elrorio.inet.http;

import java.util.EventObject;

/**
 * When an event occurs, this object is created to represent it.
 */

public class HttpDisconnectedEvent extends EventObject {
	private String url;

	/**
	 * The source is the Http object that fired the event; url is the request URL.
	 */
	public HttpDisconnectedEvent(Object obj, String url) {
		super(obj);
		this.url = url;
	}

	public String getURL() {
		return url;
	}
}
