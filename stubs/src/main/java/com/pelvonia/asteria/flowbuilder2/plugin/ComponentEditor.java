// Stand-in for the flow builder host program, which no part holds.
package com.pelvonia.asteria.flowbuilder2.plugin;

import com.pelvonia.asteria.flowbuilder2.event.BaseObjectUndoableEvent;

/**
 * The editor a component kind opens when its component is double-clicked on a flow.
 */
public abstract class ComponentEditor {

	/** Opens the editor on the event's component, read-only when the event is not editable. */
	public void onDoubleClick(BaseObjectUndoableEvent e) {
		doAction(e, e.isEditable());
	}

	/**
	 * Edits the event's component, adding the undoable edits of each change to the event.
	 */
	protected abstract void doAction(BaseObjectUndoableEvent e, boolean bEditable);
}
