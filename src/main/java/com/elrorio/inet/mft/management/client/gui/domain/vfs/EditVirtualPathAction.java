/*
 * Lets the user edit the selected virtual path in a VirtualPathDialog and writes the result back
 * to the same row of the table's VirtualPathsTableModel. The path's text can't be changed in the
 * dialog. If nothing is selected or the dialog is canceled, the model stays as it was.
 */
package com.elrorio.inet.mft.management.client.gui.domain.vfs;

import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

public final class EditVirtualPathAction extends ContextAction {

    private static final String ID = "action.edit";

    private static final String MNEMONIC = "action.edit_mnemonic";

    private final JTable table;

    private final ResourceDescriptor[] resources;


    public EditVirtualPathAction(EventContext context, JTable table, ResourceDescriptor[] resources) {
        super(context, ID, MNEMONIC);
        Assert.notNull(table);
        this.table = table;
        Assert.notNull(resources);
        this.resources = resources;
    }

    public void actionPerformed(ActionEvent event) {
        int row = table.getSelectedRow();
        if (row == -1) {
            return;
        }
        VirtualPathsTableModel pathsModel = (VirtualPathsTableModel) table.getModel();
        VirtualFileDescriptor descriptor = pathsModel.get(row);

        // This dialog constructor preloads the panel from the descriptor and disables the path
        // field.
        VirtualPathDialog dialog = new VirtualPathDialog(context, descriptor, resources);
        if (canceled(dialog)) {
            return;
        }
        // Replaces the row in place with a newly built descriptor rather than changing the old
        // object.
        pathsModel.set(row, dialog.getDescriptor());
    }

    /**
     * Shows the dialog, then disposes it, then reads the cancel flag. The flag and getDescriptor
     * are read after dispose, so they must still be valid on a disposed dialog.
     */
    private boolean canceled(VirtualPathDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }
}
