// Stand-in for the flow builder host program (its GUI library), which no part holds.
package com.pelvonia.gui.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * The undo manager of the flow being edited. While it undoes or redoes an edit, inProcess() is
 * true, so that listeners that record edits of their own do not record them again.
 */
public class UndoManager extends javax.swing.undo.UndoManager {
	private static final long serialVersionUID = 1L;

	private static UndoManager _current;

	private boolean _inProcess;

	/** The undo manager of the current flow, or null when no flow is open. */
	public static UndoManager getCurrentUndoManager() {
		return _current;
	}

	public static void setCurrentUndoManager(UndoManager manager) {
		_current = manager;
	}

	public boolean inProcess() {
		return _inProcess;
	}

	public synchronized void undo() throws CannotUndoException {
		_inProcess = true;
		try {
			super.undo();
		} finally {
			_inProcess = false;
		}
	}

	public synchronized void redo() throws CannotRedoException {
		_inProcess = true;
		try {
			super.redo();
		} finally {
			_inProcess = false;
		}
	}
}
