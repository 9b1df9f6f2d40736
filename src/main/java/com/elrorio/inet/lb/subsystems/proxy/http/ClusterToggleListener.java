package com.elrorio.inet.lb.subsystems.proxy.http;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ClusterToggleListener implements ItemListener {

    final ProxyServiceView owner;

    ClusterToggleListener(ProxyServiceView view) {
        this.owner = view;
    }

    public void itemStateChanged(ItemEvent itemEvent) {
        owner.onClusterToggled(itemEvent.getStateChange() == ItemEvent.SELECTED);
    }

}
