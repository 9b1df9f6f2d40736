package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SecondaryMenuItemListener implements ActionListener {

    final WebThemePanel owner;

    SecondaryMenuItemListener(WebThemePanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.onDelete();
    }
}
