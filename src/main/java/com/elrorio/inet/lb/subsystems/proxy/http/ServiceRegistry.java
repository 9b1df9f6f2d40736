package com.elrorio.inet.lb.subsystems.proxy.http;

import com.elrorio.inet.loadbalancer.ProxyServiceDescriptor;

interface ServiceRegistry {

    void setEnabled(ProxyServiceView service, boolean enable);

    void register(
        ProxyServiceView service, ProxyServiceDescriptor serviceDescriptor, boolean enabled
    );

    void start(ProxyServiceView serviceHandle) throws Exception;

    void stop(ProxyServiceView serviceHandle);

    ProxyServiceDescriptor getDescriptor(ProxyServiceView serviceHandle) throws Exception;

    boolean accepts(ProxyServiceView serviceHandle, ProxyServiceDescriptor newDescriptor);
}
