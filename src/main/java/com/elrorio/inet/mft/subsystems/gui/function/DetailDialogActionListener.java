package com.elrorio.inet.mft.subsystems.gui.function;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DetailDialogActionListener implements ActionListener {

    final DetailDialog owner;

    DetailDialogActionListener(DetailDialog dialog) {
        owner = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        owner.notifyOk();
    }
}
