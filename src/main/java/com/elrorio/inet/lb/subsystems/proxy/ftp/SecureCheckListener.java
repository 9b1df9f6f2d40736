package com.elrorio.inet.lb.subsystems.proxy.ftp;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SecureCheckListener implements ItemListener {
    final FtpServicePanel panel;

    SecureCheckListener(FtpServicePanel panel) {
        this.panel = panel;
    }

    public void itemStateChanged(ItemEvent ev) {
        FtpServicePanel.onSecureToggled(this.panel, ev.getStateChange() == 1);
    }
}
