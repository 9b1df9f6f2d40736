// Stand-in for the flow builder host program (its GUI library), which no part holds.
package com.pelvonia.gui.property;

/**
 * Helpers for properties.
 */
public class PropertyUtil {
	private PropertyUtil() {
	}

	/**
	 * The property that holds the value itself. The properties of this stand-in wrap no other
	 * property, so each is its own naked property.
	 */
	public static Property getNakedProperty(Property prop) {
		return prop;
	}
}
