package com.elrorio.inet.mft.subsystems.gui.domain.triggers.name;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemChangeListener implements ItemListener {
    final NameTriggerPanel panel;

    ItemChangeListener(NameTriggerPanel panel) {
        this.panel = panel;
    }

    @Override
    public void itemStateChanged(ItemEvent ie) {
        panel.updateErrorEventState();
    }
}
