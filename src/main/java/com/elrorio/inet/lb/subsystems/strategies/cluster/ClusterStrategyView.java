package com.elrorio.inet.lb.subsystems.strategies.cluster;

import com.elrorio.inet.loadbalancer.ClusterDescriptor;
import com.elrorio.inet.loadbalancer.HostDescriptor;
import com.elrorio.util.CancellationException;
import com.elrorio.util.gui.tools.UINotifier;
import com.elrorio.util.gui.tools.longtask.LongTaskView;

public interface ClusterStrategyView
    extends UINotifier.Listener
{

    public abstract void setListener(ClusterEditListener listener);

    public abstract void close();

    public abstract void setProxyServiceTypes(String types[]);

    public abstract String getName();

    public abstract void setName(String s);

    public abstract void setEditable(boolean flag);

    public abstract String getServiceType();

    public abstract void setServiceType(String s);

    public abstract HostDescriptor[] getHosts();

    public abstract void setHosts(HostDescriptor hosts[]);

    public abstract void resetHosts();

    public abstract void setUpEnabled(boolean flag);

    public abstract void setDownEnabled(boolean flag);

    public abstract void setAddEnabled(boolean flag);

    public abstract void setEditEnabled(boolean flag);

    public abstract void setRemoveEnabled(boolean flag);

    public abstract void showNameRequired();

    public abstract void setSelectedIndex(int i);

    public abstract void setHostCount(int i);

    public abstract void showMessage(String s);

    public abstract void showError(Exception exception);

    public abstract boolean isCancelled();

    public abstract void setCancelled(boolean flag);

    public abstract ClusterDescriptor[] getClusters();

    public abstract void setClusters(ClusterDescriptor clusters[]);

    public abstract LongTaskView getLoadView();

    public abstract LongTaskView getSaveView();

    public abstract HostDescriptor getHost(int i);

    public abstract void addHost(HostDescriptor host);

    public abstract void insertHost(HostDescriptor host, int i);

    public abstract void removeHostAt(int i);

    public abstract void removeHost(HostDescriptor host)
        throws CancellationException;

    public abstract void showNoHostsError();

    public abstract void setBusy(boolean flag);
}
