/*
 * Answers three kinds of resource request for the WebDAV type. Each handle method fills in the
 * request only when it concerns a WebDAV descriptor, except the panel-list request, which always
 * gets a new blank panel.
 */
package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import com.elrorio.inet.mft.management.client.gui.domain.resources.CreateResourcePanelRequest;
import com.elrorio.inet.mft.management.client.gui.domain.resources.CreateResourceRowRequest;
import com.elrorio.inet.mft.management.client.gui.domain.resources.GetResourcePanelsRequest;
import com.elrorio.inet.mft.resources.WebDavResourceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.resources.ResourceDescriptor;

public class WebDavResourcePanelFactory extends AbstractResourcePanelFactory {

    public WebDavResourcePanelFactory(EventContext context) {
        super(context);
    }

    /**
     * For any other descriptor type the request is left unchanged.
     */
    public void handle(CreateResourcePanelRequest r) {
        ResourceDescriptor d = r.getDescriptor();
        if (d instanceof WebDavResourceDescriptor) {
            r.setPanel(new WebDavResourcePanel(context, (WebDavResourceDescriptor) d));
        }
    }

    public void handle(CreateResourceRowRequest r) {
        ResourceDescriptor d = r.getDescriptor();
        if (d instanceof WebDavResourceDescriptor) {
            r.setRow(
                    new WebDavResourceRow((WebDavResourceDescriptor) d)
            );
        }
    }

    public void handle(GetResourcePanelsRequest r) {
        // Each call adds a new blank, editable panel, so its name field is open for input.
        r.addPanel(new WebDavResourcePanel(context, true));
    }

}
