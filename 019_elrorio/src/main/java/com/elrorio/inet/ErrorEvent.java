package com.elrorio.inet;

import java.util.EventObject;

/**
 * 
 * <code>ErrorEvent</code>
 * <p/>
 * Event carrying a text description.
 *
 */
public class ErrorEvent extends EventObject {

	/**
	 * Additional description.
	 */
	private String message;

	/**
	 * Creates new {@code ErrorEvent}.
	 * @param source source
	 * @param message additional description
	 */
	public ErrorEvent(Object source, String message) {
		super(source);
		this.message = message;
	}

	/**
	 * Returns additional description.
	 * @return additional description
	 */
	public String getMessage() {
		return message;
	}
}
