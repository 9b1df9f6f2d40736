package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardBActionListener implements ActionListener {

    ForwardBActionListener(FtpButtonPanel ftpButtonPanel) {
        panel = ftpButtonPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.reconnectWithNotice();
    }

	final FtpButtonPanel panel;

}
