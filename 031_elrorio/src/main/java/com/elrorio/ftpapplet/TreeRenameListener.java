package com.elrorio.ftpapplet;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.TreePath;

class TreeRenameListener implements FocusListener {
    final TreeEditorOwner owner;
	private SessionNode editedNode;
	private TreePath selectedPath;

	TreeRenameListener(TreeEditorOwner owner) {
		this.owner = owner;
	}

	public void focusGained(FocusEvent event) {
		selectedPath = owner.browser.defaultValue.getSelectionPath();
		editedNode = new SessionNode((SessionNode) selectedPath.getLastPathComponent());
	}

	public void focusLost(FocusEvent event) {
		try {
			if (owner.browser.statusPanel.findNode(editedNode.getHost()) != null) {
				String newLabel = ((DefaultTreeCellEditor.DefaultTextField) event.getSource()).getText();
				SessionNode node = (owner.browser.statusPanel.findNode(editedNode.getHost()));
				if (!newLabel.equals(editedNode.getHost())) {
					owner.browser.statusPanel.renameNode(editedNode, -1, newLabel);
					editedNode.setHost(newLabel);
					node.setHost(newLabel);
					owner.browser.statusPanel.reload();
				}
			}
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(null, ex.getMessage());
		}
	}

}
