/*
 * Commits in-place renames from the site tree's text editor. focusGained snapshots the selected
 * node as a copy, and focusLost compares the edited text with the copy's name. A changed name is
 * written through the handler, then applied to both the copy and the live node, and the tree is
 * refreshed. Any failure is shown in a message dialog.
 */
package com.elrorio.ftpapplet.config;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.TreePath;

class TreeRenameListener implements FocusListener {
    final FocusTreeCellEditor editor;
    private SiteProfile editedNode;
    private TreePath editedPath;

    TreeRenameListener(FocusTreeCellEditor editor) {
        this.editor = editor;
    }

    public void focusGained(FocusEvent focusEvent) {
        this.editedPath = this.editor.owner.tree.getSelectionPath();
        // A copy keeps the pre-edit name even if the live node changes during editing.
        this.editedNode = new SiteProfile((SiteProfile) this.editedPath.getLastPathComponent());
    }

    public void focusLost(FocusEvent focusEvent) {
        try {
            // Nothing happens when no node with the old name remains.
            if (this.editor.owner.context.findNode(this.editedNode.getName()) != null) {
                String stringValue = ((DefaultTreeCellEditor.DefaultTextField) focusEvent.getSource()).getText();
                SiteProfile node = this.editor.owner.context.findNode(this.editedNode.getName());
                try {
                    if (!stringValue.equals(this.editedNode.getName())) {
                        this.editor.owner.context.renameNode(this.editedNode, -1, stringValue);
                        this.editedNode.setName(stringValue);
                        node.setName(stringValue);
                        this.editor.owner.context.refresh();
                    }
                } catch (Exception exception) {
                    throw passThrough(exception);
                }
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, e.getMessage());
        }
    }

    private static Exception passThrough(Exception exception) {
        return exception;
    }
}
