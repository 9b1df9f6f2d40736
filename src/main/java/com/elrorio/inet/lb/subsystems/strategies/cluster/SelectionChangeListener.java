package com.elrorio.inet.lb.subsystems.strategies.cluster;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionChangeListener implements ListSelectionListener {
        final ClusterStrategyDialog owner;

        SelectionChangeListener(ClusterStrategyDialog logger) {
            this.owner = logger;
        }

        @Override
        public void valueChanged(ListSelectionEvent event) {
            ClusterStrategyDialog.invokeNotifyMoved(owner);
        }
    }
