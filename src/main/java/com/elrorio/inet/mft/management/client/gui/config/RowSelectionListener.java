package com.elrorio.inet.mft.management.client.gui.config;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class RowSelectionListener implements ListSelectionListener {

    final StringTablePanel owner;

    RowSelectionListener(StringTablePanel owner) {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent e) {
        int row = StringTablePanel.getTable(owner).getSelectedRow();
        boolean selected = row != -1;
        StringTablePanel.getAddAction(owner).setEnabled(selected && row > 0);
        StringTablePanel.getRemoveAction(owner).setEnabled(selected & row < StringTablePanel.getTable(owner).getRowCount() - 1);
        StringTablePanel.getRefreshAction(owner).setEnabled(selected);
        StringTablePanel.getMoveAction(owner).setEnabled(selected);
    }
}
