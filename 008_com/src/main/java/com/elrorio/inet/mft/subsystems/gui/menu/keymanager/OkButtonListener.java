package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkButtonListener implements ActionListener {

    final KeyManagerContext context;

    OkButtonListener(KeyManagerContext context) {
        this.context = context;
    }

    public void actionPerformed(ActionEvent e) {
        context.onConfirm();
    }
}
