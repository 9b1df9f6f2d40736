package com.elrorio.inet.lb.subsystems.strategies.cluster;

public interface ClusterManagerListener {
    
    void onClusterAdded(ClusterManagerView view);

    void onClusterRemoved(ClusterManagerView view);

    void onClusterChanged(ClusterManagerView view, int row);

    void onClusterInserted(ClusterManagerView view, int row);

    void onClusterMoved(ClusterManagerView view, int row, int to);
}
