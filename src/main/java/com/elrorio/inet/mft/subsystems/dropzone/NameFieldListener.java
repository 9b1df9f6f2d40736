package com.elrorio.inet.mft.subsystems.dropzone;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class NameFieldListener implements DocumentListener {

    final DropZoneDialog target;

    NameFieldListener(DropZoneDialog target) {
        this.target = target;
    }

    public void insertUpdate(DocumentEvent e) {
        target.onNameChanged();
    }

    public void removeUpdate(DocumentEvent e) {
        target.onNameChanged();
    }

    public void changedUpdate(DocumentEvent e) {
    }

}
