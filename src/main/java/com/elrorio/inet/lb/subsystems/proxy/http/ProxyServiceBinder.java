package com.elrorio.inet.lb.subsystems.proxy.http;

import com.elrorio.inet.loadbalancer.ProxyServiceDescriptor;

interface ProxyServiceBinder {

    void populate(HttpServicePanel panel) throws Exception;

    void applyClusterMode(HttpServicePanel panel, boolean clusterMode);

    void publishRewriteRules(HttpServicePanel panel);

    boolean isSupported(HttpServicePanel panel, ProxyServiceDescriptor descriptor);

    void loadDescriptor(HttpServicePanel panel, ProxyServiceDescriptor descriptor, boolean enabled);

    ProxyServiceDescriptor createDescriptor(HttpServicePanel panel) throws Exception;

}
