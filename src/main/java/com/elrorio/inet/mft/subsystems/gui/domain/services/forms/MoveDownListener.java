package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MoveDownListener implements ActionListener {

    final FormListDialog formListDialog;

    MoveDownListener(FormListDialog formListDialog) {
        this.formListDialog = formListDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        formListDialog.moveDown();
    }
}
