/*
 * Tests the resource in the selected table row. It maps the selected view row to a model row and
 * fetches that row's descriptor. When an FTP or SFTP descriptor is marked as using credentials, it
 * first asks for a login and password in a TestUserCredentialsDialog and writes them into the
 * descriptor. The test then runs through TestResourceTask; success shows a notification, and any
 * Throwable is reported as an ErrorEvent.
 */
package com.elrorio.inet.mft.management.client.gui.domain.resources;

import com.elrorio.inet.mft.resources.FtpResourceDescriptor;
import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.TableSorter;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class TestResourceRowAction extends ContextAction {
    private final JTable table;
    private final ResourcesTableModel model;

    public TestResourceRowAction(EventContext context, JTable table, ResourcesTableModel model) {
        super(context, "TestResourceRowAction.ID", "TestResourceRowAction.MNEMONIC");
        Assert.notNull(table);
        this.table = table;
        Assert.notNull(model);
        this.model = model;
    }

    public void actionPerformed(ActionEvent event) {
        int index = table.getSelectedRow();

        // An index of -1 means no row is selected, so the action ends without testing anything.
        if (index == -1) {
            return;
        }

        // The selected index is in view order. The table's model must be a TableSorter so that
        // modelIndex can map the index back to the row order of ResourcesTableModel; without this
        // mapping, a sorted table would test the wrong resource.
        int rowIndex = ((TableSorter) table.getModel()).modelIndex(index);
        ResourceDescriptor resourceDescriptor = model.get(rowIndex);

        if (resourceDescriptor instanceof FtpResourceDescriptor) {
            FtpResourceDescriptor descriptor = (FtpResourceDescriptor) resourceDescriptor;
            // If the user cancels the credentials dialog, the action stops here and the test never
            // runs; descriptors that do not use credentials skip the dialog entirely.
            if (descriptor.getUsingCredentials() && !setupUserCredentials(descriptor)) {
                return;
            }
        } else if (resourceDescriptor instanceof SftpResourceDescriptor) {
            SftpResourceDescriptor descriptor = (SftpResourceDescriptor)resourceDescriptor;
            if (descriptor.getUsingCredentials() && !setupUserCredentials(descriptor)) {
                return;
            }
        }

        try {
            new TestResourceTask(context, resourceDescriptor).perform();
            new Notification(context, "TestResourceRowAction.OK_TITLE", "TestResourceRowAction.OK_MSG",
                    1).show();
        } catch (Throwable t) {
            new ErrorEvent(context, t, true).fire();
        }
    }

    /**
     * Shows the dialog and, unless it is cancelled, copies the entered login and password onto the
     * descriptor that the test receives; it returns false on cancel so the caller can stop.
     */
    private boolean setupUserCredentials(FtpResourceDescriptor descriptor) {
        TestUserCredentialsDialog dialog = new TestUserCredentialsDialog(context);
        if (canceled(dialog)) {
            return false;
        }
        descriptor.setUsername(dialog.getLogin());
        descriptor.setPassword(dialog.getPassword());
        return true;
    }

    private boolean setupUserCredentials(SftpResourceDescriptor descriptor) {
        TestUserCredentialsDialog dialog = new TestUserCredentialsDialog(context);
        if (canceled(dialog)) {
            return false;
        }
        descriptor.setUsername(dialog.getLogin());
        descriptor.setPassword(dialog.getPassword());
        return true;
    }

    /**
     * The cancel state is read only after the dialog has been shown and disposed, so it reflects
     * how the user closed it.
     */
    private boolean canceled(TestUserCredentialsDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }
}
