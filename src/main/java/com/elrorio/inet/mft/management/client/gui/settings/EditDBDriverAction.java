/*
 * Edits the selected driver name in a dialog that wraps DBDriverWizardPanel. The old name is
 * removed from the model before the dialog opens, so the duplicate check does not count it, and
 * saving the name unchanged is accepted. The loop keeps reopening the dialog until the user either
 * cancels or enters a name not yet in the list. Cancelling puts the old name back at its row, and
 * a new name is inserted at that row instead.
 */
package com.elrorio.inet.mft.management.client.gui.settings;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class EditDBDriverAction extends ContextAction {

    private final JTable table;

    public EditDBDriverAction(EventContext context, JTable table) {
        super(context, "EditDBDriverAction.ID", "EditDBDriverAction.MNEMONIC");
        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent event) {
        final int selectedRow = table.getSelectedRow();
        if (selectedRow == -1)
            return;
        final DBDriversTableModel drivers = (DBDriversTableModel)table.getModel();
        final String driver = drivers.remove(selectedRow);
        // The wizard panel is created once and reused on every pass of the loop, so text typed
        // before a duplicate warning is still there when the dialog reopens.
        final DBDriverWizardPanel driverPanel = new DBDriverWizardPanel(context, driver);
        final StandardDialog dialog = new StandardDialog(
                null,
                new StringResource(context, "EditDBDriverAction.DIALOG_TITLE").toString(),
                driverPanel,
                context);
        dialog.setPacked(false);
        // The size is fixed at 500 by 230, and packing is turned off beforehand so this size is
        // kept.
        dialog.setSize(500, 230);
        while (true) {
            if (canceled(dialog)) {
                drivers.set(selectedRow, driver);
                return;
            } else {
                final String newDriver = driverPanel.getDriver();
                if (!drivers.contains(newDriver)) {
                    drivers.set(selectedRow, newDriver);
                    return;
                } else {
                    // After the warning, the loop runs again and shows the same dialog anew.
                    new Notification(
                            context,
                            "EditDBDriverAction.TITLE_INPUT_ERROR",
                            "EditDBDriverAction.MSG_ALREADY_EXISTS",
                            0).show(newDriver);
                }
            }
        }
    }

    private boolean canceled(StandardDialog dialog) {
        // Shows the dialog, disposes it, then reads its cancel flag. The same dialog object is
        // shown again on the next pass of the loop.
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }
}
