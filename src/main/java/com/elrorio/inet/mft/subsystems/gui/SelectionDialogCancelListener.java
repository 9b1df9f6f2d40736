package com.elrorio.inet.mft.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectionDialogCancelListener implements ActionListener {
    final SelectionDialog dialog;

    SelectionDialogCancelListener(SelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.dialog.onCancel();
    }
}
