package com.elrorio.inet.mft.management.client.gui.domain.access;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class RuleSelectionListener implements ListSelectionListener {

    final IPAccessPanel panel;


    RuleSelectionListener(IPAccessPanel panel) {
        this.panel = panel;
    }


    public void valueChanged(ListSelectionEvent e) {
        int selectedRow = panel.table.getSelectedRow();
        boolean selectionExists = (selectedRow != -1);
        panel.deleteAction.setEnabled(selectionExists && selectedRow > 0);
        panel.duplicateAction.setEnabled(selectionExists & selectedRow < panel.table.getRowCount() - 1);
        panel.moveDownAction.setEnabled(selectionExists);
        panel.resetAction.setEnabled(selectionExists);
    }

}
