package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionChangeListener implements ListSelectionListener {

    final TriggerListPanel panel;
    SelectionChangeListener(TriggerListPanel panel) {
        this.panel = panel;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        panel.onSelectionChanged();
    }

}
