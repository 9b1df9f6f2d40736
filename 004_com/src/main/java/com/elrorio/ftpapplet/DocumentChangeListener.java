package com.elrorio.ftpapplet;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocumentChangeListener implements DocumentListener {

    final TransferOptionsPanel owner;

    DocumentChangeListener(TransferOptionsPanel transferOptionsPanel) {
        owner = transferOptionsPanel;
    }

    @Override
    public void changedUpdate(DocumentEvent documentevent) {
        owner.validateFields();
    }

    @Override
    public void removeUpdate(DocumentEvent documentevent) {
        owner.validateFields();
    }

    @Override
    public void insertUpdate(DocumentEvent documentevent) {
        owner.validateFields();
    }
}
