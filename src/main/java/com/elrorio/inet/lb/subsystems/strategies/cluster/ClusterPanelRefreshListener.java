package com.elrorio.inet.lb.subsystems.strategies.cluster;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClusterPanelRefreshListener implements ActionListener {

    final ClusterView panel;

    ClusterPanelRefreshListener(ClusterView panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        ClusterView.handleEdit(panel);
    }
}
