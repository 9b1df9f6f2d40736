package com.elrorio.inet.mft.management.client.gui.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ComboItemListener implements ItemListener {

    final WebConfigurationPanel owner;

    ComboItemListener(WebConfigurationPanel webConfigurationPanel) {
        this.owner = webConfigurationPanel;
    }

    public void itemStateChanged(ItemEvent itemEvent) {
        this.owner.updateCipherSelection();
    }
}
