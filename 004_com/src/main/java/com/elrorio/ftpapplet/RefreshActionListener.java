package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener implements ActionListener {
    final FtpButtonPanel panel;

    RefreshActionListener(FtpButtonPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent ev) {
        panel.refreshView();
    }
}
