package com.elrorio.inet.lb.subsystems.proxy.http;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProxyOkListener implements ActionListener {

    final ProxyConfigView target;

    ProxyOkListener(ProxyConfigView target) {
        this.target = target;
    }

    public void actionPerformed(ActionEvent e) {
        target.fireOk();
    }
}
