package com.elrorio.ftpapplet;

import javax.swing.tree.DefaultMutableTreeNode;

class SelectableTreeNode extends DefaultMutableTreeNode {
	private boolean selected = false;
	final FileTreeDialog fileTreeDialog;

	SelectableTreeNode(FileTreeDialog fileTreeDialog, Object userObject) {
		super(userObject);
		this.fileTreeDialog = fileTreeDialog;
	}

	public void setSelected(boolean selection) {
		selected = selection;
	}

	public boolean getSelected() {
		return selected;
	}
}
