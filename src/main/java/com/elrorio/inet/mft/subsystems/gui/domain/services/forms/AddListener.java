package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddListener implements ActionListener {

    final FormListDialog formListDialog;

    AddListener(FormListDialog formListDialog) {
        this.formListDialog = formListDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        formListDialog.add();
    }
}
