package com.elrorio.ftpapplet;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class RootSelectionListener
        implements TreeSelectionListener {
    final RemoteTreePanel panel;

    RootSelectionListener(RemoteTreePanel panel) {
        this.panel = panel;
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        SessionNode selectedNode = (SessionNode) e.getPath().getLastPathComponent();
        if (selectedNode.isRoot()) {
            this.panel.notifyListeners();
        }
    }
}
