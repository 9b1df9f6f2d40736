package com.elrorio.inet.mft.subsystems.gui.variable;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogWindowAdapter extends WindowAdapter {

    final VariableSelectionDialog dialog;

    DialogWindowAdapter(VariableSelectionDialog dialog) {
        this.dialog = dialog;
    }

    public void windowClosing(WindowEvent evt) {
        dialog.onClose();
    }
}
