package com.elrorio.inet.mft.management.client.gui.domain;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.ServiceConfigStep;
import com.elrorio.inet.mft.management.client.gui.domain.name.DomainPanel;
import com.elrorio.inet.mft.management.client.gui.requests.ClassRequestEvent;
import com.elrorio.inet.mft.management.descriptors.DatastoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.AbstractWizard;

public final class NewDomainWizard extends AbstractWizard {

    private final DomainPanel nameStep = new DomainPanel(context);
    private final ServiceConfigStep transportStep;
    private final ServiceConfigStep logStep;
    private final ServiceConfigStep datastoreStep;

    private static final String titleFormat;
    private static final String transportDescription = xorDecode(toXorChars(""));
    private static final String logTitle;
    private static final String logDescription = xorDecode(toXorChars(""));
    private static final String datastoreTitle;
    private static final String datastoreDescription;
    private static final String datastoreHint = xorDecode(toXorChars(""));
    private static final String transportHint;
    private static final String transportTitle;

    static {
        datastoreDescription = xorDecode(toXorChars(""));
        transportHint = xorDecode(toXorChars(""));
        logTitle = xorDecode(toXorChars(""));
        datastoreTitle = xorDecode(toXorChars(""));

        logHint = xorDecode(toXorChars(""));
        transportTitle = xorDecode(toXorChars(""));
        titleFormat = xorDecode(toXorChars(""));
    }

    private final static String logHint;

    public NewDomainWizard(EventContext context) {
        super(Registry.getFrame(), "", context);
        addStep(nameStep);
        transportStep = new ServiceConfigStep(
            this.context,
            new StringResource(this.context, transportTitle).toString(),
            new StringResource(this.context, transportDescription).toString(),
            new StringResource(this.context, transportHint).toString(),
            new ClassRequestEvent(this.context, "", TransportServiceDescriptor.class).fire().getItems(),
            true);
        addStep(transportStep);
        logStep = new ServiceConfigStep(
            this.context,
            new StringResource(this.context, logTitle).toString(),
            new StringResource(this.context, logDescription).toString(),
            new StringResource(this.context, logHint).toString(),
            new ClassRequestEvent(this.context, "", LogServiceDescriptor.class).fire().getItems(),
            true);
        addStep(logStep);
        datastoreStep = new ServiceConfigStep(
            this.context,
            new StringResource(this.context, datastoreTitle).toString(),
            new StringResource(this.context, datastoreDescription).toString(),
            new StringResource(this.context, datastoreHint).toString(),
            new ClassRequestEvent(this.context, "", DatastoreServiceDescriptor.class).fire().getItems(),
            true);
        addStep(datastoreStep);
        setTitle(getTitle());
    }

    @Override
    public String getTitle() {
        Object[] args = new Object[]{new Integer(currentItem + 1), new Integer(steps.size())};
        return new StringResource(context, titleFormat).toString(args);
    }

    public DomainDescriptor getDomainDescriptor() {
        return nameStep.getDescriptor();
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
    private static char[] toXorChars(String abc) {
        char[] aChar = abc.toCharArray();
        if (aChar.length < 2) {
            aChar[0] ^= 29;
        }
        return aChar;
    }

    private static String xorDecode(char[] aChar) {
        int i = -1;
        for (int length = aChar.length; length > ++i; ) {
            aChar[i] ^= (new int[]{107, 8, 55, 10, 29})[i % 5];
        }
        return new String(aChar).intern();
    }
}
