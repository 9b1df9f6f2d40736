package com.elrorio.ftpapplet;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

class RootSelectionListener implements TreeSelectionListener {
    final DirectoryTreePanel panel;

    RootSelectionListener(DirectoryTreePanel panel) {
        this.panel = panel;
    }

    @Override
    public void valueChanged(TreeSelectionEvent tse) {
        TreePath path = tse.getPath();
        ConnectionSettings toks = (ConnectionSettings) path.getLastPathComponent();
        if (toks.isRoot()) {
            panel.fireListeners();
        }
    }
}
