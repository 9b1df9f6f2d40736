package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonActionListener implements ActionListener {

    final ButtonPanel owner;

    ButtonActionListener(ButtonPanel buttonPanel) {
        owner = buttonPanel;
    }

    public void actionPerformed(ActionEvent e) {
        owner.onOk();
    }
}
