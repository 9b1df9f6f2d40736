/*
 * Every item state change, whether a selection or a deselection, makes the owning SitePanel re-run
 * updateProxyFields.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemStateHandler implements ItemListener {
    final SitePanel owner;

    ItemStateHandler(SitePanel owner) {
        this.owner = owner;
    }

    @Override
    public void itemStateChanged(ItemEvent event) {
        this.owner.updateProxyFields();
    }
}
