package com.elrorio.inet.mft.subsystems.gui.variable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener {

    final VariableDialog dialog;

    CancelListener(VariableDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.cancel();
    }
}
