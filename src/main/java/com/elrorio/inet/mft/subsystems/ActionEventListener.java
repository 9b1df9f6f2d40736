package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionEventListener implements ActionListener {
    final ConnectionDialog2 panel;

    ActionEventListener(ConnectionDialog2 panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent event) {
        this.panel.onConfirm();
    }
}
