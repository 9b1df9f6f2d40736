/*
 * A table action that removes the selected virtual path from a VirtualPathsTableModel after the
 * user confirms. Nothing happens when no row is selected. When allowEmptyTable is false, the last
 * remaining row can't be deleted: the user gets an error notice and the model is left unchanged.
 */
package com.elrorio.inet.mft.management.client.gui.domain.vfs;

import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

public final class DeleteVirtualPathAction extends ContextAction {

    private static final String ID = "action.delete";

    private static final String MNEMONIC = "action.delete_mnemonic";

    private static final String TITLE = "title.delete_virtual_path";

    private static final String CONFIRM_MSG = "msg.delete_virtual_path_confirm";

    private static final String ERROR = "title.error";

    private static final String LAST_PATH_MSG = "msg.last_virtual_path";

    private final JTable table;

    private final boolean allowEmptyTable;


    public DeleteVirtualPathAction(EventContext context, JTable table, boolean allowEmptyTable) {
        super(context, ID, MNEMONIC);
        Assert.notNull(table);
        this.table = table;
        this.allowEmptyTable = allowEmptyTable;
    }

    public void actionPerformed(ActionEvent event) {
        int row = table.getSelectedRow();
        // getSelectedRow returns -1 when nothing is selected.
        if (row == -1) {
            return;
        }

        // The table must be backed by a VirtualPathsTableModel, or this cast throws.
        VirtualPathsTableModel pathsModel = (VirtualPathsTableModel) table.getModel();
        // This is checked before the confirmation, so a one-row table with allowEmptyTable false
        // only shows the warning. For example, with a single path left, the user never sees the
        // delete prompt.
        if (pathsModel.getRowCount() == 1 && !allowEmptyTable) {
            showLastPathWarning();
            return;
        }

        VirtualFileDescriptor descriptor = pathsModel.get(row);
        // The confirmation text is filled with the descriptor's path. The row is removed only when
        // show returns true.
        if (confirmDeletion(descriptor)) {
            pathsModel.remove(row);
        }
    }

    private void showLastPathWarning() {
        new Notification(context, ERROR, LAST_PATH_MSG).show();
    }

    private boolean confirmDeletion(VirtualFileDescriptor descriptor) {
        return new Confirmation(context, TITLE, CONFIRM_MSG).show(descriptor.getPath());
    }
}
