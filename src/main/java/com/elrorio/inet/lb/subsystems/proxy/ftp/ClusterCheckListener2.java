package com.elrorio.inet.lb.subsystems.proxy.ftp;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ClusterCheckListener2 implements ItemListener {

    final ImplicitFtpsProxyPanel panel;

    ClusterCheckListener2(ImplicitFtpsProxyPanel panel) {
        this.panel = panel;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        boolean selected = e.getStateChange() == ItemEvent.SELECTED;
        ImplicitFtpsProxyPanel.onClusterToggled(panel, selected);
    }
}
