package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardCActionListener implements ActionListener {

    ForwardCActionListener(FtpButtonPanel ftpButtonPanel) {
        panel = ftpButtonPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.uploadSelection();
    }

	final FtpButtonPanel panel;


}
