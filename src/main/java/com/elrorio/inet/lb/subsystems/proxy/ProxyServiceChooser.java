package com.elrorio.inet.lb.subsystems.proxy;

import com.elrorio.inet.loadbalancer.ProxyServiceDescriptor;
import com.elrorio.util.CancellationException;

public interface ProxyServiceChooser {

    ProxyServiceDescriptor choose(ProxyServiceDescriptor[] existing) throws ProxyLoadException, CancellationException;
}
