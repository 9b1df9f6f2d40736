package com.elrorio.inet.mft.management.client.gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ComboItemListener implements ItemListener {
    final CipherPresetPanel owner;

    ComboItemListener(CipherPresetPanel owner) {
        this.owner = owner;
    }

    public void itemStateChanged(ItemEvent event) {
        CipherPresetPanel.handleCipherPresetChange(owner);
    }
}
