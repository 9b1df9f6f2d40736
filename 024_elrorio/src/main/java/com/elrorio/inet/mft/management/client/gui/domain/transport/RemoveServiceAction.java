package com.elrorio.inet.mft.management.client.gui.domain.transport;

import com.elrorio.inet.mft.management.client.gui.requests.PermissionRequestEvent;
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

final class RemoveServiceAction extends ContextAction {

    private static final int[] MASKS = {
            11	/* 0xb */,
            77	/* 0x4d */,
            32	/* 0x20 */,
            112	/* 0x70 */,
            51	/* 0x33 */
    };

    private static final String defaultMessage = decodeString("");
    private static final String errorTitle = decodeString("");
    private static final String httpMessage = decodeString("");
    private static final String webDavMessage = decodeString("");
    private static final String hostPortMessage = decodeString("");

    private static final String[] resources = new String[] {
            decodeString(""), decodeString("")
    };

    private final JTable table;

    public RemoveServiceAction(EventContext context, JTable table) {
        super(context, resources[1], resources[0]);

        Assert.notNull(table);

        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {
        ServiceTableModel model = (ServiceTableModel) table.getModel();
        ServiceSelectionDialog dialog = new ServiceSelectionDialog(context);
        while (true) {
            boolean isCanceled = showDialogAndCheckCanceled(dialog);
            if (isCanceled) {
                break;
            }

            ServiceDescriptor descriptor = dialog.getSelectedDescriptor();
            try {
                new PermissionRequestEvent(context, "", descriptor, table).execute();
                model.addDescriptor(descriptor);
            } catch (PermissionException e1) {
                new Notification(context, errorTitle, describeDenial(descriptor)).show();
                if (!TransportFlags.flag) {
                    continue;
                }
            }

            break;
        }
    }

    private boolean showDialogAndCheckCanceled(ServiceSelectionDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();

        return dialog.isCanceled();
    }

    private String describeDenial(ServiceDescriptor descriptor) {
        if (descriptor instanceof FtpServiceDescriptor) {
            FtpServiceDescriptor ftpDescriptor = (FtpServiceDescriptor) descriptor;
            String binding = ftpDescriptor.getHost() + "" + ftpDescriptor.getPort();
            Object[] arguments = new Object[] {
                    binding
            };
            return new StringResource(
                    context,
                    hostPortMessage,
                    arguments
            ).toString();
        }
        if (descriptor instanceof SftpServiceDescriptor) {
            SftpServiceDescriptor sftpDescriptor = (SftpServiceDescriptor) descriptor;
            String binding = sftpDescriptor.getHost() + "" + sftpDescriptor.getPort();
            Object[] arguments = new Object[] {
                    binding
            };
            return new StringResource(
                    context,
                    hostPortMessage,
                    arguments
            ).toString();
        }
        if (descriptor instanceof HttpServiceDescriptor) {
            return new StringResource(context, httpMessage).toString();
        }
        if (descriptor instanceof WebDavServiceDescriptor) {
            return new StringResource(context, webDavMessage).toString();
        }
        return new StringResource(context, defaultMessage).toString();
    }

    private static char[] toCharArray(String value) {
        char[] chars = value.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x33);
        }
        return chars;
    }

    // Decodes a string obfuscated with a rotating XOR mask.
    private static String decodeString(String value) {
        char[] chars = toCharArray(value);
        int length = chars.length;
        char[] result = chars;
        for (int i = 0; i < length; i++) {
            result[i] = (char)(result[i] ^ MASKS[i % MASKS.length]);
        }

        return new String(result).intern();
    }
}
