package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyManagerActionListener implements ActionListener {
    final KeyOptionsDialog owner;

    KeyManagerActionListener(KeyOptionsDialog dialog) {
        owner = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        owner.onCancel();
    }


}
