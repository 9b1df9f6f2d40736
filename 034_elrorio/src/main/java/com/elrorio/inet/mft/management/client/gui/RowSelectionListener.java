package com.elrorio.inet.mft.management.client.gui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class RowSelectionListener implements ListSelectionListener {

    final ConfigFlags buttonsPanel;

    RowSelectionListener(ConfigFlags panel) {
        this.buttonsPanel = panel;
    }

    public void valueChanged(ListSelectionEvent e) {
        boolean isSelected = ConfigFlags.getTable(buttonsPanel).getSelectedRow() != -1;
        ConfigFlags.getEditButton(buttonsPanel).setEnabled(isSelected);
        ConfigFlags.getDeleteButton(buttonsPanel).setEnabled(isSelected);
    }
}
