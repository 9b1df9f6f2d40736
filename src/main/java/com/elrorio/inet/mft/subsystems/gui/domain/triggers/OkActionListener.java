package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener implements ActionListener {

    final TriggerSelectionDialog selectionDialog;

    OkActionListener(TriggerSelectionDialog selectionDialog) {
        this.selectionDialog = selectionDialog;
    }

    /**
     * Selects the current trigger type.
     *
     * @param event the action event
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        selectionDialog.confirmSelected();
    }
}
