package com.elrorio.inet.lb.subsystems.strategies.cluster;

class ManagerConnectedTask
    implements Runnable
{

    final ClusterStrategyController controller;

    ManagerConnectedTask(ClusterStrategyController controller)
    {
        this.controller = controller;
    }

    public void run()
    {
        ClusterStrategyController.runLoadClusters(controller);
    }
}
