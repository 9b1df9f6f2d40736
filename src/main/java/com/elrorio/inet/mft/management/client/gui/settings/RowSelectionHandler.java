package com.elrorio.inet.mft.management.client.gui.settings;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class RowSelectionHandler implements ListSelectionListener {

    final StringListPanel panel;

    RowSelectionHandler(StringListPanel panel) {
        this.panel = panel;
    }

    public void valueChanged(ListSelectionEvent event) {
        int selectedRow = panel.table.getSelectedRow();
        boolean hasSelection = selectedRow != -1;
        panel.addAction.setEnabled(hasSelection && selectedRow > 0);
        panel.removeAction.setEnabled(hasSelection & selectedRow < panel.table.getRowCount() - 1);
        panel.moveDownAction.setEnabled(hasSelection);
        panel.clearAction.setEnabled(hasSelection);
    }

}
