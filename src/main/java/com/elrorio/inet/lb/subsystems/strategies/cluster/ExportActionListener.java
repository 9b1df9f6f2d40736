package com.elrorio.inet.lb.subsystems.strategies.cluster;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportActionListener implements ActionListener {
        final ClusterStrategyDialog owner;

        ExportActionListener(ClusterStrategyDialog importButton) {
            this.owner = importButton;
        }

        public void actionPerformed(ActionEvent ev) {
            ClusterStrategyDialog.invokeOk(owner);
        }
    }
