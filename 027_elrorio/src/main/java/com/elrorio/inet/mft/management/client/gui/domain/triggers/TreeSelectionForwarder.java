package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class TreeSelectionForwarder implements TreeSelectionListener {

    final ExpressionPanel panel;

    TreeSelectionForwarder(ExpressionPanel panel) {
        this.panel = panel;
    }

    public void valueChanged(TreeSelectionEvent e) {
        ExpressionPanel.forwardTreeSelection(panel, e);
    }
}
