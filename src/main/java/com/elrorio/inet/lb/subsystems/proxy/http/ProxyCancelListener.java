package com.elrorio.inet.lb.subsystems.proxy.http;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProxyCancelListener implements ActionListener {

    final ProxyConfigView target;

    ProxyCancelListener(ProxyConfigView target) {
        this.target = target;
    }

    public void actionPerformed(ActionEvent e) {
        target.fireCancel();
    }
}
