package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChoiceDialogOkListener implements ActionListener {
    final ChoiceDialog2 dialog;

    ChoiceDialogOkListener(ChoiceDialog2 dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onOk();
    }
}
