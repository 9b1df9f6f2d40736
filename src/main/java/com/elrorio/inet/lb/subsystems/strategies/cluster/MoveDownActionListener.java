package com.elrorio.inet.lb.subsystems.strategies.cluster;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MoveDownActionListener implements ActionListener {
        final ClusterStrategyDialog owner;

        MoveDownActionListener(ClusterStrategyDialog legend) {
            this.owner = legend;
        }

        public void actionPerformed(ActionEvent ev) {
            ClusterStrategyDialog.invokeEdit(owner);
        }
    }
