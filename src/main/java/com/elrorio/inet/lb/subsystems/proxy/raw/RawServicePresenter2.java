package com.elrorio.inet.lb.subsystems.proxy.raw;

import com.elrorio.inet.loadbalancer.ProxyServiceDescriptor;

public abstract interface RawServicePresenter2
{
    public abstract void setClusterMode(RawServiceView2 view, boolean cluster);

    public abstract void populateDefaults(RawServiceView2 view) throws Exception;

    public abstract boolean supports(RawServiceView2 view, ProxyServiceDescriptor descriptor);

    public abstract void populateFields(RawServiceView2 view, ProxyServiceDescriptor descriptor, boolean enabled);

    public abstract ProxyServiceDescriptor buildDescriptor(RawServiceView2 view) throws Exception;
}
