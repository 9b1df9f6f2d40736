package com.elrorio.inet.mft.management.client.gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemChangeListener implements ItemListener {
    final ConfigPanel owner;

    ItemChangeListener(ConfigPanel owner) {
                super();
        this.owner = owner;
    }

    public void itemStateChanged(ItemEvent itemEvent) {
        EditorFactory3.update(owner.editor);
    }
}
