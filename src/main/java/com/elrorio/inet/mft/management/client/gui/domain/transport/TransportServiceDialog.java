/*
 * Builds the dialog used both to create and to edit a transport service. The one-argument
 * constructor offers a selectable wizard whose choices come from GetServicePanelsRequest for
 * TransportServiceDescriptor. The two-argument constructor wraps the single panel that
 * CreateServicePanelRequest returns for the given descriptor. Either way getServiceDescriptor
 * reads the result back from the content panel.
 */
package com.elrorio.inet.mft.management.client.gui.domain.transport;

import com.elrorio.inet.mft.management.client.gui.common.SelectableServiceWizardPanel;
import com.elrorio.inet.mft.management.client.gui.common.ServiceDescriptorPanel;
import com.elrorio.inet.mft.management.client.gui.common.ServiceWizardPanel;
import com.elrorio.inet.mft.management.client.gui.requests.CreateServicePanelRequest;
import com.elrorio.inet.mft.management.client.gui.requests.GetServicePanelsRequest;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

final class TransportServiceDialog extends StandardDialog {

    private static final String TITLE_NEW = "title.new_transport_service";
    private static final String TITLE_EDIT = "title.edit_transport_service";
    private static final String ID = "panel.transport_service";
    private static final String DESCRIPTION = "panel.description.transport_service";
    private static final String TYPE = "label.transport_type";

    public TransportServiceDialog(EventContext eventContext) {
        
        super(null, new StringResource(eventContext, TITLE_NEW).toString(), new SelectableServiceWizardPanel(eventContext, new StringResource(eventContext, ID).toString(), new StringResource(eventContext, DESCRIPTION).toString(), new StringResource(eventContext, TYPE).toString(), new GetServicePanelsRequest(eventContext, "",
                TransportServiceDescriptor.class).fire().getPanels(), true), eventContext);

        // Clears the inherited packed flag and fixes the size at 450 by 450 for the new-service
        // wizard; the edit dialog uses 450 by 400.
        packed = false;
        setSize(450, 450);
    }

    public TransportServiceDialog(EventContext eventContext, ServiceDescriptor descriptor) {
        
        super(null, "", new ServiceWizardPanel(eventContext, new StringResource(eventContext, ID).toString(), new StringResource(eventContext, DESCRIPTION).toString(), new CreateServicePanelRequest(eventContext, "", descriptor).fire().getPanel()), eventContext);

        // The title is set after super because it is formatted with content.toString(), and
        // content is read only once the superclass constructor has run.
        setTitle(new StringResource(eventContext, TITLE_EDIT).toString(content.toString()));

        packed = false;

        setSize(450, 400);
    }

    public ServiceDescriptor getServiceDescriptor() {
        
        // Both wizard panels must implement ServiceDescriptorPanel, or this cast throws
        // ClassCastException.
        return ((ServiceDescriptorPanel) content).getServiceDescriptor();
    }
}
