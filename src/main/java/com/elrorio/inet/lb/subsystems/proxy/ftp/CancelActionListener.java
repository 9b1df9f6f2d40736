package com.elrorio.inet.lb.subsystems.proxy.ftp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {
    final FtpProxySettingsView owner;

    CancelActionListener(FtpProxySettingsView view) {
        owner = view;
    }

    public void actionPerformed(ActionEvent ev) {
        owner.onOkAction();
    }
}
