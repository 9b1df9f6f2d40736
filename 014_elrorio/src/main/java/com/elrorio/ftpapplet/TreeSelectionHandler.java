package com.elrorio.ftpapplet;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class TreeSelectionHandler implements TreeSelectionListener {

	final TreeButtonPanel owner;

	TreeSelectionHandler(TreeButtonPanel treebuttonpanel) {
		owner = treebuttonpanel;

	}

	public void valueChanged(TreeSelectionEvent treeselectionevent) {

		FileTreeNode filetreenode = (FileTreeNode) treeselectionevent.getPath().getLastPathComponent();

		if (filetreenode.isRoot()) {
			TreeButtonPanel.getRenameButton(owner).setEnabled(false);
			TreeButtonPanel.getRefreshButton(owner).setEnabled(false);
			TreeButtonPanel.getDeleteButton(owner).setEnabled(false);
			TreeButtonPanel.getMoveButton(owner).setEnabled(true);

		} else if (filetreenode.isDirectory()) {
			TreeButtonPanel.getRenameButton(owner).setEnabled(false);
			TreeButtonPanel.getMoveButton(owner).setEnabled(false);
			TreeButtonPanel.getDeleteButton(owner).setEnabled(false);
			TreeButtonPanel.getRefreshButton(owner).setEnabled(true);

		} else {
			TreeButtonPanel.getRenameButton(owner).setEnabled(true);
			TreeButtonPanel.getRefreshButton(owner).setEnabled(true);
			TreeButtonPanel.getDeleteButton(owner).setEnabled(true);
			TreeButtonPanel.getMoveButton(owner).setEnabled(true);

		}

	}

}
