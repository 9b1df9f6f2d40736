package com.elrorio.inet.lb.subsystems.proxy.raw;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisconnectAction implements ActionListener {

    final RawServiceView view;

    DisconnectAction(RawServiceView view) {
        this.view = view;
    }

    public void actionPerformed(ActionEvent e) {
        view.requestDisconnect();
    }
}
