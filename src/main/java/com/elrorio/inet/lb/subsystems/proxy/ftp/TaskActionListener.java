package com.elrorio.inet.lb.subsystems.proxy.ftp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TaskActionListener implements ActionListener {
    final FtpProxySettingsView owner;

    TaskActionListener(FtpProxySettingsView view) {
        owner = view;
    }

    public void actionPerformed(ActionEvent ev) {
        owner.onSecondaryAction();
    }
}
