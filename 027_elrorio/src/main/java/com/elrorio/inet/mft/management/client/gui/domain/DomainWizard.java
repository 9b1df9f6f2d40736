package com.elrorio.inet.mft.management.client.gui.domain;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.management.client.gui.common.ServiceWizardPanel;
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

public final class DomainWizard extends AbstractWizard {

	private static final String titleFormat = decodeString(toXorChars(""));
	
	private static final String transportTitle = decodeString(toXorChars(""));
	private static final String transportDescription = decodeString(toXorChars(""));
	private static final String transportLabel = decodeString(toXorChars(""));
	
	private static final String logTitle = decodeString(toXorChars(""));
	private static final String logDescription = decodeString(toXorChars(""));
	private static final String logLabel = decodeString(toXorChars(""));
	
	private static final String datastoreTitle = decodeString(toXorChars(""));
	private static final String datastoreDescription = decodeString(toXorChars(""));
	private static final String datastoreLabel = decodeString(toXorChars(""));
	
	
	private final DomainPanel domainNamePage = new DomainPanel(context);
	
	private final ServiceWizardPanel transportStep;
	private final ServiceWizardPanel logStep;
	private final ServiceWizardPanel datastoreStep;
	
	
	public DomainWizard(EventContext context) {
		super(Registry.getFrame(), "", context);
		
		addStep(domainNamePage);
		
		transportStep = new ServiceWizardPanel(
				this.context,
				new StringResource(this.context, transportTitle).toString(),
				new StringResource(this.context, transportDescription).toString(),
				new StringResource(this.context, transportLabel).toString(),
				new ClassRequestEvent(this.context, "", TransportServiceDescriptor.class).fire().getItems(),
				true);
		addStep(transportStep);
		
		logStep = new ServiceWizardPanel(
				this.context,
				new StringResource(this.context, logTitle).toString(),
				new StringResource(this.context, logDescription).toString(),
				new StringResource(this.context, logLabel).toString(),
				new ClassRequestEvent(this.context, "", LogServiceDescriptor.class).fire().getItems(),
				true);
		addStep(logStep);
		
		datastoreStep = new ServiceWizardPanel(
				this.context,
				new StringResource(this.context, datastoreTitle).toString(),
				new StringResource(this.context, datastoreDescription).toString(),
				new StringResource(this.context, datastoreLabel).toString(),
				new ClassRequestEvent(this.context, "", DatastoreServiceDescriptor.class).fire().getItems(),
				true);
		addStep(datastoreStep);

		setTitle(getTitle());
	}


	@Override
	public String getTitle() {
		Object[] args = { new Integer(currentItem + 1), new Integer(steps.size()) };
		return new StringResource(context, titleFormat).toString(args);
	}
	
	
	public DomainDescriptor getDomainDescriptor() {
		return domainNamePage.getDescriptor();
	}
	
	
	public ServiceDescriptor getTransportDescriptor() {
		return transportStep.getSelectedDescriptor();
	}
	
	
	public ServiceDescriptor getLogDescriptor() {
		return logStep.getSelectedDescriptor();
	}
	
	
	public ServiceDescriptor getDatastoreDescriptor() {
		return datastoreStep.getSelectedDescriptor();
	}

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 102);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] result = chars;
        int end = chars.length;
        for (int i = 0; end > i; ++i) {
            switch (i % 5) {
                case 0: result[i] = (char) (result[i] ^ 115); break;
                case 1: result[i] = (char) (result[i] ^ 70); break;
                case 2: result[i] = (char) (result[i] ^ 45); break;
                case 3: result[i] = (char) (result[i] ^ 89); break;
                default: result[i] = (char) (result[i] ^ 102);
            }
        }
        return new String(result).intern();
    }
}
