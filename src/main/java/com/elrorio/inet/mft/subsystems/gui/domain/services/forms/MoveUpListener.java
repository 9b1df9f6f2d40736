package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MoveUpListener implements ActionListener {

    final FormListDialog formListDialog;

    MoveUpListener(FormListDialog formListDialog) {
        this.formListDialog = formListDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        formListDialog.moveUp();
    }
}
