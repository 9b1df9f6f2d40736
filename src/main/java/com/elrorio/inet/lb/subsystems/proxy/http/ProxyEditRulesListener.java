package com.elrorio.inet.lb.subsystems.proxy.http;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProxyEditRulesListener implements ActionListener {

    final ProxyConfigView target;

    ProxyEditRulesListener(ProxyConfigView target) {
        this.target = target;
    }

    public void actionPerformed(ActionEvent e) {
        target.fireEditRules();
    }
}
