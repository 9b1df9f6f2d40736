package com.elrorio.ftpapplet;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

class FileTreeEditor extends DefaultTreeCellEditor {

    final DirectoryTreePanel panel;

    FileTreeEditor(final DirectoryTreePanel panel, JTree tree, DefaultTreeCellRenderer renderer) {
        super(tree, renderer);
        this.panel = panel;
    }

    @Override
    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row) {
        Component comp = super.getTreeCellEditorComponent(tree, value, selected, expanded, leaf, row);
        Component child;

        if (comp instanceof EditorContainer) {
            child = ((EditorContainer) comp).getComponent(0);
            if (child != null && child instanceof DefaultTextField) ((DefaultTextField) child).addFocusListener(new RenameFocusListener(this));
        }

        return comp;
    }
}
