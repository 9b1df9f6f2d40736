package com.elrorio.inet.mft.subsystems.gui.parts.access;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionChangeListener
        implements ListSelectionListener {

    final AccessListPanel accessList;

    SelectionChangeListener(AccessListPanel accessList) {
        this.accessList = accessList;
    }

    public void valueChanged(ListSelectionEvent e) {
        accessList.updateButtons();
    }
}
