package com.elrorio.inet.lb.subsystems.proxy;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class DialogItemListener implements ItemListener {

    final ProxyServiceDialog dialog;

    DialogItemListener(ProxyServiceDialog dialog) {
        this.dialog = dialog;
    }

    public void itemStateChanged(ItemEvent ev) {
        if (ev.getStateChange() == ItemEvent.SELECTED) {
            ProxyServiceDialog.handleTypeChanged(dialog);
        }
    }
}
