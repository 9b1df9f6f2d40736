package com.elrorio.inet.mft.subsystems.dropzone;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocumentChangeListener implements DocumentListener {

    final DropZoneDialog dropZoneDialog;

    DocumentChangeListener(DropZoneDialog dropZoneDialog) {
        this.dropZoneDialog = dropZoneDialog;
    }

    public void insertUpdate(DocumentEvent e) {
        dropZoneDialog.onNameChanged();
    }

    public void removeUpdate(DocumentEvent e) {
        dropZoneDialog.onNameChanged();
    }

    public void changedUpdate(DocumentEvent e) {
    }
}
