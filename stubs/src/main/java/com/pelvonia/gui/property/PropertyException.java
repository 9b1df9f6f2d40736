// Stand-in for the flow builder host program (its GUI library), which no part holds.
package com.pelvonia.gui.property;

/**
 * A property refused a value (or a listener vetoed it).
 */
public class PropertyException extends Exception {
	private static final long serialVersionUID = 1L;

	public PropertyException() {
		super();
	}

	public PropertyException(String message) {
		super(message);
	}
}
