package com.elrorio.inet.lb.subsystems;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionChangeListener implements ListSelectionListener {

    final SubsystemPanel panel;

    SelectionChangeListener(SubsystemPanel panel) {
        this.panel = panel;
    }

    public void valueChanged(ListSelectionEvent event) {
        SubsystemPanel.invokePrimary(panel);
    }
}
