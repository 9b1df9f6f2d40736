/*
 * Presents one FtpServiceDescriptor as a row of the transport service list. It gives the type,
 * host and port as text, and answers whether the service uses a given key or a given host and
 * port. Every value is read from the descriptor on each call.
 */
package com.elrorio.inet.mft.management.client.gui.domain.transport.panels;

import com.elrorio.inet.mft.management.client.gui.domain.transport.TransportServiceRow;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.util.connection.InetTools;
import com.elrorio.util.Assert;

class FtpServiceRow implements TransportServiceRow {

    private final FtpServiceDescriptor descriptor;

    public FtpServiceRow(FtpServiceDescriptor descriptor) {
        // A null descriptor is rejected here, so no getter has to handle null.
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public String getType() {
        // For example, type "regular" gives "FTP regular".
        return new StringBuffer().append("FTP ").append(descriptor.getType()).toString();
    }

    public String getHost() {
        return descriptor.getHost();
    }

    public String getPort() {
        return Integer.toString(descriptor.getPort());
    }

    public String getDetails() {
        return "";
    }

    public ServiceDescriptor getServiceDescriptor() {
        return descriptor;
    }

    public boolean usesKey(String keyName) {
        // A "regular" service never counts as using a key, even if an alias is stored. For any
        // other type the alias must equal keyName exactly.
        return !descriptor.getType().equals("regular") && keyName.equals(descriptor.getKeyAlias());
    }

    public boolean usesBinding(String host, int port) {
        // Address and port matching is left entirely to InetTools.sameBinding.
        return InetTools.sameBinding(host, port, descriptor.getHost(), descriptor.getPort());
    }
}
