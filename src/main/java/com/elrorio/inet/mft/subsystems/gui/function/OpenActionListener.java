package com.elrorio.inet.mft.subsystems.gui.function;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenActionListener implements ActionListener {

    final FunctionListDialog owner;

    OpenActionListener(FunctionListDialog dialog) {
        owner = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        owner.openSelected();
    }
}
