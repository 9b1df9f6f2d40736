package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfigEditListener implements ActionListener {

    final Config target;

    ConfigEditListener(Config target) {
        this.target = target;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        target.editEntry();
    }
}
