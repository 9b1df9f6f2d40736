package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SelectionWindowListener extends WindowAdapter {

    final TriggerSelectionDialog selectionDialog;

    SelectionWindowListener(TriggerSelectionDialog selectionDialog) {
        this.selectionDialog = selectionDialog;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        selectionDialog.onWindowClosing();
    }
}
