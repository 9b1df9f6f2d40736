package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardingActionListener implements ActionListener {

    final KeyExportHandler handler;

    ForwardingActionListener(KeyExportHandler handler) {
        this.handler = handler;
    }

    public void actionPerformed(ActionEvent event) {
        handler.onAction();
    }

}
