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
    private static final String nameKey;
    private static final String descriptionKey;
    private static final String confirmTitleKey;
    private static final String hostPortMessageKey;
    private static final String httpMessageKey;
    private static final String webDavMessageKey;
    private static final String defaultMessageKey;
    private static final String spareKeyA;
    private static final String spareKeyB;
    private JTable table;

    static {
        spareKeyB = fromXorChars(toXorChars(""));
        hostPortMessageKey = fromXorChars(toXorChars(""));
        webDavMessageKey = fromXorChars(toXorChars(""));
        defaultMessageKey = fromXorChars(toXorChars(""));
        spareKeyA = fromXorChars(toXorChars(""));
        confirmTitleKey = fromXorChars(toXorChars(""));
        nameKey = fromXorChars(toXorChars(""));
        descriptionKey = fromXorChars(toXorChars(""));
        httpMessageKey = fromXorChars(toXorChars(""));
    }

    public DeleteServiceAction(EventContext eventContext, JTable table) {
        super(eventContext, nameKey, descriptionKey);
        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        final int selectedRow = table.getSelectedRow();
        if (selectedRow == -1) {
            return;
        }
        ServiceTableModel serviceTableModel = (ServiceTableModel) table.getModel();
        ServiceDescriptor serviceDescriptor = serviceTableModel.getServiceDescriptor(selectedRow);
        if (confirmDelete(serviceDescriptor)) {
            serviceTableModel.removeRow(selectedRow);
        }
    }

    private boolean confirmDelete(ServiceDescriptor serviceDescriptor) {
        return new Confirmation(context, confirmTitleKey, buildConfirmMessage(serviceDescriptor)).show();
    }

    private String buildConfirmMessage(ServiceDescriptor serviceDescriptor) {
        if (serviceDescriptor instanceof FtpServiceDescriptor) {
            FtpServiceDescriptor ftpServiceDescriptor = (FtpServiceDescriptor) serviceDescriptor;
            String s = ftpServiceDescriptor.getHost() + "" + ftpServiceDescriptor.getPort();
            return new StringResource(context, hostPortMessageKey, new Object[]{s}).toString();
        }
        if (serviceDescriptor instanceof SftpServiceDescriptor) {
            SftpServiceDescriptor sftpServiceDescriptor = (SftpServiceDescriptor) serviceDescriptor;
            String s = sftpServiceDescriptor.getHost() + "" + sftpServiceDescriptor.getPort();
            return new StringResource(context, hostPortMessageKey, new Object[]{s}).toString();
        }
        if (serviceDescriptor instanceof HttpServiceDescriptor) {
            return new StringResource(context, httpMessageKey).toString();
        }
        if (serviceDescriptor instanceof WebDavServiceDescriptor) {
            return new StringResource(context, webDavMessageKey).toString();
        }
        return new StringResource(context, defaultMessageKey).toString();
    }

    private static char[] toXorChars(String s) {
        char[] toCharArray = s.toCharArray();
        if (toCharArray.length < 2) {
            int n = 0;
            toCharArray[n] ^= '4';
        }
        char[] chars = toCharArray;
        return chars;
    }

    private static String fromXorChars(final char[] array) {
        final char[] buffer = array;
        int length = array.length;
		int n;
        for (int index = 0; (n = length) > index; ++index) {
			char[] target = buffer;
            int position = index;
            char c = target[position];
			char key;
            switch (index % 5) {
				case 0: {
                    key = '\u001b';
                    break;
				}
				case 1: {
                    key = 'P';
                    break;
				}
				case 2: {
                    key = '\u0002';
                    break;
				}
				case 3: {
                    key = '\u0011';
                    break;
				}
				default: {
                    key = '4';
                    break;
				}
            }
			target[position] = (char)(c ^ key);
        }
        return new String(buffer).intern();
    }
}
