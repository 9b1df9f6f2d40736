package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ListClickListener extends MouseAdapter {

    final TriggerSelectionDialog selectionDialog;

    ListClickListener(TriggerSelectionDialog selectionDialog) {
        this.selectionDialog = selectionDialog;
    }

    /**
     * Confirms selected item on a two click event.
     *
     * @param event The mouse event in the selection list.
     */
    @Override
    public void mouseClicked(MouseEvent event) {
        selectionDialog.onItemClicked(event);
    }
}
