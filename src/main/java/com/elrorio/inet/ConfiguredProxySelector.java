package com.elrorio.inet;

import com.elrorio.util.Parameters;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

public class ConfiguredProxySelector extends ProxySelector {

    private final ProxyType type;
    private final ProxyDescriptor descriptor;

    public ConfiguredProxySelector(ProxyType type, ProxyDescriptor descriptor) {
        Parameters.assertNotNull(type);
        this.type = type;
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
    }

    @Override
    public List<Proxy> select(URI uri) {
        return Collections.singletonList(new Proxy(type.type, new InetSocketAddress(descriptor.getHost(), descriptor.getPort())));
    }

    @Override
    public void connectFailed(URI uri, SocketAddress socketAddress, IOException ioe) {
    }
}
