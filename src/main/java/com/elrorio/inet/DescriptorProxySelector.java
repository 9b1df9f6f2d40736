package com.elrorio.inet;

import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

public class DescriptorProxySelector
        extends ProxySelector {

    private final ProxyDescriptor descriptor;
    private final ProxyType proxyType;

    public DescriptorProxySelector(ProxyType proxyType, ProxyDescriptor descriptor) {
        Preconditions.requireNonNull(proxyType);
        this.proxyType = proxyType;
        Preconditions.requireNonNull(descriptor);
        this.descriptor = descriptor;
    }

    @Override
    public List<java.net.Proxy> select(URI uri) {
        return Collections.singletonList(new java.net.Proxy(proxyType.type, new InetSocketAddress(descriptor.getHost(), descriptor.getPort())));
    }

    @Override
    public void connectFailed(URI uri, SocketAddress socketAddress, IOException e) {
    }
}
