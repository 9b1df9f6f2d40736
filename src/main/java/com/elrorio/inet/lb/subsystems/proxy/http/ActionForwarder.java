package com.elrorio.inet.lb.subsystems.proxy.http;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder implements ActionListener {
    
    final ProxyServiceView owner;

    ActionForwarder(ProxyServiceView owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        owner.onActionClicked();
    }
}
