package com.elrorio.inet.lb.subsystems.strategies.cluster;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener implements ActionListener {
        final ClusterHostDialog owner;

        OkActionListener(ClusterHostDialog selectCardLabel) {
            this.owner = selectCardLabel;
        }

        public void actionPerformed(ActionEvent ev) {
            ClusterHostDialog.invokeAccepted(owner);
        }
    }
