package com.elrorio.inet.mft.management.client.gui.domain.transport;

import com.elrorio.inet.mft.management.client.gui.requests.ServiceChangeEvent;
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

final class DeployServiceAction extends ContextAction {

	private static final String title = decode(toChars(""));
	private final JTable table;

	private static final String[] strings = {
			decode(toChars("")),
			decode(toChars(""))
	};

	private static final String webDavMessage = decode(toChars(""));
	private static final String ftpMessage = decode(toChars(""));
	private static final String httpMessage = decode(toChars(""));
	private static final String defaultMessage = decode(toChars(""));


	public DeployServiceAction(EventContext eventContext, JTable table) {
		super(eventContext, strings[0], strings[1]);
		Assert.notNull(table);
		this.table = table;
	}

	public void actionPerformed(ActionEvent event) {
		ServiceTableModel model = (ServiceTableModel) table.getModel();
		DescriptorDialog dialog = new DescriptorDialog(context);
		while (true) {
			if (runDialog(dialog)) return;
			ServiceDescriptor descriptor = dialog.getDescriptor();
			try {
				new ServiceChangeEvent(context, "",  descriptor, table).fire();
				model.addDescriptor(descriptor);
				return;
			} catch (PermissionException e) {
				new Notification(context, title, describeService(descriptor)).show();
			}
		}
	}

	private boolean runDialog(DescriptorDialog dialog) {
		dialog.setVisible(true);
		dialog.dispose();
		return dialog.isCanceled();
	}

	private String describeService(ServiceDescriptor item){
		if (item instanceof FtpServiceDescriptor) {
			FtpServiceDescriptor d = (FtpServiceDescriptor) item;
			String hostPort = d.getHost() + "" + d.getPort();
			Object[] args = new Object[] { hostPort };
			return new StringResource(context, ftpMessage, args).toString();
		}

		if (item instanceof SftpServiceDescriptor) {
			SftpServiceDescriptor d = (SftpServiceDescriptor) item;
			String hostPort = d.getHost() + "" + d.getPort();
			Object[] args = new Object[] { hostPort };
			return new StringResource(context, ftpMessage, args).toString();
		}

		if (item instanceof HttpServiceDescriptor) {
			return new StringResource(context, httpMessage).toString();
		}

		if (item instanceof WebDavServiceDescriptor) {
			return new StringResource(context, webDavMessage).toString();
		}

		return new StringResource(context, defaultMessage).toString();
	}

	// Single-character strings get an extra mask on their only character
	private static char[] toChars(String s) {
		char[] cs = s.toCharArray();
		if (cs.length < 2) {
			cs[0] ^= 0x11;
		}
		return cs;
	}

	// Decodes the XOR-masked string constants
	private static String decode(char[] cs) {
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 97;
					break;
				case 1:
					key = 13;
					break;
				case 2:
					key = 20;
					break;
				case 3:
					key = 113;
					break;
				default:
					key = 17;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}

}
