package com.elrorio.inet.mft.subsystems;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocumentChangeListener implements DocumentListener {

    final InputDialog inputDialog;

    //~--- constructors -------------------------------------------------------

    DocumentChangeListener(InputDialog inputDialog) {
        this.inputDialog = inputDialog;
    }

    //~--- methods ------------------------------------------------------------

    public void changedUpdate(DocumentEvent e) {
    }

    public void insertUpdate(DocumentEvent e) {
        inputDialog.notifyNameChanged();
    }

    public void removeUpdate(DocumentEvent e) {
        inputDialog.notifyNameChanged();
    }
}
