package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmActionListener implements ActionListener {


    final ProfilePanel owner;


    ConfirmActionListener(ProfilePanel owner) {
        this.owner = owner;
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        owner.onConfirm();
    }

}
