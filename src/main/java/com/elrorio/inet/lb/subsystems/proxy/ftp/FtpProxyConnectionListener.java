package com.elrorio.inet.lb.subsystems.proxy.ftp;

import com.elrorio.inet.loadbalancer.ProxyServiceDescriptor;

public interface FtpProxyConnectionListener {
    public void onConnectionOpened(ProxyServiceView connection) throws Exception;

    public void setConnectionActive(ProxyServiceView connection, boolean isControlChannel);

    public boolean matchesDescriptor(ProxyServiceView connection, ProxyServiceDescriptor descriptor);
    
    void setConnectionDescriptor(ProxyServiceView connection, ProxyServiceDescriptor descriptor, boolean isControlChannel);
    
    ProxyServiceDescriptor getConnectionDescriptor(ProxyServiceView connection) throws Exception;
}
