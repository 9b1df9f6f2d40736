package com.elrorio.inet.lb.subsystems.strategies.cluster;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MoveUpActionListener implements ActionListener {
        final ClusterStrategyDialog owner;

        MoveUpActionListener(ClusterStrategyDialog selectTextbox) {
            this.owner = selectTextbox;
        }

        public void actionPerformed(ActionEvent ev) {
            ClusterStrategyDialog.invokeAdd(owner);
        }
    }
