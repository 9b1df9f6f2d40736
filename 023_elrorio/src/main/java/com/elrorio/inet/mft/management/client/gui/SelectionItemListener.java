package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SelectionItemListener implements ItemListener {

    private final HttpConfigurationPanel2 owner;

    public SelectionItemListener(HttpConfigurationPanel2 owner) {
        Assert.notNull(owner);
        this.owner = owner;
    }

    public void itemStateChanged(ItemEvent event) {
        if (event.getStateChange() == ItemEvent.SELECTED) {
            HttpConfigurationPanel2.refreshLanguageOf(owner);
        }
    }
}
