package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.as2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class As2ItemStateListener implements ItemListener {

    final As2Panel owner;

    As2ItemStateListener(As2Panel as2panel) {
        owner = as2panel;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        owner.refresh();
    }
}
