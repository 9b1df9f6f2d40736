package com.elrorio.inet.mft.subsystems.dropzone;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionChangeListener implements ListSelectionListener {

    final DropZonePanel owner;

    SelectionChangeListener(DropZonePanel owner) {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent e) {
        owner.updateButtonStates();
    }
}
