package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyActionListener implements ActionListener {
    final WebSettingsPanel panel;

    ApplyActionListener(WebSettingsPanel owner) {
        panel = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        panel.onApply();
    }
}
