package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.DatastoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.AbstractWizard;

public final class NewDomainWizard extends AbstractWizard
{

    // Constants -----------------------------------------------------------------------------------

    private static final String titleKey;

    private static final String transportTitleKey;
    private static final String transportDescKey;
    private static final String transportHelpKey = z(z(""));

    private static final String logTitleKey;
    private static final String logDescKey;
    private static final String logHelpKey;

    private static final String datastoreTitleKey;
    private static final String datastoreDescKey;
    private static final String datastoreHelpKey;

    static
    {
        titleKey = z(z(""));
        datastoreDescKey = z(z(""));
        transportTitleKey = z(z(""));
        transportDescKey = z(z(""));
        datastoreHelpKey = z(z(""));
        datastoreTitleKey = z(z(""));
        logHelpKey = z(z(""));
        logDescKey = z(z(""));
        logTitleKey = z(z(""));
    }


    // Variables -----------------------------------------------------------------------------------

    private final DomainDetailsPanel domainPage = new DomainDetailsPanel(this.context);
    private final CompositeServiceDescriptorPanel transportPage;
    private final CompositeServiceDescriptorPanel logPage;
    private final CompositeServiceDescriptorPanel datastorePage;

    // Constructors --------------------------------------------------------------------------------

    public NewDomainWizard(EventContext context)
    {
        super(null, "", context);

        addStep(domainPage);

		transportPage = new CompositeServiceDescriptorPanel(
			this.context,
			new StringResource(this.context, transportTitleKey).toString(),
			new StringResource(this.context, transportDescKey).toString(),
			new StringResource(this.context, transportHelpKey).toString(),
			new ServiceEvent(this.context, "", TransportServiceDescriptor.class).dispatch().getHandlers(),
			true);

		addStep(transportPage);

		logPage = new CompositeServiceDescriptorPanel(
			this.context,
			new StringResource(this.context, logTitleKey).toString(),
			new StringResource(this.context, logDescKey).toString(),
			new StringResource(this.context, logHelpKey).toString(),
			new ServiceEvent(this.context, "", LogServiceDescriptor.class).dispatch().getHandlers(),
			true);

		addStep(logPage);

		datastorePage = new CompositeServiceDescriptorPanel(
			this.context,
			new StringResource(this.context, datastoreTitleKey).toString(),
			new StringResource(this.context, datastoreDescKey).toString(),
			new StringResource(this.context, datastoreHelpKey).toString(),
			new ServiceEvent(this.context, "", DatastoreServiceDescriptor.class).dispatch().getHandlers(),
			true);

		addStep(datastorePage);

		setTitle(getTitle());
	}

    // Public --------------------------------------------------------------------------------------

	@Override
    public String getTitle()
    {
        Object[] params = {
            new Integer(currentItem + 1),
            new Integer(steps.size())
        };

        return new StringResource(context, titleKey).toString(params);
    }

    public DomainDescriptor getDomainDescriptor()
    {
        return domainPage.getDescriptor();
    }

    public ServiceDescriptor getTransportDescriptor()
    {
        return transportPage.getServiceDescriptor();
    }

    public ServiceDescriptor getLogDescriptor()
    {
        return logPage.getServiceDescriptor();
    }

    public ServiceDescriptor getDatastoreDescriptor()
    {
        return datastorePage.getServiceDescriptor();
    }

    // String constant decoding --------------------------------------------------------------------

    private static char[] z(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x3f;
        }
        return chars;
    }

    private static String z(char[] chars)
    {
        int length = chars.length;
        for (int i = 0; length > i; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
