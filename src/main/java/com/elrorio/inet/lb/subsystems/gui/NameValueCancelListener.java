package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NameValueCancelListener implements ActionListener {

    final NameValueDialog target;

    NameValueCancelListener(NameValueDialog target) {
        this.target = target;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        target.onCancel();
    }
}
