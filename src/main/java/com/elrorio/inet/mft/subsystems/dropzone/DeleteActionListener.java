package com.elrorio.inet.mft.subsystems.dropzone;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteActionListener implements ActionListener {

    final DropZonePanel owner;

    DeleteActionListener(DropZonePanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.onRemove();
    }
}
