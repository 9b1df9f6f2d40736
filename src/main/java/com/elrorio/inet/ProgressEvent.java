package com.elrorio.inet;

import java.util.EventObject;

/**
 * 
 * <code>ProgressEvent</code>
 * <p/>
 * Event carrying a text description.
 *
 */
public class ProgressEvent extends EventObject {

	/**
	 * Additional description.
	 */
	private String message;

	/**
	 * Creates new {@code ProgressEvent}.
	 * @param source source
	 * @param message additional description
	 */
	public ProgressEvent(Object source, String message) {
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
