package com.elrorio.inet.lb.subsystems.proxy.http;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SubmitActionListener implements ActionListener{
    final HttpServicePanel owner;

    SubmitActionListener(HttpServicePanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e){
        owner.handleSave();
    }
}
