package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardingActionListener implements ActionListener {

    final OftpServiceView view;

    ForwardingActionListener(OftpServiceView view) {
        this.view = view;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        view.requestCipherLoad();
    }

}
