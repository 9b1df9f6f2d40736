package com.elrorio.inet.lb.subsystems.strategies.cluster;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClusterPanelDeleteListener implements ActionListener {

    final ClusterView panel;

    ClusterPanelDeleteListener(ClusterView panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        ClusterView.handleRemove(panel);
    }
}
