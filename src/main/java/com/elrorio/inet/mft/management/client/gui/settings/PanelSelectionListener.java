package com.elrorio.inet.mft.management.client.gui.settings;

import com.elrorio.util.Assert;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class PanelSelectionListener implements ItemListener {

    private final TaggedPropertiesPanel panel;

    public PanelSelectionListener(TaggedPropertiesPanel panel) {

        Assert.notNull(panel);
        this.panel = panel;
    }

    @Override
    public void itemStateChanged(ItemEvent event) {
        if (event.getStateChange() == ItemEvent.SELECTED) {
            panel.refreshSelection();
        }
    }
}
