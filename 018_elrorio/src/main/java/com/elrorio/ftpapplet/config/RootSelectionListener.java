/*
 * Notifies the TreePanel's listeners whenever the newly selected tree node is the root; every
 * selected node must be a SiteProfile, or the cast fails.
 */
package com.elrorio.ftpapplet.config;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class RootSelectionListener implements TreeSelectionListener {
    final TreePanel panel;

    RootSelectionListener(TreePanel treePanel) {
        this.panel = treePanel;
    }

    public void valueChanged(TreeSelectionEvent treeSelectionEvent) {
        if (((SiteProfile) treeSelectionEvent.getPath().getLastPathComponent()).isRoot()) {
            this.panel.notifyListeners();
        }
    }
}
