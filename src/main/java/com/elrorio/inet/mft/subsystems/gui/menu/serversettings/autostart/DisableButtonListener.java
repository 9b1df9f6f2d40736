package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.autostart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisableButtonListener implements ActionListener {

    final AutoStartPanel panel;

    DisableButtonListener(AutoStartPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.disableSelectedRow();
    }
}
