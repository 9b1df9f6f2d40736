package com.elrorio.inet.mft.management.client.gui.domain.resources;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.resources.FtpResourceDescriptor;
import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ShortManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.operation.TestReverseProxyTask;
import com.elrorio.inet.mft.subsystems.gui.operation.TransferListener;
import com.elrorio.inet.mft.subsystems.gui.ErrorDialog;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.SortableTableModel;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JTable;

final class ConnectResourceAction extends ContextAction implements TransferListener {    

    private final JTable table;
    private final ResourceList resources;
    private final TestReverseProxyTask operation;
    private final ErrorDialog resultDialog;

    public ConnectResourceAction(EventContext context, JTable table, ResourceList resources) {
        super(context, encodedStrings[0], encodedStrings[1]);
        
        Assert.notNull(table);
        this.table = table;
        Assert.notNull(resources);
        this.resources = resources;

        JFrame frame = Registry.getFrame();
        operation = new TestReverseProxyTask(new BusyDialog(Registry.getFrame()), new ShortManagerErrorDialog(frame));
        resultDialog = new ErrorDialog(frame);
    }
    
    public void actionPerformed(ActionEvent evt) {
        int selectedRow = table.getSelectedRow();
        if (selectedRow == -1) return;
        selectedRow = ((SortableTableModel) table.getModel()).getBaseIndex(selectedRow);
        ResourceDescriptor descriptor = resources.getDescriptor(selectedRow);

        if (descriptor instanceof FtpResourceDescriptor) {
            FtpResourceDescriptor ftpDescriptor = (FtpResourceDescriptor) descriptor;
            if (ftpDescriptor.getUsingCredentials()) {              
                if (promptCredentials(ftpDescriptor))
                    return;
	        }

	        if (ResourceEvent.suspended == 0) {
	            operation.execute(this, descriptor);
	            return;
	        }
        }

        if (descriptor instanceof SftpResourceDescriptor) {
            SftpResourceDescriptor sftpDescriptor = (SftpResourceDescriptor) descriptor;
           if (sftpDescriptor.getUsingCredentials()) {              
               if (promptCredentials(sftpDescriptor))
                   return;
	        }
        }

        operation.execute(this, descriptor);
    }

	public void onTransferDone(TestReverseProxyTask operation) {
        resultDialog.showError();
    }

    public void onTransferFailed(TestReverseProxyTask operation) {
    }

    private boolean promptCredentials(FtpResourceDescriptor descriptor) {
        CredentialsDialog dialog = new CredentialsDialog(context);

        if (showDialog(dialog))
            return true;

        descriptor.setUsername(dialog.getUsername());
        descriptor.setPassword(dialog.getPassword());

        return false;
    }

    private boolean promptCredentials(SftpResourceDescriptor descriptor) {
        CredentialsDialog dialog = new CredentialsDialog(context);

        if (showDialog(dialog))
            return true;

        descriptor.setUsername(dialog.getUsername());
        descriptor.setPassword(dialog.getPassword());

        return false;
    }

    private boolean showDialog(CredentialsDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }
    private static final String[] encodedStrings = {
            ConnectResourceAction.decryptString(ConnectResourceAction.toCharBuffer("")), 
            ConnectResourceAction.decryptString(ConnectResourceAction.toCharBuffer("")),
    };
    private static char[] toCharBuffer(String string) {
        final char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 24;
        }

        return chars;
    }
    // XOR-decodes the stored text with a key that repeats every five characters
    private static String decryptString(char[] chars) {
        final char[] buffer = chars;
        for (int index = 0, length = buffer.length; index < length; index++) {
            final int key;
            switch (index % 5) {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 24;
                    break;
            }
            buffer[index] ^= (char) key;
        }

        return new String(buffer).intern();
    }
}
