package com.elrorio.inet.lb.subsystems.strategies.cluster;

import com.elrorio.inet.loadbalancer.HostDescriptor;
import com.elrorio.util.gui.tools.UINotifier;

public interface HostDialogView extends UINotifier.Listener {

    void open(HostDialogCallback callback);

    void close();

    HostDescriptor[] getHosts();

    void setHosts(HostDescriptor[] hosts);

    String getHost();

    void setHost(String host);

    void setHostEnabled(boolean enabled);

    int getPort();

    void setPort(int port);

    void setPortEnabled(boolean enabled);

    long getTimeout();

    void setTimeout(long timeout);

    boolean isEnabled();

    void setEnabled(boolean enabled);

    boolean isCancelled();

    void setCancelled(boolean cancelled);

    void showHostError();

    void showDuplicateError(String host, int port);

    void setTitleForMode(boolean editMode);

}
