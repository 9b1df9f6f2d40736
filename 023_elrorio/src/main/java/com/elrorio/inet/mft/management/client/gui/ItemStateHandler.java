package com.elrorio.inet.mft.management.client.gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemStateHandler implements ItemListener {
    final FunctionSelectorPanel selectorPanel;

    ItemStateHandler(FunctionSelectorPanel selectorPanel) {
        this.selectorPanel = selectorPanel;
    }

    public void itemStateChanged(ItemEvent event) {
        PropertyListPanel.refresh(selectorPanel.owner);
    }
}
