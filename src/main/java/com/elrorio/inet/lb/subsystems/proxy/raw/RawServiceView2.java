package com.elrorio.inet.lb.subsystems.proxy.raw;

import com.elrorio.util.gui.tools.longtask.LongTaskView;

public abstract interface RawServiceView2
{
    public abstract void setHostItems(String[] items);

    public abstract void setRemoteHostItems(String[] items);

    public abstract String getHost();

    public abstract void setHost(String host);

    public abstract void setHostEnabled(boolean enabled);

    public abstract int getPort();

    public abstract void setPort(int port);

    public abstract void setRemotePortEnabled(boolean enabled);

    public abstract void setRemoteHost(String host);

    public abstract void setPortEnabled(boolean enabled);

    public abstract void setRemotePort(int port);

    public abstract boolean isClusterSelected();

    public abstract void setClusterName(String name);

    public abstract void setClusterSelected(boolean selected);

    public abstract String getRemoteHost();

    public abstract void setClusterEnabled(boolean enabled);

    public abstract String getClusterName();

    public abstract void setRemoteHostEnabled(boolean enabled);

    public abstract int getRemotePort();

    public abstract void setClusterNameEnabled(boolean enabled);

    public abstract LongTaskView getBusyView();

    public abstract void invokeLater(Runnable runnable);

    public abstract void showHostError();

    public abstract void showClusterNameError();
}
