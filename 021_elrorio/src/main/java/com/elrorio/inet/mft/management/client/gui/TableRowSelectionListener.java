package com.elrorio.inet.mft.management.client.gui;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableRowSelectionListener implements ListSelectionListener {

        final JTable table;
        final ActionContextsPanel owner;

        TableRowSelectionListener(final ActionContextsPanel owner, final JTable table) {
            super();
            this.owner = owner;
            this.table = table;
        }


        public void valueChanged(ListSelectionEvent e) {
            boolean state = table.getSelectedRow() != -1;
            ActionContextsPanel.getMoveUpAction(owner).setEnabled(state);
            ActionContextsPanel.getMoveDownAction(owner).setEnabled(state);
        }
    }
