package com.elrorio.inet.lb.subsystems.strategies.cluster;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ClusterSelectionListener implements ListSelectionListener
{
    public void valueChanged(ListSelectionEvent e)
    {
        ClusterView.handleSelectionChanged(view);
    }

    final ClusterView view;

    ClusterSelectionListener(ClusterView clusterview)
    {
        view = clusterview;
    }
}
