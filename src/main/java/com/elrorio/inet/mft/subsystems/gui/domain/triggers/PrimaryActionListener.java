package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrimaryActionListener implements ActionListener {

    final PropertyPanel panel;
    PrimaryActionListener(PropertyPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.onPrimaryAction();
    }

}
