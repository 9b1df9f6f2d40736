package com.elrorio.inet;

import java.util.EventObject;

/**
 * 
 * <code>StatusEvent</code>
 * <p/>
 * Event carrying a text description.
 *
 */
public class StatusEvent extends EventObject {

	/**
	 * Additional description.
	 */
	private String message;

	/**
	 * Creates new {@code StatusEvent}.
	 * @param source source
	 * @param message additional description
	 */
	public StatusEvent(Object source, String message) {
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
