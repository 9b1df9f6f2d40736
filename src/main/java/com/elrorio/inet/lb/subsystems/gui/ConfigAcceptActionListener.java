package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfigAcceptActionListener implements ActionListener {
    final Config owner;

    ConfigAcceptActionListener(Config owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.accept();
    }
}
