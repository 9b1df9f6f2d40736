package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.filetransfer.DomainsAutoStart;
import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.filetransfer.AddressBookServiceDescriptor;
import com.elrorio.inet.filetransfer.DropZoneServiceDescriptor;
import com.elrorio.inet.filetransfer.TradingPartnerServiceDescriptor;
import com.elrorio.inet.filetransfer.WebThemeServiceDescriptor;
import com.elrorio.inet.mft.management.client.common.ManagementClient;
import com.elrorio.inet.mft.management.client.gui.common.StartDomainTask;
import com.elrorio.inet.mft.management.client.gui.domain.DomainOperationTask;
import com.elrorio.inet.mft.management.client.gui.domain.DomainWizard;
import com.elrorio.inet.mft.management.client.gui.domain.ShowDomainStatisticsAction;
import com.elrorio.inet.mft.management.client.gui.requests.PermissionRequestEvent;
import com.elrorio.inet.mft.management.descriptors.AccountAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.AccountTemplateServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DirectoryMonitorServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.EventServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.IPAccessServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ReportServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ResourceServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.StatisticsServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.menu.MenuItemAction;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.tools.Notification;

import java.util.Arrays;
import java.util.List;

public class NewDomainAction implements MenuItemAction {

	private static final String dialogTitle;
	private static final String failureTitle;
	private static final String permissionMessage;
	private static final String mismatchMessage;
	private static final String fallbackTitle;
	private static final ServiceDescriptor[] defaultServiceDescriptors;
	private static final String autoStartKey = decodeString(decodeChars(""));

	private final EventContext eventContext;
	private final ManagementClient clientManager;
	private boolean running;

	static {
		mismatchMessage = decodeString(decodeChars(""));
		fallbackTitle = decodeString(decodeChars(""));
		dialogTitle = decodeString(decodeChars(""));
		failureTitle = decodeString(decodeChars(""));
		permissionMessage = decodeString(decodeChars(""));
		defaultServiceDescriptors = new ServiceDescriptor[] {
				new StatisticsServiceDescriptor(), 
				new ReportServiceDescriptor(), 
				new ResourceServiceDescriptor(), 
				new EventServiceDescriptor(),
				new AccountAuthenticationServiceDescriptor(), 
				new IPAccessServiceDescriptor(),
				new DirectoryMonitorServiceDescriptor(), 
				new PasswordServiceDescriptor(),
				new AccountTemplateServiceDescriptor(), 
				new DropZoneServiceDescriptor(), 
				new WebThemeServiceDescriptor(),
				new TradingPartnerServiceDescriptor(),
				new AddressBookServiceDescriptor()
				};
	}

	public NewDomainAction(EventContext eventContext, ManagementClient clientManager) {
		Assert.notNull(eventContext);
		this.eventContext = eventContext;
		Assert.notNull(clientManager);
		this.clientManager = clientManager;
	}

	public void execute() {
		if (running)
			return;

		running = true;
		
		try {
			DomainWizard wizard = new DomainWizard(eventContext);
			List list = Arrays.asList(Registry.getServerParameters().getAllowedDescriptors());
			while (!promptForDomain(wizard)) {
		        String type = Registry.getServerParameters().getLicense().getType();
				try {
					DomainDescriptor descriptor = createDomainDescriptor(wizard, list, type);
					new DomainOperationTask(eventContext, descriptor).runTask();
					markAutoStart(descriptor.getName());
					new StartDomainTask(eventContext, descriptor.getName()).perform();
					new ShowDomainStatisticsAction(eventContext, descriptor.getName()).actionPerformed(null);
					clientManager.addDomain(descriptor);
					return;
				} catch (GuiException e) {
					showFailure(e.getMessage());
				} catch (ServiceDescriptorException e) {
					new Notification(eventContext, dialogTitle, mismatchMessage).show(new Object[] {
							e.getServiceDescriptor().toString(), type });
				} catch (ServiceDescriptorFailureException e) {
					new Notification(eventContext, dialogTitle, permissionMessage).show(e.getServiceDescriptor());
				} catch (Throwable e) {
					new ErrorEvent(eventContext, e, true).fire();
				}
			}
		} catch (Throwable e) {
			new ErrorEvent(eventContext, e, true).fire();
		} finally {
			running = false;
		}
	}

	private void markAutoStart(String name) {
		((DomainsAutoStart)Registry.get(autoStartKey)).set(name, true);
	}

	private boolean promptForDomain(DomainWizard wizard) {
		wizard.setVisible(true);
		wizard.dispose();
		return wizard.isCanceled();
	}

	private DomainDescriptor createDomainDescriptor(DomainWizard wizard, List list, String type) throws Throwable {
		DomainDescriptor descriptor = wizard.getDomain();
		if (clientManager.hasDomain(descriptor.getName()))
			throw new GuiException(descriptor.getName(), null);
		
		descriptor.addServiceDescriptor(wizard.getTransportService());
		descriptor.addServiceDescriptor(wizard.getDatastoreService());
		descriptor.addServiceDescriptor(wizard.getLogService());
		checkServicePermissions(descriptor.getName(), descriptor.getServiceDescriptors(), list, type);
		addAllowedServices(descriptor, list);
		applyDefaultConfigurations(descriptor);
		return descriptor;
	}

	private void showFailure(String message) {
		new Notification(eventContext, dialogTitle, failureTitle).show(message);
	}

	private void checkServicePermissions(String domainName, ServiceDescriptor[] serviceDescriptors, List list, String type) throws ServiceDescriptorFailureException, ServiceDescriptorException {
		for (int i = 0; i < serviceDescriptors.length; i++) {
			ServiceDescriptor descriptor = serviceDescriptors[i];
			try {
				new PermissionRequestEvent(eventContext, domainName, descriptor, null).send();
				if (!list.contains(descriptor.getClass()))
					throw new ServiceDescriptorException(descriptor, null);
			} catch (PermissionException e) {
				throw new ServiceDescriptorFailureException(descriptor, null);
			}
			if (MainWindow.flag != 0)
				break;
		}
	}

	private void addAllowedServices(DomainDescriptor descriptor, List list) {
		for (int i = 0; i < defaultServiceDescriptors.length; i++) {
			ServiceDescriptor serviceDescriptor = defaultServiceDescriptors[i];
			if (list.contains(serviceDescriptor.getClass()))
				descriptor.addServiceDescriptor(serviceDescriptor);
			if (MainWindow.flag != 0)
				break;
		}
	}

	private void applyDefaultConfigurations(DomainDescriptor domain) {
		domain.setConfigurations(Registry.getServerParameters().getDefaultConfigurations());
	}

	private static char[] decodeChars(String s) {
		final char[] allchars = s.toCharArray();
		if (allchars.length < 2) {
			allchars[0] ^= 0x6D;
		}
		return allchars;
	}

	private static String decodeString(final char[] allchars) {
		char cur;
		char key;
		for (int i = 0, n = allchars.length; i < n; i++) {
			cur = allchars[i];
			switch (i % 5) {
			case 0:
				key = 82;
				break;
			case 1:
				key = 7;
				break;
			case 2:
				key = 64;
				break;
			case 3:
				key = 81;
				break;
			default:
				key = 109;
				break;
			}
			allchars[i] = (char) (cur ^ key);
		}
		return new String(allchars).intern();
	}

}
