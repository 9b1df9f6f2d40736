package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonActionListener implements ActionListener {
    final KeyManagerContext context;

    ButtonActionListener(KeyManagerContext context) {
        this.context = context;
    }

    public void actionPerformed(ActionEvent e) {
        context.onCancel();
    }
}
