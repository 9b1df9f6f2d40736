/*
 * Adapts a WebDavResourceDescriptor to the ResourceDescriptorRow interface, turning its fields
 * into strings and returning the descriptor itself from getResourceDescriptor.
 */
package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import com.elrorio.inet.mft.management.client.gui.domain.resources.ResourceDescriptorRow;
import com.elrorio.inet.mft.resources.WebDavResourceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.resources.ResourceDescriptor;

class WebDavResourceRow implements ResourceDescriptorRow {

    private final WebDavResourceDescriptor descriptor;

    public WebDavResourceRow(WebDavResourceDescriptor descriptor) {
        super();
        // A null descriptor is rejected here, so the getters below can call it without checks.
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
        // The int port is rendered in decimal; for example, 8080 becomes "8080".
        return Integer.toString(descriptor.getPort());
    }

    public String getType() {
        return "WebDAV";
    }

    public String getUsername() {
        return descriptor.getUsername();
    }

    public String getDetails() {
        // WebDAV rows carry no extra details, so an empty string is returned.
        return "";
    }

    public ResourceDescriptor getResourceDescriptor() {
        return descriptor;
    }

}
