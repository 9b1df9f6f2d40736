package com.elrorio.inet.lb.subsystems.strategies.cluster;

public interface ClusterEditListener
{

    public abstract void onAdd(ClusterStrategyView view);

    public abstract void onCancel(ClusterStrategyView view);

    public abstract void onSave(ClusterStrategyView view);

    public abstract void onHostAdd(ClusterStrategyView view, int i);

    public abstract void onHostRemove(ClusterStrategyView view, int i);

    public abstract void onHostMove(ClusterStrategyView view, int i, int j);

    public abstract void onHostSelect(ClusterStrategyView view, int i, int j);

    public abstract void onHostEdit(ClusterStrategyView view, int i, int j);
}
