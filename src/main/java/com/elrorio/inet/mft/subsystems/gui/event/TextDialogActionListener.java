package com.elrorio.inet.mft.subsystems.gui.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TextDialogActionListener implements ActionListener {

    final TextDialog owner;

    TextDialogActionListener(TextDialog dialog) {
        owner = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        owner.notifyOk();
    }
}
