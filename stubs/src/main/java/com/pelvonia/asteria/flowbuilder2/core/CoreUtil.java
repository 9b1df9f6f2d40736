// Stand-in for the flow builder host program, which no part holds.
package com.pelvonia.asteria.flowbuilder2.core;

import com.pelvonia.asteria.flowbuilder2.base.Link;
import com.pelvonia.asteria.flowbuilder2.flow.Flow;

import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

/**
 * Editing operations on flows.
 */
public class CoreUtil {
	private CoreUtil() {
	}

	/**
	 * Removes the links (Link objects) from the flow; undo puts them back.
	 */
	public static UndoableEdit removeLinks(final Flow flow, List links) {
		final List<Link> list = new ArrayList<Link>();
		for (Object o : links) {
			list.add((Link) o);
		}
		for (Link link : list) {
			flow.removeLink(link);
		}
		return new AbstractUndoableEdit() {
			private static final long serialVersionUID = 1L;

			public void undo() throws CannotUndoException {
				super.undo();
				for (int i = list.size() - 1; i >= 0; --i) {
					flow.addLink(list.get(i));
				}
			}

			public void redo() throws CannotRedoException {
				super.redo();
				for (Link link : list) {
					flow.removeLink(link);
				}
			}
		};
	}
}
