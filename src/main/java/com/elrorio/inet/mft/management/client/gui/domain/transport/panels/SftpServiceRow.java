/*
 * Presents one SFTP descriptor as a row in the transport services table. The type is fixed as
 * SFTP; the host, port and authentication details come straight from the descriptor. The class
 * also answers whether the service uses a given key alias or a given address and port binding.
 */
package com.elrorio.inet.mft.management.client.gui.domain.transport.panels;

import com.elrorio.inet.mft.management.client.gui.domain.transport.TransportServiceRow;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.inet.util.connection.InetTools;
import com.elrorio.util.Assert;

class SftpServiceRow implements TransportServiceRow {

    private final SftpServiceDescriptor descriptor;


    public SftpServiceRow(SftpServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }


    public String getType() {
        return "SFTP";
    }

    public String getHost() {
        return descriptor.getHost();
    }

    public String getPort() {
        // The port is shown as a decimal string, so port 22 becomes "22".
        return Integer.toString(descriptor.getPort());
    }

    public String getDetails() {
        // The details column shows only the authentication type, as "auth: " followed by the
        // descriptor's type.
        return new StringBuffer()
            .append("auth: ").append(descriptor.getAuthenticationType())
            .toString();
    }

    public ServiceDescriptor getServiceDescriptor() {
        return descriptor;
    }

    public boolean usesKey(String keyAlias) {
        // The argument must be non-null. A descriptor with no alias gives false.
        return keyAlias.equals(descriptor.getKeyAlias());
    }

    public boolean usesBinding(String address, int port) {
        // The comparison is delegated to InetTools, which compares the binding passed in with the
        // descriptor's host and port.
        return InetTools.sameBinding(address, port, descriptor.getHost(), descriptor.getPort());
    }

}
