/*
 * Answers the resource GUI's requests for the SFTP type. Panel and row requests are filled only
 * when their descriptor is an SftpResourceDescriptor; otherwise the request is left unchanged. The
 * panel-list request always gets a new empty creation-mode panel. Panels are built with the key
 * names from getKeys().
 */
package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import com.elrorio.inet.mft.management.client.gui.domain.resources.CreateResourcePanelRequest;
import com.elrorio.inet.mft.management.client.gui.domain.resources.CreateResourceRowRequest;
import com.elrorio.inet.mft.management.client.gui.domain.resources.GetResourcePanelsRequest;
import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.resources.ResourceDescriptor;

public class SftpResourcePanelFactory extends AbstractResourcePanelFactory {

    public SftpResourcePanelFactory(EventContext context) {
        super(context);
    }

    public void handle(CreateResourcePanelRequest request) {
        ResourceDescriptor descriptor = request.getDescriptor();
        if (descriptor instanceof SftpResourceDescriptor) {
            // Edit panel: the name field is locked and the fields are filled from the descriptor.
            request.setPanel(new SftpResourcePanel(context, getKeys(), (SftpResourceDescriptor)descriptor));
        }
    }

    public void handle(CreateResourceRowRequest request) {
        ResourceDescriptor descriptor = request.getDescriptor();
        if (descriptor instanceof SftpResourceDescriptor) {
            request.setRow(new SftpResourceRow((SftpResourceDescriptor)descriptor));
        }
    }

    public void handle(GetResourcePanelsRequest request) {
        // A new panel is built on every request, so entries from earlier requests are never
        // reused.
        request.addPanel(new SftpResourcePanel(context, getKeys(), true));
    }
}
