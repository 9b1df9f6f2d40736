package com.elrorio.inet.lb.subsystems.strategies.cluster;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImportActionListener implements ActionListener {
        final ClusterStrategyDialog owner;

        ImportActionListener(ClusterStrategyDialog listener) {
            this.owner = listener;
        }

        public void actionPerformed(ActionEvent ev) {
            ClusterStrategyDialog.invokeCancel(owner);
        }
    }
