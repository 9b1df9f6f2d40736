package com.elrorio.inet.mft.management.client.gui.domain.transport;

import com.elrorio.inet.mft.management.client.gui.requests.PermissionRequest;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class AddServiceAction2 extends ContextAction {

	private static final String permissionTitle = decodeKey(toKeyChars(""));
	private static final String hostPortMessage = decodeKey(toKeyChars(""));
	private static final String httpMessage = decodeKey(toKeyChars(""));
	private static final String webDavMessage = decodeKey(toKeyChars(""));
	private static final String defaultMessage = decodeKey(toKeyChars(""));
	private final JTable table;

	public AddServiceAction2(EventContext context, JTable table) {
		super(context, strings[1], strings[0]);
		Assert.notNull(table);
		
		this.table = table;
	}
	
	public void actionPerformed(ActionEvent event) {
		ServiceTableModel model = (ServiceTableModel) table.getModel();
		ServiceDialog dialog = new ServiceDialog(context);
		// Reopens the dialog until a permitted service is added or the user cancels
		while (!showDialog(dialog)) {
			ServiceDescriptor descriptor = dialog.getSelectedDescriptor();
			try {
				new PermissionRequest(context, "", descriptor, table).fire();
				model.addDescriptor(descriptor);
				break;
			} catch (PermissionException e) {
				new Notification(context, permissionTitle, describeService(descriptor)).show();
				if (ServiceDescriptorEvent.suppressCheck != 0) break;
			}
		}
	}

	private boolean showDialog(ServiceDialog dialog) {
		dialog.setVisible(true);
		dialog.dispose();
		return dialog.isCanceled();
	}

	private String describeService(ServiceDescriptor descriptor) {
		if (descriptor instanceof FtpServiceDescriptor) {
			FtpServiceDescriptor p = (FtpServiceDescriptor) descriptor;
			String label = p.getHost() + "" + p.getPort();
			return new StringResource(context, hostPortMessage, new Object[]{label}).toString();
		} else if (descriptor instanceof SftpServiceDescriptor) {
			SftpServiceDescriptor p = (SftpServiceDescriptor) descriptor;
			String label = p.getHost() + "" + p.getPort();
			return new StringResource(context, hostPortMessage, new Object[]{label}).toString();
		} else if (descriptor instanceof HttpServiceDescriptor) {
			return new StringResource(context, httpMessage).toString();
		} else if (descriptor instanceof WebDavServiceDescriptor) {
			return new StringResource(context, webDavMessage).toString();
		} else {
			return new StringResource(context, defaultMessage).toString();
		}
	}

	// Prepares an encoded string constant for decoding
	private static char[] toKeyChars(String key) {
		char[] keyChars = key.toCharArray();
		if (keyChars.length < 2) {
			keyChars[0] = (char) (keyChars[0] ^ 0x77);
		}
		return keyChars;
	}

	// Decodes a string constant with a repeating five-value XOR key
	private static String decodeKey(char[] decoded) {
		for (int index = 0, len = decoded.length; index < len; index++) {
			switch (index % 5) {
				case 0: decoded[index] = (char) (decoded[index] ^ 0x6d); break;
				case 1: decoded[index] = (char) (decoded[index] ^ 0x6c); break;
				case 2: decoded[index] = (char) (decoded[index] ^ 0x63); break;
				case 3: decoded[index] = (char) (decoded[index] ^ 0x66); break;
				case 4: decoded[index] = (char) (decoded[index] ^ 0x77); break;
			}
		}
		return new String(decoded).intern();
	}

	private static final String[] strings;

	static {
		strings = new String[] {
			decodeKey(toKeyChars("")),
			decodeKey(toKeyChars(""))
		};

	}
}
