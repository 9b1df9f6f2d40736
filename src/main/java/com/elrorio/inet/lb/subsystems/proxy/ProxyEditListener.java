package com.elrorio.inet.lb.subsystems.proxy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProxyEditListener implements ActionListener {

    final ProxyServicePanel view;

    ProxyEditListener(ProxyServicePanel view) {
        this.view = view;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ProxyServicePanel.onEditClicked(view);
    }

}
