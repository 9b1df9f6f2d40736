/*
 * Adds a database driver to the drivers table through a wizard dialog. actionPerformed shows the
 * dialog repeatedly through canceled and appends the entered driver to the table's
 * DBDriversTableModel once that driver is not already listed. A duplicate triggers a notification
 * naming it, and the same dialog and panel are shown again.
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

final class NewDBDriverAction extends ContextAction {

    private final JTable table;


    public NewDBDriverAction(EventContext context, JTable table) {
        super(context, "NewDBDriverAction.ID", "NewDBDriverAction.MNEMONIC");
        Assert.notNull(table);
        this.table = table;
    }


    public void actionPerformed(ActionEvent e) {
        final DBDriverWizardPanel panel = new DBDriverWizardPanel(context);
        final StandardDialog dialog = new StandardDialog(null, new StringResource(context, "NewDBDriverAction.DIALOG_TITLE").toString(), panel, context);
        // Packing is turned off so that the fixed 500 by 230 size set next is kept.
        dialog.setPacked(false);
        dialog.setSize(500, 230);

        // show the dialog again until a new driver is entered or the user cancels
        while (!canceled(dialog)) {
            String driver = panel.getDriver();

            // The table's model must be a DBDriversTableModel, or this cast fails.
            DBDriversTableModel dm = (DBDriversTableModel) table.getModel();
            if (!dm.contains(driver)) {
                dm.add(driver);
                break;
            }

            new Notification(context, "NewDBDriverAction.TITLE_INPUT_ERROR",
                    "NewDBDriverAction.MSG_ALREADY_EXISTS", 0).show(driver);
        }
    }


    private boolean canceled(StandardDialog dialog) {
        // Shows and then disposes the dialog on every pass; the loop reuses the same dialog and
        // panel afterwards.
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }


}
