package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControllerActionListener implements ActionListener {

    final ButtonPanel controller;

    ControllerActionListener(ButtonPanel controller) {
        this.controller = controller;
    }

    public void actionPerformed(ActionEvent e) {
        controller.onAdd();
    }

}
