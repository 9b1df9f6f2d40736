package com.elrorio.inet.mft.management.client.gui;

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

final class AddServiceAction extends ContextAction {

    private static final String[] strings =
            {
                    decode(decodeChars("")), decode(decodeChars(""))
            };
    private final JTable table;
    private static final String webDavDescription = decode(decodeChars(""));
    private static final String permissionTitle = decode(decodeChars(""));
    private static final String hostPortMessage = decode(decodeChars(""));
    private static final String httpDescription = decode(decodeChars(""));
    private static final String otherDescription = decode(decodeChars(""));

    public AddServiceAction(EventContext context, JTable table) {
        super(context, strings[1], strings[0]);
        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {
        ServiceTableModel model = (ServiceTableModel)table.getModel();
        ServiceDescriptorDialog dialog = new ServiceDescriptorDialog(context);

        // the dialog is shown again after a refused permission until it is canceled
        while(!showDialog(dialog)) {
            ServiceDescriptor descriptor = dialog.getServiceDescriptor2();

            try {
                new ServiceDescriptorPermissionRequest(context, descriptor, table).requestPermission();
                model.addDescriptor(descriptor);
                break;
            } catch(PermissionException t) {
                String message = permissionTitle;
                String description = describe(descriptor);

                new Notification(context, message, description).show();

                if(ServiceDescriptorEvent.handledCount != 0) {
                    break;
                }
            }
        }
    }

    private boolean showDialog(ServiceDescriptorDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private String describe(ServiceDescriptor descriptor) {
        if(descriptor instanceof FtpServiceDescriptor) {
            FtpServiceDescriptor ftpServiceDescriptor = (FtpServiceDescriptor)descriptor;
            String serviceAddress = ftpServiceDescriptor.getHost() + "" + ftpServiceDescriptor.getPort();
            return new StringResource(context, hostPortMessage, new Object[] { serviceAddress }).toString();
        } else if(descriptor instanceof SftpServiceDescriptor) {
            SftpServiceDescriptor sftpServiceDescriptor = (SftpServiceDescriptor)descriptor;
            String serviceAddress = sftpServiceDescriptor.getHost() + "" + sftpServiceDescriptor.getPort();
            return new StringResource(context, hostPortMessage, new Object[] { serviceAddress }).toString();
        } else if(descriptor instanceof HttpServiceDescriptor) {
            return new StringResource(context, httpDescription).toString();
        } else if(descriptor instanceof WebDavServiceDescriptor) {
            return new StringResource(context, webDavDescription).toString();
        } else {
            return new StringResource(context, otherDescription).toString();
        }
    }

    private static char[] decodeChars(String text) {
        char[] c = text.toCharArray();
        if (c.length < 2) {
            c[0] ^= 10;
        }

        return c;
    }

    // XOR-decodes an entry of the string table
    private static String decode(char[] value) {
        final int M = value.length;
        for (int i = 0; M > i; i++) {
            value[i] ^= mask(i % 5);
        }
        return new String(value).intern();
    }

    private static char mask(int i) {
        switch (i) {
            case 0:
                return 31;
            case 1:
                return 108;
            case 2:
                return 102;
            case 3:
                return 34;
            default:
                return 10;
        }
    }

}
