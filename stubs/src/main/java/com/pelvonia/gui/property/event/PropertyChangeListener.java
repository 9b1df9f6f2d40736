// Stand-in for the flow builder host program (its GUI library), which no part holds.
package com.pelvonia.gui.property.event;

/**
 * Told of a property's change: propertyChanging before the value is taken (it may veto it),
 * propertyChanged after.
 */
public interface PropertyChangeListener {
	public void propertyChanging(PropertyChangeEvent event) throws PropertyChangeVetoException;

	public void propertyChanged(PropertyChangeEvent event);
}
