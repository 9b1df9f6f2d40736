package com.elrorio.inet.mft.management.client.gui.domain.resources;

import java.awt.CardLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * <p>Title: ResourceTypeListener</p>
 * <p>Description: Shows the card matching the selected item</p>
 */
class ResourceTypeListener implements ItemListener {
    final ResourceTypePanel panel;

    ResourceTypeListener(ResourceTypePanel panel) {
        this.panel = panel;
    }

    public void itemStateChanged(ItemEvent e) {
        CardLayout cl = (CardLayout) panel.cardPanel.getLayout();
        cl.show(panel.cardPanel, e.getItem().toString());
    }
}
