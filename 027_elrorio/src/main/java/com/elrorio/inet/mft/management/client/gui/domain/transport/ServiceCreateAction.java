package com.elrorio.inet.mft.management.client.gui.domain.transport;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.management.client.gui.common.StartupGuard;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.ServiceUpdateListener;
import com.elrorio.inet.mft.subsystems.gui.ServiceUpdateTask2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

class ServiceCreateAction extends ContextAction implements ServiceUpdateListener {

	private final VfsEntry parent;
	private final ServiceUpdateTask2 dialog;
	private StartupGuard credentialsDialog;
	private static final String[] strings = {
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")) };

	public ServiceCreateAction(EventContext eventContext, VfsEntry parent) {
		super(eventContext, strings[3], strings[2]);
		Assert.notNull(parent);
		this.parent = parent;
		JFrame frame = Registry.getFrame();
		dialog = new ServiceUpdateTask2(new IndeterminateProgressDialog(frame, true), new ManagerErrorDialog(frame));
	}

	public void actionPerformed(ActionEvent event) {
		if (!parent.isReady()) return;

		try {
			if (!allowsAllDescriptors()) return;

			credentialsDialog = new StartupGuard(context, parent.getServiceName());
			if (!credentialsDialog.isAllowed()) return;

			ServiceDescriptor[] deleted = parent.getServicesToDelete();
			ServiceDescriptor[] added = parent.getServicesToAdd();
			Configuration[] configurations = parent.getConfigurations();
			dialog.launch(this, parent.getServiceName(), deleted, added, configurations);
		} catch (Throwable t) {
			new ErrorEvent(context, t, true).fire();
		}
	}

	public void onCompleted(ServiceUpdateTask2 task) {
		parent.finishUpdate();
		credentialsDialog.launchIfStarted();
	}

	public void onCancelled(ServiceUpdateTask2 task) { }

	private boolean allowsAllDescriptors() throws Throwable {
		for (ServiceDescriptor descriptor : parent.getServicesToAdd()) {
			if (!Registry.getServerParameters().allowsDescriptor(descriptor.getClass())) {
				notifyNotAllowed(descriptor.toString(), Registry.getServerParameters().getLicense().getType());
				return false;
			}
		}
		return true;
	}

	private void notifyNotAllowed(String descriptor, String licenseType) {
		new Notification(context, strings[0], strings[1], JOptionPane.ERROR_MESSAGE).show(new Object[]{descriptor, licenseType});
	}

	// Single-character strings get an extra mask on their only character
	private static char[] toChars(String s) {
		char[] cs = s.toCharArray();
		if (cs.length < 2) {
			cs[0] ^= 0x60;
		}
		return cs;
	}

	// Decodes the XOR-masked string constants
	private static String decode(char[] cs) {
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 56;
					break;
				case 1:
					key = 104;
					break;
				case 2:
					key = 100;
					break;
				case 3:
					key = 33;
					break;
				default:
					key = 96;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
