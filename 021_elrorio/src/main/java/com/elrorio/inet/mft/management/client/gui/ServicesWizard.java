package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.DatastoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.AbstractWizard;

public final class ServicesWizard extends AbstractWizard {

    private static final String titleFormat;
    private static final String transportTitle;
    private static final String transportDescription;
    private static final String transportHint;
    private static final String logTitle;
    private static final String logDescription = decodeString(encodeChars(""));
    private static final String logHint;
    private static final String datastoreTitle;
    private static final String datastoreDescription;
    private static final String datastoreHint;

    static {
        transportTitle = decodeString(encodeChars(""));
        titleFormat = decodeString(encodeChars(""));
        datastoreDescription = decodeString(encodeChars(""));
        transportDescription = decodeString(encodeChars(""));
        logTitle = decodeString(encodeChars(""));
        logHint = decodeString(encodeChars(""));
        datastoreHint = decodeString(encodeChars(""));
        transportHint = decodeString(encodeChars(""));
        datastoreTitle = decodeString(encodeChars(""));
    }

    private final DomainEditorModel domainStep;
    private final ServiceStep transportStep;
    private final ServiceStep logStep;
    private final ServiceStep datastoreStep;

    public ServicesWizard(EventContext context) {
        super(null, "", context);
        int counter = StateCounter.value;
        addStep(domainStep = new DomainEditorModel(this.context));
        transportStep = new ServiceStep(this.context,
                new StringResource(this.context, transportTitle).toString(),
                new StringResource(this.context, transportDescription).toString(),
                new StringResource(this.context, transportHint).toString(),
                new ExtensionRegistryEvent(this.context, "",
                        TransportServiceDescriptor.class).dispatch().getHandlers(), true);
        addStep(transportStep);
        logStep = new ServiceStep(this.context,
                new StringResource(this.context, logTitle).toString(),
                new StringResource(this.context, logDescription).toString(),
                new StringResource(this.context, logHint).toString(),
                new ExtensionRegistryEvent(this.context, "",
                        LogServiceDescriptor.class).dispatch().getHandlers(), true);
        addStep(logStep);
        datastoreStep = new ServiceStep(this.context,
                new StringResource(this.context, datastoreTitle).toString(),
                new StringResource(this.context, datastoreDescription).toString(),
                new StringResource(this.context, datastoreHint).toString(),
                new ExtensionRegistryEvent(this.context, "",
                        DatastoreServiceDescriptor.class).dispatch().getHandlers(), true);
        addStep(datastoreStep);
        setTitle(getTitle());
        if (AbstractEvent.mode != 0) {
            counter++;
            StateCounter.value = counter;
        }
    }

    @Override
    public String getTitle() {
        Object[] values = {new Integer(currentItem + 1), new Integer(steps.size())};
        return new StringResource(context, titleFormat).toString(values);
    }

    public DomainDescriptor getDomainDescriptor() {
        return domainStep.getDomainDescriptor();
    }

    public ServiceDescriptor getTransportDescriptor() {
        return transportStep.getServiceDescriptor();
    }

    public ServiceDescriptor getLogDescriptor() {
        return logStep.getServiceDescriptor();
    }

    public ServiceDescriptor getDatastoreDescriptor() {
        return datastoreStep.getServiceDescriptor();
    }

    private static char[] encodeChars(String x) { char[] val = x.toCharArray(); if (val.length < 2) { val[0] ^= 10;} return val; }
    private static String decodeString(char[] val) { for (int i3 = 0, i = val.length, i2 = i3; i > i3; i2 = ++i3) { char[] vals = val;
    int x = i2; char c = val[i2]; switch (i2 % 5) {
        case 0: c ^= 27; break;
        case 1: c ^= 46; break;
        case 2: c ^= 38; break;
        case 3: c ^= 24; break;
        default: c ^= 10; break; } vals[x] = c; } return (new String(val)).intern(); }
}
