package com.elrorio.inet.mft.subsystems.dropzone;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ZoneSelectionListener implements ListSelectionListener {

    final DropZonePanel owner;

    ZoneSelectionListener(DropZonePanel owner) {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent e) {
        owner.updateButtonStates();
    }

}
