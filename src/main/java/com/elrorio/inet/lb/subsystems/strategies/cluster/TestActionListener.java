package com.elrorio.inet.lb.subsystems.strategies.cluster;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TestActionListener implements ActionListener {
        final ClusterStrategyDialog owner;

        TestActionListener(ClusterStrategyDialog button) {
            this.owner = button;
        }

        public void actionPerformed(ActionEvent ev) {
            ClusterStrategyDialog.invokeRemove(owner);
        }
    }
