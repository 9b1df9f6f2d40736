package com.elrorio.ftpapplet.config;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * 
 * This is the TREECELLEDITOR that adds a focus listener to the
 * text field used for editing.
 *
 */
class FocusTreeCellEditor extends DefaultTreeCellEditor {
	FocusTreeCellEditor(TreePanel panel, JTree tree, DefaultTreeCellRenderer renderer) {
		super(tree, renderer);
		this.owner = panel;
	}

	/**
	 * If the editor component is an EditorContainer whose first child is a
	 * DefaultTextField, a TreeRenameListener is added to that text field as
	 * focus listener.
	 */
	@Override
	public Component getTreeCellEditorComponent(JTree jtree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
		Component c = super.getTreeCellEditorComponent(jtree, value, isSelected, expanded, leaf, row);
		if (c instanceof EditorContainer) {
			Component child = ((EditorContainer) c).getComponent(0);
			if (child != null) {
				if (child instanceof DefaultTextField) {
					DefaultTextField edittingField = (DefaultTextField) child;
					edittingField.addFocusListener(new TreeRenameListener(this));
				}
			}
		}
		return c;
	}

	final TreePanel owner;

}
