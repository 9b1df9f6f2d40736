/*
 * Registers through its base class as the handler for resource panel, row and panel-list requests,
 * and answers them for FTP. Panel and row requests are answered only for an FtpResourceDescriptor,
 * and the request is left untouched for any other descriptor type. A panel-list request gets one
 * new, empty, editable FTP panel. Each panel creation calls getKeys, which reloads the keystore
 * aliases.
 */
package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import com.elrorio.inet.mft.management.client.gui.domain.resources.CreateResourcePanelRequest;
import com.elrorio.inet.mft.management.client.gui.domain.resources.CreateResourceRowRequest;
import com.elrorio.inet.mft.management.client.gui.domain.resources.GetResourcePanelsRequest;
import com.elrorio.inet.mft.resources.FtpResourceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.resources.ResourceDescriptor;

public class FtpResourcePanelFactory extends AbstractResourcePanelFactory {
    public FtpResourcePanelFactory(EventContext context) {
        super(context);
    }

    public void handle(CreateResourcePanelRequest request) {
        ResourceDescriptor descriptor = request.getDescriptor();
        // An existing FTP descriptor gets a panel with a read-only name, filled from that
        // descriptor.
        if (descriptor instanceof FtpResourceDescriptor) {
            request.setPanel(new FtpResourcePanel(context, getKeys(), (FtpResourceDescriptor) descriptor));
        }
    }

    public void handle(CreateResourceRowRequest request) {
        ResourceDescriptor descriptor = request.getDescriptor();
        if (descriptor instanceof FtpResourceDescriptor) {
            request.setRow(new FtpResourceRow((FtpResourceDescriptor) descriptor));
        }
    }

    public void handle(GetResourcePanelsRequest request) {
        request.addPanel(new FtpResourcePanel(context, getKeys(), true));
    }
}
