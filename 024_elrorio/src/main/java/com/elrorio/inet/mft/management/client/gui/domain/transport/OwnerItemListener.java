package com.elrorio.inet.mft.management.client.gui.domain.transport;

import com.elrorio.util.Assert;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class OwnerItemListener implements ItemListener {

    private final WebDavConfigPanel owner;

    public OwnerItemListener(WebDavConfigPanel owner) {
        Assert.notNull(owner);

        this.owner = owner;
    }

    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED)
            owner.updateLanguageSelection();
    }
}
