package com.elrorio.inet.mft.management.client.gui.domain.resources;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.resources.FtpResourceDescriptor;
import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ErrorNotifier;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.gui.ItemChangeListener;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.ReverseProxyTestTask;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.TableSorter;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JTable;

final class BrowseResourceAction extends ContextAction implements ItemChangeListener {

    private final JTable table;
    private final ResourceTableModel model;
    private final ReverseProxyTestTask browseDialog;
    private final ErrorNotifier browseWindow;

    private static final String[] strings = {
            xorToString(xorToChars("")),
            xorToString(xorToChars(""))
    };

    public BrowseResourceAction(EventContext context, JTable table, ResourceTableModel model) {
        super(context, strings[1], strings[0]);
        Assert.notNull(table);
        this.table = table;
        Assert.notNull(model);
        this.model = model;
        JFrame frame = Registry.getFrame();
        this.browseDialog = new ReverseProxyTestTask(new IndeterminateProgressDialog(frame, false), new ManagerErrorDialog(frame));
        this.browseWindow = new ErrorNotifier(frame);
    }

    public void actionPerformed(ActionEvent actionEvent) {

        int row = table.getSelectedRow();
        if (row == -1) {
            return;
        }

        int resourceIndex = ((TableSorter) table.getModel()).modelIndex(row);
        ResourceDescriptor descriptor = model.getDescriptorAt(resourceIndex);

        if (descriptor instanceof FtpResourceDescriptor) {
            FtpResourceDescriptor resourceDescriptor = (FtpResourceDescriptor)descriptor;
            if (resourceDescriptor.getUsingCredentials()) {
                if (!promptFtpCredentials(resourceDescriptor)) {
                    return;
                }
            }

            browseDialog.startTest(this, descriptor);
            return;
        }
        if (descriptor instanceof SftpResourceDescriptor) {
            SftpResourceDescriptor resourceDescriptor = (SftpResourceDescriptor)descriptor;
            if (resourceDescriptor.getUsingCredentials()) {
                if (!promptSftpCredentials(resourceDescriptor)) {
                    return;
                }
            }
        }
        browseDialog.startTest(this, descriptor);
    }


    public void onItemAdded(ReverseProxyTestTask testTask) {
        browseWindow.showError();
    }

    public void onItemRemoved(ReverseProxyTestTask testTask) {
    }

    private boolean promptFtpCredentials(FtpResourceDescriptor resource) {
        CredentialsDialog dialog = new CredentialsDialog(context);
        if (showCredentialsDialog(dialog)) {
            return false;
        }

        resource.setUsername(dialog.getUsername());
        resource.setPassword(dialog.getPassword());
        return true;
    }

    private boolean promptSftpCredentials(SftpResourceDescriptor resource) {
        CredentialsDialog dialog = new CredentialsDialog(context);
        if (showCredentialsDialog(dialog)) {
            return false;
        }

        resource.setUsername(dialog.getUsername());
        resource.setPassword(dialog.getPassword());
        return true;
    }

    private boolean showCredentialsDialog(CredentialsDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    // Decodes an obfuscated resource key (first step).
    private static char[] xorToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x30;
        }
        return chars;
    }

    // Decodes an obfuscated resource key (second step).
    private static String xorToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 48;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
