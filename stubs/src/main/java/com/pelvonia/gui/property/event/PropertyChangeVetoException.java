// Stand-in for the flow builder host program (its GUI library), which no part holds.
package com.pelvonia.gui.property.event;

import com.pelvonia.gui.property.PropertyException;

/**
 * Thrown by a listener's propertyChanging to refuse the new value: the property keeps its old one.
 */
public class PropertyChangeVetoException extends PropertyException {
	private static final long serialVersionUID = 1L;

	public PropertyChangeVetoException() {
		super("The change was vetoed");
	}
}
