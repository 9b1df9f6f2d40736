package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelCancelListener implements ActionListener {


    final ProfilePanel owner;


    PanelCancelListener(ProfilePanel owner) {
        this.owner = owner;
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        owner.onCancel();
    }

}
