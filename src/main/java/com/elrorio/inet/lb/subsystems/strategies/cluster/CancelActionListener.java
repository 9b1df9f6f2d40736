package com.elrorio.inet.lb.subsystems.strategies.cluster;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {
        final ClusterHostDialog owner;

        CancelActionListener(ClusterHostDialog method) {
            this.owner = method;
        }

        public void actionPerformed(ActionEvent ev) {
            ClusterHostDialog.invokeCancelled(owner);
        }
    }
