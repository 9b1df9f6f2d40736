package com.elrorio.inet.lb.subsystems.strategies.cluster;

import com.elrorio.inet.loadbalancer.ClusterDescriptor;
import com.elrorio.util.CancellationException;
import com.elrorio.util.gui.tools.longtask.LongTaskView;

public interface ClusterManagerView {
    
    ClusterDescriptor[] getClusters();

    void addCluster(ClusterDescriptor descriptor);

    void setCluster(ClusterDescriptor descriptor, int row);

    void selectRow(int row);
    
    ClusterDescriptor removeClusterAt(int row);
    
    void setAddEnabled(boolean value);

    void setEditEnabled(boolean value);

    void setRemoveEnabled(boolean value);

    void setTestEnabled(boolean value);

    LongTaskView getConnectTask();

    LongTaskView getDisconnectTask();

    void refresh();

    void invokeLater(Runnable runnable);

    void validateCluster(ClusterDescriptor descriptor) throws CancellationException;

    void showError(Exception e);

    void showWarning(Exception ex);
}
