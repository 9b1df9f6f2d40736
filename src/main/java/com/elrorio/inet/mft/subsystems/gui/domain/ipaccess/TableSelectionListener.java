package com.elrorio.inet.mft.subsystems.gui.domain.ipaccess;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableSelectionListener implements ListSelectionListener {

    final IpAccessPanel panel;

    TableSelectionListener(IpAccessPanel panel) {
        this.panel = panel;
    }

    @Override
    public void valueChanged(ListSelectionEvent event) {
        panel.onSelectionChanged();
    }
}
