package com.elrorio.inet.mft.subsystems.gui.variable;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ListMouseAdapter extends MouseAdapter {

    final VariableSelectionDialog dialog;

    ListMouseAdapter(VariableSelectionDialog dialog) {
        this.dialog = dialog;
    }

    public void mouseClicked(MouseEvent evt) {
        dialog.onDoubleClick(evt);
    }
}
