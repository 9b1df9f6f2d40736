package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditActionListener implements ActionListener {

    final TriggerSelectionDialog selectionDialog;

    EditActionListener(TriggerSelectionDialog selectionDialog) {
        this.selectionDialog = selectionDialog;
    }

    /**
     * Displays trigger information dialog.
     *
     * @param event action event on the edit button
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        selectionDialog.editSelected();
    }
}
