package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

// Written from its caller: PropertyTablePanel, whose selected row is edited and removed by its
// second and third row actions.
class ContextTableSelectionListener implements ListSelectionListener {
    final PropertyTablePanel panel;
    final JTable table;

    ContextTableSelectionListener(PropertyTablePanel panel, JTable table) {
        this.panel = panel;
        this.table = table;
    }

    public void valueChanged(ListSelectionEvent e) {
        boolean selected = table.getSelectedRow() != -1;
        PropertyTablePanel.getDeleteAction(panel).setEnabled(selected);
        PropertyTablePanel.getResetAction(panel).setEnabled(selected);
    }
}
