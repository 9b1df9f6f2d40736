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

    private static final String defaultErrorMessage = decryptString(toXorChars(""));
    private static final String httpErrorMessage = decryptString(toXorChars(""));
    private static final String errorTitle = decryptString(toXorChars(""));
    private static final String webDavErrorMessage = decryptString(toXorChars(""));
    private static final String serviceErrorFormat = decryptString(toXorChars(""));
    private static final String[] labels = new String[]{
        /* 0 */ decryptString(toXorChars("")),
        /* 1 */ decryptString(toXorChars(""))
    };

    private final JTable table;

    public AddServiceAction(EventContext context, JTable table) {
        super(context, labels[1], labels[0]);
        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        DescriptorTableModel tableModel = (DescriptorTableModel) table.getModel();
        ServiceDialog dialog = new ServiceDialog(context);
        for (;;) {
            if (runDialog(dialog)) {
                break;
            }
            ServiceDescriptor descriptor = dialog.getServiceDescriptor2();
            try {
                DescriptorChangeEvent event = new DescriptorChangeEvent(context, descriptor, table);
                event.fire();
                tableModel.addDescriptor(descriptor);
            }
            catch (PermissionException e) {
                new Notification(context, errorTitle, errorMessageFor(descriptor)).show();
                if (ServiceDescriptorEvent.instanceCount == 0) {
                    continue;
                }
            }
            break;
        }
    }

    private boolean runDialog(ServiceDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private String errorMessageFor(ServiceDescriptor descriptor) {
        if (descriptor instanceof FtpServiceDescriptor) {
            FtpServiceDescriptor ftpServiceDescriptor = (FtpServiceDescriptor) descriptor;
            String address = ftpServiceDescriptor.getHost() + "" + ftpServiceDescriptor.getPort();
            return new StringResource(context, serviceErrorFormat, new Object[]{address}).toString();
        }
        else if (descriptor instanceof SftpServiceDescriptor) {
            SftpServiceDescriptor sftpServiceDescriptor = (SftpServiceDescriptor) descriptor;
            String address = sftpServiceDescriptor.getHost() + "" + sftpServiceDescriptor.getPort();
            return new StringResource(context, serviceErrorFormat, new Object[]{address}).toString();
        }
        else if (descriptor instanceof HttpServiceDescriptor) {
            return new StringResource(context, httpErrorMessage).toString();
        }
        else if (descriptor instanceof WebDavServiceDescriptor) {
            return new StringResource(context, webDavErrorMessage).toString();
        }
        else {
            return new StringResource(context, defaultErrorMessage).toString();
        }
    }

    private static char[] toXorChars(final String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x7D);
        }
        return chars;
    }

    // Reverses the XOR obfuscation of the string constants.
    private static String decryptString(final char[] buf) {
        for (int i = 0, n = buf.length; i < n; i++) {
            char c = buf[i];
            int key = 0x7D;
            switch (i % 5) {
            case 0: key = 0x6A; break;
            case 1: key = 0x0E; break;
            case 2: key = 0x39; break;
            case 3: key = 0x57; break;
            }
            buf[i] = (char) (c ^ key);
        }
        return new String(buf).intern();
    }
}
