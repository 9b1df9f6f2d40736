package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RunActionListener2 implements ActionListener {
    final SelectionDialog target;

    RunActionListener2(SelectionDialog target) {
        this.target = target;
    }

    public void actionPerformed(ActionEvent event) {
        target.onCancel();
    }
}
