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

final class DeleteServiceAction extends ContextAction {

    private static final String name = decodeString(toXorChars(""));

    private static final String description = decodeString(toXorChars(""));

    private static final String confirmTitle = decodeString(toXorChars(""));

    private static final String hostPortMessage = decodeString(toXorChars(""));

    private static final String httpMessage = decodeString(toXorChars(""));

    private static final String webDavMessage = decodeString(toXorChars(""));

    private static final String defaultMessage = decodeString(toXorChars(""));

    private static final String errorTitle = decodeString(toXorChars(""));

    private static final String errorMessage = decodeString(toXorChars(""));

    private JTable table;

    public DeleteServiceAction(EventContext eventContext, JTable table) {
        super(eventContext, name, description);

        Assert.notNull(table);

        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {
        int selectedRow = table.getSelectedRow();
        if (selectedRow == -1)
            return;

        ServiceTableModel model = (ServiceTableModel) table.getModel();

        if (confirmDelete(model.getDescriptor(selectedRow)))
            model.removeRow(selectedRow);
    }

    private boolean confirmDelete(ServiceDescriptor descriptor) {
        return new Confirmation(context, confirmTitle, describeService(descriptor)).show();
    }

    private String describeService(ServiceDescriptor descriptor) {
        if (descriptor instanceof FtpServiceDescriptor) {
            FtpServiceDescriptor ftp = (FtpServiceDescriptor) descriptor;
            String hostPort = ftp.getHost() + "" + ftp.getPort();

            return new StringResource(context, hostPortMessage, new Object[]{hostPort}).toString();
        }

        if (descriptor instanceof SftpServiceDescriptor) {
            SftpServiceDescriptor sftp = (SftpServiceDescriptor) descriptor;
            String hostPort = sftp.getHost() + "" + sftp.getPort();

            return new StringResource(context, hostPortMessage, new Object[]{hostPort}).toString();
        }

        if (descriptor instanceof HttpServiceDescriptor)
            return new StringResource(context, httpMessage).toString();

        if (descriptor instanceof WebDavServiceDescriptor)
            return new StringResource(context, webDavMessage).toString();

        return new StringResource(context, defaultMessage).toString();
    }

    private static char[] toXorChars(String s) {
        char[] ca = s.toCharArray();

        if (ca.length < 2) {
            ca[0] ^= 121;
        }
        return ca;
    }

    private static String decodeString(char[] ca) {
        for (int i = 0, cs = ca.length; i < cs; i++) {
            switch (i % 5) {
                case 0:
                    ca[i] ^= 26;
                    continue;
                case 1:
                    ca[i] ^= 110;
                    continue;
                case 2:
                    ca[i] ^= 110;
                    continue;
                case 3:
                    ca[i] ^= 78;
                    continue;
                default:
                    ca[i] ^= 121;
                    continue;
            }
        }
        return new String(ca).intern();
    }
}
