package com.elrorio.inet.lb.subsystems.gui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionChangedListener implements ListSelectionListener {
    final MaskListPanel owner;

    SelectionChangedListener(MaskListPanel owner) {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent e) {
        owner.updateButtons();
    }
}
