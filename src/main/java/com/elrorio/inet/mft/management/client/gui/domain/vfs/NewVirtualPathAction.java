/*
 * Adds a new virtual path to the table's VirtualPathsTableModel through a VirtualPathDialog. The
 * dialog keeps reappearing until the user cancels or enters a descriptor the model does not
 * already contain. Each rejected duplicate produces an error notice that names the path. The same
 * dialog instance is reused, so the user's earlier input is still there on each retry.
 */
package com.elrorio.inet.mft.management.client.gui.domain.vfs;

import com.elrorio.inet.vfs.PathSystem;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

public final class NewVirtualPathAction extends ContextAction {

    private static final String ID = "action.new";

    private static final String MNEMONIC = "action.new_mnemonic";

    private static final String INPUT_ERROR = "title.input_error";

    private static final String BAD_PATH_MSG = "msg.virtual_path_exists";

    private final JTable table;

    private final ResourceDescriptor[] resources;


    public NewVirtualPathAction(EventContext context, JTable table, ResourceDescriptor[] resources) {
        super(context, ID, MNEMONIC);
        Assert.notNull(table);
        this.table = table;
        Assert.notNull(resources);
        this.resources = resources;
    }

    public void actionPerformed(ActionEvent event) {
        VirtualPathsTableModel pathsModel = (VirtualPathsTableModel) table.getModel();

        VirtualPathDialog dialog = new VirtualPathDialog(context, resources);
        // Each pass shows the dialog again. A duplicate loops back, and only a new descriptor or a
        // cancel ends the method.
        while (!canceled(dialog)) {
            VirtualFileDescriptor descriptor = dialog.getDescriptor();
            // Duplicates are decided by the model's contains, not by comparing paths here.
            if (!pathsModel.contains(descriptor)) {
                pathsModel.add(descriptor);
                return;
            }

            String path = descriptor.getPath();
            // When the path equals the root, the separator is appended, so the message shows the
            // same form that the panel's getDescriptor produces for the root.
            path = path.equals(PathSystem.getRoot()) ? path + PathSystem.getSeparator() : path;
            new Notification(context, INPUT_ERROR, BAD_PATH_MSG, 0).show(path);
        }
    }

    private boolean canceled(VirtualPathDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();

        return (dialog.isCanceled()) ? true : false;
    }
}
