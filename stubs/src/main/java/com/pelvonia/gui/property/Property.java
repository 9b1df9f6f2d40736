// Stand-in for the flow builder host program (its GUI library), which no part holds.
package com.pelvonia.gui.property;

import com.pelvonia.gui.property.event.PropertyChangeEvent;
import com.pelvonia.gui.property.event.PropertyChangeListener;
import com.pelvonia.gui.property.event.PropertyChangeVetoException;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

/**
 * A named, editable value of an object of the flow builder (its owner). A change is offered to
 * the listeners first (any may veto it), then taken, and comes back as an undoable edit that
 * holds the listeners' edits too.
 */
public class Property {
	private final String _name;
	private final Object _owner;
	private Object _value;
	private final List<PropertyChangeListener> _listeners = new ArrayList<PropertyChangeListener>();

	public Property(String name, Object owner, Object value) {
		_name = name;
		_owner = owner;
		_value = value;
	}

	public String getName() {
		return _name;
	}

	public Object getOwner() {
		return _owner;
	}

	public Object getValue() {
		return _value;
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		_listeners.add(l);
	}

	public String getValueAsString() {
		return _value == null ? null : _value.toString();
	}

	/**
	 * Takes the text as a value of the kind the property holds (a number, a flag or a text).
	 */
	public UndoableEdit setValueAsString(String s) throws PropertyException {
		Object value = s;
		try {
			if (_value instanceof Long) {
				value = Long.valueOf(s.trim());
			} else if (_value instanceof Integer) {
				value = Integer.valueOf(s.trim());
			} else if (_value instanceof Boolean) {
				value = Boolean.valueOf(s.trim());
			}
		} catch (RuntimeException e) {
			throw new PropertyException(_name + ": " + s);
		}
		return setValue(value);
	}

	/**
	 * Returns null when the value does not change.
	 */
	public UndoableEdit setValue(Object value) throws PropertyException {
		Object old = _value;
		if (Objects.equals(old, value)) {
			return null;
		}
		PropertyChangeEvent event = new PropertyChangeEvent(this, old, value);
		for (PropertyChangeListener l : new ArrayList<PropertyChangeListener>(_listeners)) {
			l.propertyChanging(event);
		}
		_value = value;
		for (PropertyChangeListener l : new ArrayList<PropertyChangeListener>(_listeners)) {
			l.propertyChanged(event);
		}
		CompoundEdit edit = event.getUndo();
		edit.addEdit(new ValueEdit(old, value));
		edit.end();
		return edit;
	}

	/** Sets the value on undo or redo; the listeners are told, and may not veto. */
	private void restore(Object value) {
		PropertyChangeEvent event = new PropertyChangeEvent(this, _value, value);
		for (PropertyChangeListener l : new ArrayList<PropertyChangeListener>(_listeners)) {
			try {
				l.propertyChanging(event);
			} catch (PropertyChangeVetoException e) {
				// an undo or redo is not refused
			}
		}
		_value = value;
		for (PropertyChangeListener l : new ArrayList<PropertyChangeListener>(_listeners)) {
			l.propertyChanged(event);
		}
	}

	private class ValueEdit extends AbstractUndoableEdit {
		private static final long serialVersionUID = 1L;
		private final Object _old;
		private final Object _new;

		ValueEdit(Object oldValue, Object newValue) {
			_old = oldValue;
			_new = newValue;
		}

		public void undo() throws CannotUndoException {
			super.undo();
			restore(_old);
		}

		public void redo() throws CannotRedoException {
			super.redo();
			restore(_new);
		}
	}
}
