package com.elrorio.inet.mft.management.client.gui.domain.transport;

import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.gui.tools.StringResource;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class RemoveServiceAction extends ContextAction {

	private static final String title = decode(toChars(""));
	private static final String name = decode(toChars(""));
	private static final String confirmTitle = decode(toChars(""));
	private JTable table;

	private static final String endpointMessage = decode(toChars(""));

	private static final String httpMessage = decode(toChars(""));
	private static final String webDavMessage = decode(toChars(""));
	private static final String defaultMessage = decode(toChars(""));

	private static final String successMessage = decode(toChars(""));
	private static final String errorMessage = decode(toChars(""));


	public RemoveServiceAction(EventContext eventContext, JTable table) {
		super(eventContext, title, name);
		Assert.notNull(table);
		this.table = table;
	}

	public void actionPerformed(ActionEvent event) {
		int selected = table.getSelectedRow();
		if (selected == -1) return;

		ServiceTableModel model = (ServiceTableModel) table.getModel();
		if (confirmRemoval(model.getDescriptor(selected))) {
			model.removeRow(selected);
		}
	}

	private boolean confirmRemoval(ServiceDescriptor descriptor) {
		return new Confirmation(context, confirmTitle, describe(descriptor)).show();
	}

	private String describe(ServiceDescriptor descriptor) {
		if (descriptor instanceof FtpServiceDescriptor) {
			FtpServiceDescriptor d = (FtpServiceDescriptor) descriptor;
			String hostPort = d.getHost() + "" + d.getPort();
			Object[] args = new Object[] { hostPort };
			return new StringResource(context, endpointMessage, args).toString();
		}

		if (descriptor instanceof SftpServiceDescriptor) {
			SftpServiceDescriptor d = (SftpServiceDescriptor) descriptor;
			String hostPort = d.getHost() + "" + d.getPort();
			Object[] args = new Object[] { hostPort };
			return new StringResource(context, endpointMessage, args).toString();
		}

		if (descriptor instanceof HttpServiceDescriptor) {
			return new StringResource(context, httpMessage).toString();
		}

		if (descriptor instanceof WebDavServiceDescriptor) {
			return new StringResource(context, webDavMessage).toString();
		}

		return new StringResource(context, defaultMessage).toString();
	}

	// Single-character strings get an extra mask on their only character
	private static char[] toChars(String s) {
		char[] cs = s.toCharArray();
		if (cs.length < 2) {
			cs[0] ^= 0x76;
		}
		return cs;
	}

	// Decodes the XOR-masked string constants
	private static String decode(char[] cs) {
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 10;
					break;
				case 1:
					key = 100;
					break;
				case 2:
					key = 14;
					break;
				case 3:
					key = 98;
					break;
				default:
					key = 118;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
