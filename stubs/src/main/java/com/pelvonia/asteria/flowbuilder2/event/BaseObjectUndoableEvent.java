// Stand-in for the flow builder host program, which no part holds.
package com.pelvonia.asteria.flowbuilder2.event;

import com.pelvonia.asteria.flowbuilder2.base.BaseObject;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

/**
 * An action on an object of a flow (such as opening its editor), which gathers the undoable
 * edits of what it changes; the host puts them on its undo manager as one edit.
 */
public class BaseObjectUndoableEvent {
	private final BaseObject _baseObject;
	private final Object _baseHolder;
	private final boolean _editable;
	private final CompoundEdit _undo = new CompoundEdit();

	/**
	 * @param baseObject the object acted on
	 * @param baseHolder what holds it (its flow)
	 * @param editable whether the object may be changed
	 */
	public BaseObjectUndoableEvent(BaseObject baseObject, Object baseHolder, boolean editable) {
		_baseObject = baseObject;
		_baseHolder = baseHolder;
		_editable = editable;
	}

	public BaseObject getBaseObject() {
		return _baseObject;
	}

	public Object getBaseHolder() {
		return _baseHolder;
	}

	public boolean isEditable() {
		return _editable;
	}

	/** Null edits are skipped. */
	public void addUndo(UndoableEdit edit) {
		if (edit != null) {
			_undo.addEdit(edit);
		}
	}

	/** The edits gathered, as one edit. */
	public CompoundEdit getUndo() {
		return _undo;
	}
}
