package com.elrorio.inet.mft.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MenuItemActionListener implements ActionListener {

    final MenuItemAction owner;

    MenuItemActionListener(MenuItemAction owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.notifyHandler();
    }
}
