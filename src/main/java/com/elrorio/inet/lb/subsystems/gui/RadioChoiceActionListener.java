package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RadioChoiceActionListener implements ActionListener {

    final RadioChoiceDialog owner;

    RadioChoiceActionListener(RadioChoiceDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.submit();
    }

}
