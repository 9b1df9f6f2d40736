package com.elrorio.inet.mft.management.client.gui;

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

/**
 * Action performed to delete a service after asking the user for
 * confirmation.
 */
final class DeleteServiceAction extends ContextAction {

    private JTable table;
    private static final String reservedText;

    private static final String reservedLabel = xorDecode(toXorChars(""));

    private static final String confirmTitle;

    private static final String defaultMessage;

    private static final String actionName;

    private static final String actionDescription;

    private static final String httpMessage;

    private static final String webDavMessage;

    private static final String ftpSftpMessage;

    public DeleteServiceAction(EventContext context, JTable table) {
        super(context, actionName, actionDescription);
        Assert.notNull(table);

        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {
        int objectIndex = table.getSelectedRow();
        if (objectIndex == -1) {
            return;
        }

        ServiceTableModel model = (ServiceTableModel) table.getModel();
        ServiceDescriptor descriptor = model.getDescriptor(objectIndex);

        /* Ask for confirmation */
        boolean confirmed = confirmDelete(descriptor);
        if (confirmed) {
            model.removeAt(objectIndex);
        }
    }

    private boolean confirmDelete(ServiceDescriptor descriptor) {
        String text = describeService(descriptor);

        return new Confirmation(context, confirmTitle, text).show();
    }

    private String describeService(ServiceDescriptor descriptor) {
        Object[] params;
        StringResource resource;

        if (descriptor instanceof FtpServiceDescriptor) {
            FtpServiceDescriptor ftpDescriptor = (FtpServiceDescriptor) descriptor;
            String id = ftpDescriptor.getHost() + "" + ftpDescriptor.getPort();
            params = new Object[] { id };
            resource = new StringResource(context, ftpSftpMessage, params);
        } else if (descriptor instanceof SftpServiceDescriptor) {
            SftpServiceDescriptor sftpDescriptor =
                    (SftpServiceDescriptor) descriptor;
            String id = sftpDescriptor.getHost() + "" + sftpDescriptor.getPort();
            params = new Object[] { id };
            resource = new StringResource(context, ftpSftpMessage, params);
        } else if (descriptor instanceof HttpServiceDescriptor) {
            resource = new StringResource(context, httpMessage);
        } else if (descriptor instanceof WebDavServiceDescriptor) {
            resource = new StringResource(context, webDavMessage);
        } else {
            resource = new StringResource(context, defaultMessage);
        }

        return resource.toString();
    }
    private static char[] toXorChars(String s) {
		char[] ac = s.toCharArray();
		if (ac.length < 2)
			ac[0] = (char) (ac[0] ^ 0x16);
		return ac;
	}

	private static String xorDecode(char[] arr) {
		int len = arr.length;
		char[] result = arr;
		for (int i = 0; i < len; i++) {
			char c = result[i];
			int m = i % 5;
			int key;
			switch (m) {
			case 0:
				key = 53;
				break;
			case 1:
				key = 34;
				break;
			case 2:
				key = 36;
				break;
			case 3:
				key = 31;
				break;
			default:
				key = 22;
				break;
			}
			result[i] = (char) (c ^ key);
		}
		return new String(result).intern();
	}
	static {
		reservedText = xorDecode(toXorChars(""));
		confirmTitle = xorDecode(toXorChars(""));
		defaultMessage = xorDecode(toXorChars(""));
		actionName = xorDecode(toXorChars(""));
		actionDescription = xorDecode(toXorChars(""));
		httpMessage = xorDecode(toXorChars(""));
		webDavMessage = xorDecode(toXorChars(""));
		ftpSftpMessage = xorDecode(toXorChars(""));
	}
}
