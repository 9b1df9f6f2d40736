/*
 * Removes the selected driver from the table after asking for confirmation. The row is taken out
 * of the model first and reinserted at its old index if the user declines. The list then ends up
 * as before, but the selection has been cleared by the model's change events.
 */
package com.elrorio.inet.mft.management.client.gui.settings;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class DeleteDBDriverAction extends ContextAction {

    private final JTable table;

    public DeleteDBDriverAction(EventContext context, JTable table) {
        super(context, "DeleteDBDriverAction.ID", "DeleteDBDriverAction.MNEMONIC");
        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent event) {
        final int selectedRow = table.getSelectedRow();
        // With nothing selected the action does nothing. The panel's selection listener normally
        // keeps it disabled in that state.
        if (selectedRow == -1)
            return;
        final DBDriversTableModel model = (DBDriversTableModel)table.getModel();
        final String driver = model.remove(selectedRow);
        if (!confirmDeletion(driver)) {
            model.set(selectedRow, driver);
        }
    }

    private boolean confirmDeletion(String driver) {
        // The answer to this confirmation, shown with the removed name, decides whether the
        // removal stands.
        return new Confirmation(
                context,
                "DeleteDBDriverAction.CONFIRM_TITLE",
                "DeleteDBDriverAction.CONFIRM_MSG").show(driver);
    }
}
