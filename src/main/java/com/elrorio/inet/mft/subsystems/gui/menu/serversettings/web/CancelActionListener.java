package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {

    final WebServerSettingsPanel panel;

    CancelActionListener(WebServerSettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.fireCancel();
    }

}
