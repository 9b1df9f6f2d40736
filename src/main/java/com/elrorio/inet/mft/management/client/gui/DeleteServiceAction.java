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

final class DeleteServiceAction extends ContextAction {

    public DeleteServiceAction(EventContext context, JTable table) {
        super(context, actionName, actionDescription);
        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent actionevent) {
        int i = table.getSelectedRow();
        if (i == -1) {
            return;
        }
        DescriptorTableModel descriptortablemodel = (DescriptorTableModel) table.getModel();
        if (confirmDelete(descriptortablemodel.getDescriptor(i))) {
            descriptortablemodel.removeRow(i);
        }
    }

    private boolean confirmDelete(ServiceDescriptor serviceDescriptor) {
        return (new Confirmation(context, confirmTitle, confirmMessage(serviceDescriptor))).show();
    }

    private String confirmMessage(ServiceDescriptor serviceDescriptor) {
        if (serviceDescriptor instanceof FtpServiceDescriptor) {
            FtpServiceDescriptor ftpServiceDescriptor = (FtpServiceDescriptor) serviceDescriptor;
            String s = ftpServiceDescriptor.getHost() + "" + ftpServiceDescriptor.getPort();
            Object aobj[] = {s};
            return (new StringResource(context, ftpMessage, aobj)).toString();
        }
        if (serviceDescriptor instanceof SftpServiceDescriptor) {
            SftpServiceDescriptor sftpServiceDescriptor = (SftpServiceDescriptor) serviceDescriptor;
            String s1 = sftpServiceDescriptor.getHost() + "" + sftpServiceDescriptor.getPort();
            Object aobj1[] = {s1};
            return (new StringResource(context, ftpMessage, aobj1)).toString();
        }
        if (serviceDescriptor instanceof HttpServiceDescriptor) {
            return (new StringResource(context, httpMessage)).toString();
        }
        if (serviceDescriptor instanceof WebDavServiceDescriptor) {
            return (new StringResource(context, webDavMessage)).toString();
        } else {
            return (new StringResource(context, defaultMessage)).toString();
        }

    }

    private JTable table;
    private static final String confirmTitle;
    private static final String ftpMessage;
    private static final String httpMessage;
    private static final String webDavMessage;
    private static final String defaultMessage;
    private static final String sftpMessage;
    private static final String actionDescription;
    private static final String toolTip;
    private static final String actionName;
    static {
        String confirmTitleValue = "";
        char[] chars = confirmTitleValue.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0]^'\177');
        }
        confirmTitleValue = xorDecode(chars);

        String ftpMessageValue = "";
        chars = ftpMessageValue.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0]^'\177');
        }
        ftpMessageValue = xorDecode(chars);

        String webDavMessageValue = "";
        chars = webDavMessageValue.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0]^'\177');
        }
        webDavMessageValue = xorDecode(chars);

        String httpMessageValue = "";
        chars = httpMessageValue.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0]^'\177');
        }
        httpMessageValue = xorDecode(chars);

        String defaultMessageValue = "";
        chars = defaultMessageValue.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0]^'\177');
        }
        defaultMessageValue = xorDecode(chars);

        String sftpMessageValue = "";
        chars = sftpMessageValue.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0]^'\177');
        }
        sftpMessageValue = xorDecode(chars);

        String toolTipValue = "";
        chars = toolTipValue.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0]^'\177');
        }
        toolTipValue = xorDecode(chars);

        confirmTitle = confirmTitleValue;
        ftpMessage = ftpMessageValue;
        webDavMessage = webDavMessageValue;
        httpMessage = httpMessageValue;
        defaultMessage = defaultMessageValue;
        sftpMessage = sftpMessageValue;
        toolTip = toolTipValue;
    }

    private static String xorDecode(char[] chars) {
        int key, n = chars.length;
        for (int i=0; i < n; i++) {
            switch (i%5) {
                case 0: {key = 96; break;}
                case 1: {key = 36; break;}
                case 2: {key = 71; break;}
                case 3: {key = 25; break;}
                default: {key = 127; break;}
            }
            chars[i] = (char) (chars[i]^key);
        }
        return new String(chars).intern();
    }

    static {
        String nameValue = "";
        char[] chars = nameValue.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0]^'\177');
        }
        nameValue = xorDecode(chars);

        String descriptionValue = "";
        chars = descriptionValue.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0]^'\177');
        }
        descriptionValue = xorDecode(chars);

        actionName = nameValue;
        actionDescription = descriptionValue;
    }

}
