package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ValueItemListener implements ItemListener {

    final ValueSelectionPanel owner;

    ValueItemListener(ValueSelectionPanel panel) {
        this.owner = panel;
    }

    public void itemStateChanged(ItemEvent e) {
        BrowseActionListener.onValueChanged(owner.parent);
    }
}
