package com.elrorio.inet.lb.subsystems.proxy;

import com.elrorio.inet.loadbalancer.ProxyServiceDescriptor;
import com.elrorio.util.CancellationException;

public interface ProxyServiceExecutor {
    public ProxyServiceDescriptor execute(ProxyServiceDescriptor current) throws ProxyStartException, ProxyStateException, CancellationException;
}
