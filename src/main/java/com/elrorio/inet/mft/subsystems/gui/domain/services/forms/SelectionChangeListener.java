package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionChangeListener implements ListSelectionListener {

    final FormListDialog formListDialog;

    SelectionChangeListener(FormListDialog formListDialog) {
        this.formListDialog = formListDialog;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        formListDialog.updateButtonStates();
    }
}
