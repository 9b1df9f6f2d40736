package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DelegatingActionListenerTwo implements ActionListener {

    final TriggersConfigPanel panel;

    DelegatingActionListenerTwo(TriggersConfigPanel triggersConfigPanel) {
        this.panel = triggersConfigPanel;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        panel.onOk();
    }
}
