package com.elrorio.inet.lb.subsystems.strategies.cluster;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ClusterFrameCloseListener extends WindowAdapter
{
    @Override
    public void windowClosing(WindowEvent e)
    {
        ClusterStrategyDialog.invokeHandleOk(dialog);
    }

    final ClusterStrategyDialog dialog;

    ClusterFrameCloseListener(ClusterStrategyDialog clusterstrategydialog)
    {
        dialog = clusterstrategydialog;
    }
}
