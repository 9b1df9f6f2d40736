package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExecuteActionListener implements ActionListener {
    final NameValueDialog target;

    ExecuteActionListener(NameValueDialog target) {
        this.target = target;
    }

    public void actionPerformed(ActionEvent event) {
        target.onClose();
    }
}
