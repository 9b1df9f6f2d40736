/*
 * Runs a four-step wizard for defining a new domain: a name step followed by transport, logging
 * and datastore service steps. Each service step is a SelectableServiceWizardPanel whose choices
 * come from a GetServicePanelsRequest fired synchronously in the constructor and filtered by a
 * descriptor class. After the wizard completes, a caller reads the chosen domain and service
 * descriptors through the four getters, each delegating to its step panel. The window title shows
 * the current step number out of the total.
 */
package com.elrorio.inet.mft.management.client.gui.domain;

import com.elrorio.inet.mft.management.client.gui.common.SelectableServiceWizardPanel;
import com.elrorio.inet.mft.management.client.gui.domain.name.NameWizardPanel;
import com.elrorio.inet.mft.management.client.gui.requests.GetServicePanelsRequest;
import com.elrorio.inet.mft.management.descriptors.DatastoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.AbstractWizard;

public final class NewDomainDialog extends AbstractWizard {

    private static final String TITLE = "title.new_server";

    private static final String TRANSPORT_ID = "panel.transport_service";
    private static final String TRANSPORT_DESCRIPTION = "panel.description.transport_service";
    private static final String TRANSPORT_TYPE = "label.transport_type";

    private static final String LOG_ID = "panel.logger";
    private static final String LOG_DESCRIPTION = "panel.description.logger";
    private static final String LOG_TYPE = "label.log_type";

    private static final String DATASTORE_ID = "panel.persistence";
    private static final String DATASTORE_DESCRIPTION = "panel.description.persistence";
    private static final String DATASTORE_TYPE = "label.persistence_type";


    /**
     * The name step supplies the DomainDescriptor; the other three steps supply the
     * ServiceDescriptor for each service type.
     */
    private final NameWizardPanel namePanel;

    private final SelectableServiceWizardPanel transportPanel;
    private final SelectableServiceWizardPanel logServicePanel;
    private final SelectableServiceWizardPanel datastorePanel;


    public NewDomainDialog(EventContext context) {
        // The owner is null and the title empty here; the real title is set at the end of the
        // constructor once all steps exist.
        super(null, "", context);

        namePanel = new NameWizardPanel(this.context);
        addStep(namePanel);


        // Labels are resolved from string resource keys, and the available panels are fetched for
        // TransportServiceDescriptor only; the log and datastore steps below repeat this pattern
        // with their own keys and descriptor classes.
        transportPanel = new SelectableServiceWizardPanel(
                this.context,
                new StringResource(this.context, TRANSPORT_ID).toString(),
                new StringResource(this.context, TRANSPORT_DESCRIPTION).toString(),
                new StringResource(this.context, TRANSPORT_TYPE).toString(),
                new GetServicePanelsRequest(
                        this.context,
                        "",
                        TransportServiceDescriptor.class
                ).fire().getPanels(),
                true
        );
        // The order of addStep calls fixes the order in which the user walks through the steps.
        addStep(transportPanel);


        logServicePanel = new SelectableServiceWizardPanel(
                this.context,
                new StringResource(this.context, LOG_ID).toString(),
                new StringResource(this.context, LOG_DESCRIPTION).toString(),
                new StringResource(this.context, LOG_TYPE).toString(),
                new GetServicePanelsRequest(
                        this.context,
                        "",
                        LogServiceDescriptor.class
                ).fire().getPanels(),
                true
        );
        addStep(logServicePanel);


        datastorePanel = new SelectableServiceWizardPanel(
                this.context,
                new StringResource(this.context, DATASTORE_ID).toString(),
                new StringResource(this.context, DATASTORE_DESCRIPTION).toString(),
                new StringResource(this.context, DATASTORE_TYPE).toString(),
                new GetServicePanelsRequest(
                        this.context,
                        "",
                        DatastoreServiceDescriptor.class
                ).fire().getPanels(),
                true
        );
        addStep(datastorePanel);


        // Must come after the last addStep, since getTitle counts steps.size(); called earlier it
        // would show a smaller total.
        setTitle(getTitle());
    }


    public String getTitle() {
        // currentItem is zero-based, so on the first of four steps the parameters are 1 and 4,
        // formatted into the title resource.
        Object[] params = {new Integer(currentItem + 1), new Integer(steps.size())};

        return new StringResource(context, TITLE).toString(params);
    }


    public DomainDescriptor getDomainDescriptor() {
        return namePanel.getDomainDescriptor();
    }


    public ServiceDescriptor getTransportServiceDescriptor() {
        return transportPanel.getServiceDescriptor();
    }


    public ServiceDescriptor getLogServiceDescriptor() {
        return logServicePanel.getServiceDescriptor();
    }


    public ServiceDescriptor getDatastoreServiceDescriptor() {
        return datastorePanel.getServiceDescriptor();
    }
}
