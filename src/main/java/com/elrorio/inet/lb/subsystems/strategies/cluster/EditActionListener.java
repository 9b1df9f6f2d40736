package com.elrorio.inet.lb.subsystems.strategies.cluster;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditActionListener implements ActionListener {
        final ClusterStrategyDialog owner;

        EditActionListener(ClusterStrategyDialog title) {
            this.owner = title;
        }

        public void actionPerformed(ActionEvent ev) {
            ClusterStrategyDialog.invokeUp(owner);
        }
    }
