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
	private static final String titleFormat = decodeString(xorChars(""));
	private final AuthenticationServiceEditor domainStep = new AuthenticationServiceEditor(context);
	private final ServiceStepPanel transportStep;
	private final ServiceStepPanel logStep;
	private final ServiceStepPanel datastoreStep;
	private static final String transportTitle = decodeString(xorChars(""));
	private static final String transportDescription = decodeString(xorChars(""));
	private static final String transportLabel = decodeString(xorChars(""));
	private static final String logTitle = decodeString(xorChars(""));
	private static final String logDescription = decodeString(xorChars(""));
	private static final String logLabel = decodeString(xorChars(""));
	private static final String datastoreTitle = decodeString(xorChars(""));
	private static final String datastoreDescription = decodeString(xorChars(""));
	private static final String datastoreLabel = decodeString(xorChars(""));

	public ServicesWizard(EventContext context) {
		super(null, "", context);
		int count = InstanceCounter.count;
		
		addStep(domainStep);
		
		transportStep = new ServiceStepPanel(
			this.context, 
			new StringResource(this.context, ServicesWizard.transportTitle).toString(),
			new StringResource(this.context, ServicesWizard.transportDescription).toString(), 
			new StringResource(this.context, ServicesWizard.transportLabel).toString(),
			new DispatchableEvent(this.context, "", TransportServiceDescriptor.class).fire().getHandlers(),
			true
		);
		addStep(transportStep);

		logStep = new ServiceStepPanel(
			this.context, 
			new StringResource(this.context, ServicesWizard.logTitle).toString(),
			new StringResource(this.context, ServicesWizard.logDescription).toString(), 
			new StringResource(this.context, ServicesWizard.logLabel).toString(),
			new DispatchableEvent(this.context, "", LogServiceDescriptor.class).fire().getHandlers(),
			true
		);
		addStep(logStep);
		
		datastoreStep = new ServiceStepPanel(
			this.context, 
			new StringResource(this.context, ServicesWizard.datastoreTitle).toString(),
			new StringResource(this.context, ServicesWizard.datastoreDescription).toString(), 
			new StringResource(this.context, ServicesWizard.datastoreLabel).toString(),
			new DispatchableEvent(this.context, "", DatastoreServiceDescriptor.class).fire().getHandlers(),
			true
		);
		addStep(datastoreStep);
		
		setTitle(getTitle());
		if (AbstractEvent.mode != 0) {
			count++;
			InstanceCounter.count = count;
		}
	}

	@Override
	public String getTitle() {
		Object[] params = new Object[]{new Integer(currentItem + 1), new Integer(steps.size())};
		StringResource tmp = new StringResource(context, titleFormat);
		return tmp.toString(params);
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

	private static char[] xorChars(String str) {
	  char[] chars = str.toCharArray();
	  if (chars.length < 2) chars[0] ^= 106;
	  return chars;
	}
	private static String decodeString(char[] chars) {
	  for (int i = 0, length = chars.length; i < length; i++)
	    chars[i] ^= 
	      i % 5 == 0 ? 0x16 :
	      i % 5 == 1 ? 0x15 :
	      i % 5 == 2 ? 0x31 :
	      i % 5 == 3 ? 0x3d : 0x6a;
	  return new String(chars).intern();
	}
}
