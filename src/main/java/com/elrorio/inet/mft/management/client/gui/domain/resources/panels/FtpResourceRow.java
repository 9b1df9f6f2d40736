/*
 * Wraps an FTP resource descriptor so a resources table can read its fields as strings. Each
 * getter reads the wrapped descriptor when called, so the row always shows the descriptor's
 * current values.
 */
package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import com.elrorio.inet.mft.management.client.gui.domain.resources.ResourceDescriptorRow;
import com.elrorio.inet.mft.resources.FtpResourceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.resources.ResourceDescriptor;

class FtpResourceRow implements ResourceDescriptorRow {

    private final FtpResourceDescriptor descriptor;

    /**
     * The descriptor must not be null; Assert.notNull rejects it here, so no getter needs to
     * check.
     */
    public FtpResourceRow(FtpResourceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public String getName() {
        return descriptor.getName();
    }

    public String getHost() {
        return descriptor.getHost();
    }

    public String getPort() {
        // The numeric port becomes text, for example 21 gives "21".
        return Integer.toString(descriptor.getPort());
    }

    public String getType() {
        return descriptor.getConnectionType();
    }

    public String getUsername() {
        return descriptor.getUsername();
    }

    public String getDetails() {
        // The details column holds only the passive flag: "passive" when set and an empty string
        // otherwise.
        return descriptor.getPassive() ? "passive" : "";
    }

    public ResourceDescriptor getResourceDescriptor() {
        return descriptor;
    }
}
