package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TestActionListener implements ActionListener {


    final WebSettingsView owner;


    TestActionListener(WebSettingsView owner) {
        this.owner = owner;
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        owner.test();
    }

}
