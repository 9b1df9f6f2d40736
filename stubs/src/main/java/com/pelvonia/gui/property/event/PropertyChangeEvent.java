// Stand-in for the flow builder host program (its GUI library), which no part holds.
package com.pelvonia.gui.property.event;

import com.pelvonia.gui.property.Property;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

/**
 * A change of a property's value. Listeners add the undoable edits of what they change along with
 * it, so that one undo takes back the value and their changes together.
 */
public class PropertyChangeEvent {
	private final Property _property;
	private final Object _oldValue;
	private final Object _newValue;
	private final CompoundEdit _undo = new CompoundEdit();

	public PropertyChangeEvent(Property property, Object oldValue, Object newValue) {
		_property = property;
		_oldValue = oldValue;
		_newValue = newValue;
	}

	public Property getProperty() {
		return _property;
	}

	public Object getOldValue() {
		return _oldValue;
	}

	public Object getNewValue() {
		return _newValue;
	}

	/** Null edits are skipped. */
	public void addUndo(UndoableEdit edit) {
		if (edit != null) {
			_undo.addEdit(edit);
		}
	}

	/** The edits added so far, as one edit (ended). */
	public CompoundEdit getUndo() {
		return _undo;
	}
}
