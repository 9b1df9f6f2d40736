package com.elrorio.inet.mft.management.client.gui.domain.resources;

import com.elrorio.inet.mft.resources.FtpResourceDescriptor;
import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.gui.MessageBox;
import com.elrorio.inet.mft.subsystems.gui.ReverseProxyTaskListener;
import com.elrorio.inet.mft.subsystems.gui.ReverseProxyTestTask;
import com.elrorio.inet.mft.subsystems.gui.ServiceErrorDialog;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.TableSorter;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class ConnectResourceAction extends ContextAction implements ReverseProxyTaskListener {

    // labels
    private static final String[] labels = {
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    private final JTable table;
    private final ResourceTableModel resourceModel;
    private final ReverseProxyTestTask connector;
    private final MessageBox refresher;

    public ConnectResourceAction(EventContext context, JTable table, ResourceTableModel resourceModel) {
        super(context, labels[1], labels[0]);
        Assert.notNull(table);
        this.table = table;
        Assert.notNull(resourceModel);
        this.resourceModel = resourceModel;
        connector = new ReverseProxyTestTask(
                        new IndeterminateProgressDialog(this.table, false), new ServiceErrorDialog(this.table));
        refresher = new MessageBox(this.table);
    }

    public void actionPerformed(ActionEvent event) {
        int index = table.getSelectedRow();
        if (index == -1) return;
        index = ((TableSorter)table.getModel()).modelIndex(index);
        ResourceDescriptor descriptor = resourceModel.getDescriptor(index);
        if (descriptor instanceof FtpResourceDescriptor) {
            FtpResourceDescriptor ftpDescriptor = (FtpResourceDescriptor)descriptor;
            if (ftpDescriptor.getUsingCredentials() && !promptFtpCredentials(ftpDescriptor)) {
                return;
            }
            if (!ResourceTypeRegistry.fallThrough) {
                connector.startTest(this, descriptor);
                return;
            }
        }
        if (descriptor instanceof SftpResourceDescriptor) {
            SftpResourceDescriptor sftpDescriptor = (SftpResourceDescriptor)descriptor;
            if (sftpDescriptor.getUsingCredentials() && !promptSftpCredentials(sftpDescriptor)) {
                return;
            }
        }
        connector.startTest(this, descriptor);
    }

    public void onCompleted(ReverseProxyTestTask connector) {
        refresher.showMessage();
    }

    public void onCancelled(ReverseProxyTestTask connector) {}

    //------------------------------------------------------------------------------------------------------------------
    // Implementation
    //------------------------------------------------------------------------------------------------------------------

    private boolean promptFtpCredentials(FtpResourceDescriptor descriptor) {
        CredentialsDialog dialog = new CredentialsDialog(context);
        if (showCredentialsDialog(dialog)) return false;
        descriptor.setUsername(dialog.getUsername());
        descriptor.setPassword(dialog.getPassword());
        return true;
    }

    private boolean promptSftpCredentials(SftpResourceDescriptor descriptor) {
        CredentialsDialog dialog = new CredentialsDialog(context);
        if (showCredentialsDialog(dialog)) return false;
        descriptor.setUsername(dialog.getUsername());
        descriptor.setPassword(dialog.getPassword());
        return true;
    }

    private boolean showCredentialsDialog(CredentialsDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private static char[] decodeChars(String s) {
        char[] buffer = s.toCharArray();
        if (buffer.length < 2) buffer[0] ^= 0x28;
        return buffer;
    }

    private static String decodeString(char[] buffer) {
        for (int i = 0, c = buffer.length; i < c; i++) ((char[])buffer)[i] ^= "@L\f\n(".charAt(i % 5);
        return new String(buffer).intern();
    }
}
