package com.elrorio.inet.mft.subsystems;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionHandler implements ListSelectionListener {
    
    SelectionHandler(DebugFlags owner) {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent event) {
        owner.selectionChanged();
    }

    final DebugFlags owner;
}
