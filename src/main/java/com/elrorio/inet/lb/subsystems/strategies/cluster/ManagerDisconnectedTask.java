package com.elrorio.inet.lb.subsystems.strategies.cluster;

class ManagerDisconnectedTask
    implements Runnable
{

    final ClusterStrategyController controller;

    ManagerDisconnectedTask(ClusterStrategyController controller)
    {
        this.controller = controller;
    }

    public void run()
    {
        ClusterStrategyController.getView(controller).refresh();
        ClusterStrategyController.getView(controller).setAddEnabled(false);
        ClusterStrategyController.getView(controller).setEditEnabled(false);
        ClusterStrategyController.getView(controller).setRemoveEnabled(false);
        ClusterStrategyController.getView(controller).setTestEnabled(false);
    }
}
