package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener3 implements ActionListener {
    final ChoiceDialog target;

    OkActionListener3(ChoiceDialog target) {
        this.target = target;
    }

    public void actionPerformed(ActionEvent event) {
        target.onOkClicked();
    }
}
