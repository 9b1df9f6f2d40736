package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TriggerPanelActionListener implements ActionListener {
    final DomainTriggersPanel panel;

    TriggerPanelActionListener(DomainTriggersPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.runSelectedTrigger();
    }
}
