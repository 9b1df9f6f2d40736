/*
 * One transport service table row: type, host, port and details text, its descriptor, and checks
 * for key and binding usage.
 */
package com.elrorio.inet.mft.management.client.gui.domain.transport;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

public interface TransportServiceRow {

    String getType();

    String getHost();

    String getPort();

    String getDetails();

    ServiceDescriptor getServiceDescriptor();

    boolean usesKey(String name);

    boolean usesBinding(String host, int port);
}
