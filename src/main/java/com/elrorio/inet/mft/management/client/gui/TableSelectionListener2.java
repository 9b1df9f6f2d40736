package com.elrorio.inet.mft.management.client.gui;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableSelectionListener2 implements ListSelectionListener {
        final JTable table;
        final ResourcePropertiesPanel owner;

        TableSelectionListener2(ResourcePropertiesPanel panel, JTable table) {
            owner = panel;
            this.table = table;
        }

        @Override
        public void valueChanged(ListSelectionEvent lse) {
            boolean selected = table.getSelectedRow() != -1;
            ResourcePropertiesPanel.getEditAction(owner).setEnabled(selected);
            ResourcePropertiesPanel.getDeleteAction(owner).setEnabled(selected);
        }
    }
