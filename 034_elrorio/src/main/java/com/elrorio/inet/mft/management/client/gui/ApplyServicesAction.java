package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

class ApplyServicesAction extends ContextAction {

	private final DomainServicesPanel2 model;
	private static final String[] labels = new String[]{
		fromKeyChars(toKeyChars("")),
		fromKeyChars(toKeyChars("")),
		fromKeyChars(toKeyChars("")),
		fromKeyChars(toKeyChars(""))
	};

	public ApplyServicesAction(EventContext context, DomainServicesPanel2 model) {
		super(context, labels[2], labels[3]);
		Assert.notNull(model);
		this.model = model;
	}

	public void actionPerformed(ActionEvent e) {
		if (!model.isValid()) {
			return;
		}
		try {
			if (!checkDescriptors()) {
				return;
			}
			ServiceRestartGuard guard = new ServiceRestartGuard(context, model.getServiceName());
			if (!guard.isReady()) {
				return;
			}
			ServiceDescriptor[] descriptors = model.getServiceDescriptors();
			Configuration[] configurations = model.getConfigurations();
			new ConfigurationDialog(context, model.getServiceName(), descriptors, configurations).execute3();
			model.applyChanges2();
			guard.restartIfNeeded();
		} catch (Throwable exc) {
			new ErrorEvent(context, exc, true).fire();
		}
	}

	private boolean checkDescriptors() throws Throwable {
		PermissionChecker clientConfiguration = PermissionChecker.getInstance(context);
		ServiceDescriptor[] descriptors = model.getServiceDescriptors();
		int length = descriptors.length;
		for (int counter = 0; length > counter; counter++) {
			ServiceDescriptor descriptor = descriptors[counter];
			if (!clientConfiguration.hasAllowedClass(descriptor.getClass())) {
				showMismatch(descriptor.toString(), clientConfiguration.getLicenseInfo().getName());
				return false;
			}
		}
		return true;
	}

	private void showMismatch(String descriptor, String license) {
		new Notification(context, labels[0], labels[1], JOptionPane.ERROR_MESSAGE).show(new Object[]{descriptor, license});
	}

	private static char[] toKeyChars(String key) {
		char[] mask = key.toCharArray();
		if (mask.length < 2) {
			char[] chars2 = mask;
			chars2[0] = (char) (chars2[0] ^ 0x36);
		}
		return mask;
	}

	private static String fromKeyChars(char[] chars) {
		int length = chars.length;
		for (int counter = 0; length > counter; counter++) {
			switch (counter % 5) {
				case 0:
					chars[counter] = (char) (chars[counter] ^ 127);
					break;
				case 1:
					chars[counter] = (char) (chars[counter] ^ 56);
					break;
				case 2:
					chars[counter] = (char) (chars[counter] ^ 63);
					break;
				case 3:
					chars[counter] = (char) (chars[counter] ^ 19);
					break;
				default:
					chars[counter] = (char) (chars[counter] ^ 54);
					break;
			}
		}
		return new String(chars).intern();
	}

}
