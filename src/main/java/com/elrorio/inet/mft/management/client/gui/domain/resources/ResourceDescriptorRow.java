/*
 * Gives one table row's display strings for a resource, together with the descriptor the row was
 * built from.
 */
package com.elrorio.inet.mft.management.client.gui.domain.resources;

import com.elrorio.util.resources.ResourceDescriptor;

public interface ResourceDescriptorRow {
    String getName();
    String getHost();
    String getPort();
    String getType();
    String getUsername();
    String getDetails();
    ResourceDescriptor getResourceDescriptor();
}
