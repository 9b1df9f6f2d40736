package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {

    final TriggerSelectionDialog selectionDialog;

    CancelActionListener(TriggerSelectionDialog selectionDialog) {
        this.selectionDialog = selectionDialog;
    }

    /**
     * Cancels trigger type selection.
     *
     * @param event the action event
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        selectionDialog.cancel();
    }
}
