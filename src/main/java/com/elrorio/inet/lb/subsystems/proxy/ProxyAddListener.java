package com.elrorio.inet.lb.subsystems.proxy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProxyAddListener implements ActionListener {

    final ProxyServicePanel view;

    ProxyAddListener(ProxyServicePanel view) {
        this.view = view;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ProxyServicePanel.onAddClicked(view);
    }

}
