package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewCancelListener implements ActionListener {


    final WebSettingsView owner;


    ViewCancelListener(WebSettingsView owner) {
        this.owner = owner;
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        owner.cancel();
    }



}
