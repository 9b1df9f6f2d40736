// Stand-in for the flow builder host program, which no part holds.
package com.pelvonia.asteria.flowbuilder2.command;

import com.pelvonia.asteria.flowbuilder2.property.category.CategoryProperty;

import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * The undoable edit of replacing a CategoryProperty's rows: undo puts the old rows back, redo the
 * new ones.
 */
public class CategoryPropertyImportCommand extends AbstractUndoableEdit {
	private static final long serialVersionUID = 1L;

	private final CategoryProperty _property;
	private final List _oldList;
	private final List _newList;

	public CategoryPropertyImportCommand(CategoryProperty property, List oldList, List newList) {
		_property = property;
		_oldList = oldList;
		_newList = newList;
	}

	public void undo() throws CannotUndoException {
		super.undo();
		_property.setItemList(_oldList);
	}

	public void redo() throws CannotRedoException {
		super.redo();
		_property.setItemList(_newList);
	}
}
