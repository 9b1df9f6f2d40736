package com.elrorio.inet.lb.subsystems.proxy.ftp;

import com.elrorio.util.gui.tools.longtask.LongTaskView;

public interface ProxyServiceView {

    public void setAddresses(String[] addresses);

    public void setKeys(String[] keys);

    public void setKeyEnabled(boolean enabled);

    public void setClusterNames(String[] clusterNames);

    public String getAddress();

    public void setAddress(String address);

    public void setAddressEnabled(boolean enabled);

    public int getPort();

    public void setPort(int port);

    public void setPortEnabled(boolean enabled);

    public boolean isClusterSelected();

    public void setClusterSelected(boolean selected);

    public void setClusterEnabled(boolean enabled);

    public String getClusterName();

    public void setClusterName(String clusterName);

    public void setClusterNameEnabled(boolean enabled);

    public String getRemoteHost();

    public void setRemoteHost(String remoteHost);

    public void setRemoteHostEnabled(boolean enabled);

    public int getRemotePort();

    public void setRemotePort(int remotePort);

    public void setRemotePortEnabled(boolean enabled);

    public String getKey();

    public void setKey(String key);

    public void runOnEdt(Runnable runnable);

    public LongTaskView getBusyView();

    public void showAddressError();

    public void showRemoteHostError();

    public void showKeyError();

}
