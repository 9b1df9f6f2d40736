package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChoiceDialogCancelListener implements ActionListener {
    final ChoiceDialog2 dialog;

    ChoiceDialogCancelListener(ChoiceDialog2 dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onCancel();
    }
}
