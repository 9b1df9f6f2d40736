package com.elrorio.inet.mft.subsystems.gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class OwnerItemListener implements ItemListener {
    final SelectionDialog owner;

    OwnerItemListener(SelectionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        owner.applyFilter();
    }
}
