package com.elrorio.inet.mft.management.client.gui.domain;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.ServiceDialogPanel;
import com.elrorio.inet.mft.management.client.gui.domain.name.DomainNamePanel;
import com.elrorio.inet.mft.management.client.gui.requests.ClassPanelRequest;
import com.elrorio.inet.mft.management.descriptors.DatastoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.AbstractWizard;

/**
 * Wizard collecting a domain name and its transport, log and datastore services.
 */
public final class DomainWizard
        extends AbstractWizard {
    //~ Static variables/initializers ¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯

    private static final String datastoreTitle = xorDecode(toXorBuffer(""));
    private static final String datastoreDescription = xorDecode(toXorBuffer(""));
    private static final String datastoreHelp = xorDecode(toXorBuffer(""));
    private static final String logTitle = xorDecode(toXorBuffer(""));
    private static final String logDescription = xorDecode(toXorBuffer(""));
    private static final String logHelp = xorDecode(toXorBuffer(""));
    private static final String transportTitle = xorDecode(toXorBuffer(""));
    private static final String transportDescription = xorDecode(toXorBuffer(""));
    private static final String transportHelp = xorDecode(toXorBuffer(""));
    private static final String titleFormat = xorDecode(toXorBuffer(""));
    //~ Instance fields ¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯

    private final DomainNamePanel nameStep = new DomainNamePanel(context);
    private final ServiceDialogPanel transportStep;
    private final ServiceDialogPanel logStep;
    private final ServiceDialogPanel datastoreStep;
    //~ Constructor ¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯

    public DomainWizard(EventContext context) {
        super(Registry.getFrame(), "", context);
        addStep(nameStep);

        transportStep = new ServiceDialogPanel(this.context,
                new StringResource(this.context, transportTitle).toString(),
                new StringResource(this.context, transportDescription).toString(),
                new StringResource(this.context, transportHelp).toString(),
                new ClassPanelRequest(this.context,
                        "", TransportServiceDescriptor.class).execute().getResult(),
                true);
        addStep(transportStep);

        logStep = new ServiceDialogPanel(this.context,
                new StringResource(this.context, logTitle).toString(),
                new StringResource(this.context, logDescription).toString(),
                new StringResource(this.context, logHelp).toString(),
                new ClassPanelRequest(this.context,
                        "", LogServiceDescriptor.class).execute().getResult(),
                true);
        addStep(logStep);

        datastoreStep = new ServiceDialogPanel(this.context,
                new StringResource(this.context, datastoreTitle).toString(),
                new StringResource(this.context, datastoreDescription).toString(),
                new StringResource(this.context, datastoreHelp).toString(),
                new ClassPanelRequest(this.context,
                        "", DatastoreServiceDescriptor.class).execute().getResult(),
                true);
        addStep(datastoreStep);

        setTitle(getTitle());
    }

    //~ Methods ¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯

    @Override
    public String getTitle() {
        Object[] parameters = new Object[] {
                new Integer(currentItem + 1),
                new Integer(steps.size())
        };
        return new StringResource(context, titleFormat).toString(parameters);
    }


    public DomainDescriptor getDomain() {
        return nameStep.getDescriptor();
    }


    public ServiceDescriptor getTransportService() {
        return transportStep.getService();
    }


    public ServiceDescriptor getLogService() {
        return logStep.getService();
    }


    public ServiceDescriptor getDatastoreService() {
        return datastoreStep.getService();
    }

    //~ Methods ¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯¯

    private static char[] toXorBuffer(String val) {
        char[] buffer = val.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= '\u001D';
        }
        return buffer;
    }


    private static String xorDecode(char[] buffer) {
        for (int i = 0, len = buffer.length; i < len; ++i) {
            buffer[i] ^= "\u0003?P\\\u001D".charAt(i % 5);
        }
        return new String(buffer).intern();
    }
}
