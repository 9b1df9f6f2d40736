package com.elrorio.inet.mft.management.client.gui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class TreeSelectionHandler implements TreeSelectionListener {
    
    final ExpressionEditorPanel owner;
    
    TreeSelectionHandler(ExpressionEditorPanel owner) {
        this.owner = owner;
    }    
    
    public void valueChanged(TreeSelectionEvent event) {
        ExpressionEditorPanel.dispatchSelection(owner, event);
    }       
}
