package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonActionForwarder implements ActionListener {

    final ServerSettingsDialog owner;

    ButtonActionForwarder(ServerSettingsDialog dialog) {
        owner = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        owner.onCancel();
    }
}
