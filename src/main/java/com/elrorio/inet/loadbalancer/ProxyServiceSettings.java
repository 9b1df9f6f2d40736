/*
 * Declares read-only settings: a name, a host, a boxed Integer port and a descriptor.
 */
package com.elrorio.inet.loadbalancer;

public interface ProxyServiceSettings {

    String getName();

    String getHost();

    Integer getPort();

    ProxyServiceDescriptor getDescriptor();
}
