package com.elrorio.inet.lb.subsystems.strategies.cluster;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveActionListener implements ActionListener {
        final ClusterStrategyDialog owner;

        RemoveActionListener(ClusterStrategyDialog invoker) {
            this.owner = invoker;
        }

        public void actionPerformed(ActionEvent ev) {
            ClusterStrategyDialog.invokeDown(owner);
        }
    }
