package com.elrorio.inet.mft.subsystems.gui.function;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {

    final FunctionListDialog owner;

    CancelActionListener(FunctionListDialog dialog) {
        owner = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        owner.cancel();
    }
}
