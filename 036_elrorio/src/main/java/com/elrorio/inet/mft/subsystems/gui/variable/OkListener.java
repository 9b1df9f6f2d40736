package com.elrorio.inet.mft.subsystems.gui.variable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkListener implements ActionListener {

    final VariableDialog dialog;

    OkListener(VariableDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.submit();
    }
}
