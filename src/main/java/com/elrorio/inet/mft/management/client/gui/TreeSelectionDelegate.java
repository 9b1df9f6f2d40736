package com.elrorio.inet.mft.management.client.gui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class TreeSelectionDelegate implements TreeSelectionListener {
    final ExpressionEditor owner;

    TreeSelectionDelegate(ExpressionEditor editor) {
        owner = editor;
    }

    public void valueChanged(TreeSelectionEvent event) {
        ExpressionEditor.dispatchSelection(owner, event);
    }
}
