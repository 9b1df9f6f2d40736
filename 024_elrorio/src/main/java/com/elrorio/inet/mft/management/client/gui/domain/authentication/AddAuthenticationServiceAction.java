package com.elrorio.inet.mft.management.client.gui.domain.authentication;

import com.elrorio.inet.transfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.StartupChecker;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

class AddAuthenticationServiceAction extends ContextAction {

	private final AuthenticationPanel panel;

	private static final String[] LABELS = {
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
	};


	public AddAuthenticationServiceAction(EventContext eventContext, AuthenticationPanel panel) {
		super(eventContext, LABELS[3], LABELS[2]);
		Assert.notNull(panel);
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		try {
			if (!isAllowedByLicense()) {
				return;
			}
			StartupChecker checker = new StartupChecker(context, panel.getDomainName());
			if (!checker.isReady()) {
				return;
			}

			ServiceDescriptor selectedService;
			selectedService = panel.getSelectedDescriptor();
			if (selectedService == null) {
				return;
			}

			(new ServiceStartTest(context, panel.getDomainName(), panel.getDescriptor(),
					selectedService)).runTest();

			panel.updateSelection();
			checker.openEditorIfLaunched();
		} catch (Throwable t) {
			(new ErrorEvent(context, t, true)).fire();
		}
	}

	private boolean isAllowedByLicense() throws Throwable {
		ServiceDescriptor service;
		service = panel.getSelectedDescriptor();

		if (Registry.getServerParameters().allowsDescriptor(service.getClass())) {
			return true;
		}

		showLicenseNotification(service.toString(), Registry.getServerParameters().getLicense().getType());
		return false;
	}

	private void showLicenseNotification(String service, String licenseType) {
		new Notification(context, LABELS[1], LABELS[0]).show(new Object[] { service, licenseType });
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x11;
		}
		return chars;
	}

	// Restores a masked string constant.
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 33;
				break;
			case 1:
				key = 29;
				break;
			case 2:
				key = 82;
				break;
			case 3:
				key = 31;
				break;
			default:
				key = 17;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
