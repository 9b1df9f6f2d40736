package com.elrorio.inet.lb.subsystems.proxy.http;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class EnabledToggleListener implements ItemListener {
    final HttpServicePanel owner;

    EnabledToggleListener(HttpServicePanel owner) {
        this.owner = owner;
    }

    public void itemStateChanged(ItemEvent e) {
        owner.handleSslChanged(e.getStateChange()  == ItemEvent.SELECTED);
    }
}
