package com.elrorio.inet.lb.subsystems.proxy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProxyRemoveListener implements ActionListener {

    final ProxyServicePanel view;

    ProxyRemoveListener(ProxyServicePanel view){
        this.view = view;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ProxyServicePanel.onRemoveClicked(view);
    }

}
