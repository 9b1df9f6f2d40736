package com.elrorio.inet.mft.management.client.gui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class TreeSelectionHandler implements TreeSelectionListener {
    final ExpressionEditorPanel2 owner;

    TreeSelectionHandler(final ExpressionEditorPanel2 owner) {
        super();
        this.owner = owner;
    }

    public void valueChanged(TreeSelectionEvent event) {
        ExpressionEditorPanel2.selectionChanged(owner, event);
    }
}
