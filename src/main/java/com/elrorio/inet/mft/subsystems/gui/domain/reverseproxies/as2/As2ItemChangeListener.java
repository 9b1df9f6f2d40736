package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.as2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class As2ItemChangeListener implements ItemListener {

    final As2Dialog owner;

    As2ItemChangeListener(As2Dialog as2dialog) {
        owner = as2dialog;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        owner.refresh();
    }
}
