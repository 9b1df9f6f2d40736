/*
 * Wraps an SFTP resource descriptor so a resources table can read its fields as strings. Type and
 * details are fixed values, not read from the descriptor.
 */
package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import com.elrorio.inet.mft.management.client.gui.domain.resources.ResourceDescriptorRow;
import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.resources.ResourceDescriptor;

class SftpResourceRow implements ResourceDescriptorRow {

    private final SftpResourceDescriptor descriptor;

    /**
     * A null descriptor is rejected at construction.
     */
    public SftpResourceRow(SftpResourceDescriptor descriptor) {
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
        // The integer port becomes text, for example 22 gives "22".
        return Integer.toString(descriptor.getPort());
    }

    public String getType() {
        return "SFTP";
    }

    public String getUsername() {
        return descriptor.getUsername();
    }

    public String getDetails() {
        // SFTP rows have no details to show, so this is always empty.
        return "";
    }

    public ResourceDescriptor getResourceDescriptor() {
        return descriptor;
    }
}
