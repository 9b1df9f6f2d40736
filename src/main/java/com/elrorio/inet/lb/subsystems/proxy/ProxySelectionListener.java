package com.elrorio.inet.lb.subsystems.proxy;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ProxySelectionListener implements ListSelectionListener {

    final ProxyServicePanel view;

    ProxySelectionListener(ProxyServicePanel view) {
        this.view = view;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        ProxyServicePanel.onSelectionChanged(view);
    }

}
