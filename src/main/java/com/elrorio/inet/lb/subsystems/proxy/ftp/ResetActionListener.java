package com.elrorio.inet.lb.subsystems.proxy.ftp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetActionListener implements ActionListener {
    final FtpProxySettingsView owner;

    ResetActionListener(FtpProxySettingsView view) {
        owner = view;
    }

    public void actionPerformed(ActionEvent ev) {
        owner.onCancelAction();
    }
}
