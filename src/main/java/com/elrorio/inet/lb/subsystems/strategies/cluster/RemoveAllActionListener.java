package com.elrorio.inet.lb.subsystems.strategies.cluster;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveAllActionListener implements ActionListener
{
    public void actionPerformed(ActionEvent e)
    {
        ClusterView.handleRemoveAll(view);
    }

    final ClusterView view;

    RemoveAllActionListener(ClusterView clusterview)
    {
        view = clusterview;
    }
}
