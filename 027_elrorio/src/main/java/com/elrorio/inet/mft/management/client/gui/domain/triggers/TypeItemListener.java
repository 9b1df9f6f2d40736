package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class TypeItemListener implements ItemListener {

    final TypeSelectionPanel owner;

    TypeItemListener(TypeSelectionPanel panel) {
        this.owner = panel;
    }

    public void itemStateChanged(ItemEvent e) {
        BrowseActionListener.onTypeChanged(owner.parent);
    }
}
