package com.elrorio.inet.mft.management.client.gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemChangeListener implements ItemListener {
    final FunctionSelectorPanel owner;

    ItemChangeListener(FunctionSelectorPanel ownerPanel) {
        owner = ownerPanel;
    }

    public void itemStateChanged(ItemEvent itemEvent) {
        EditorFactory.refresh(owner.owner);
    }
}
