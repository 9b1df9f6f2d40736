package com.elrorio.ftpapplet;

import javax.swing.tree.DefaultMutableTreeNode;

class FlaggedTreeNode extends DefaultMutableTreeNode {

	FlaggedTreeNode(DirectoryBrowserDialog owner, Object userObject) {
		super(userObject);
		this.owner = owner;
	}

	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	public boolean isFlagged() {
		return flagged;
	}

	private boolean flagged;

	final DirectoryBrowserDialog owner;
}
