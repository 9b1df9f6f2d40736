/*
 * Opens the new-trigger wizard and adds the trigger it builds to the table's model. After a
 * duplicate warning it reopens the same dialog, until a new trigger is accepted or the user
 * cancels.
 */
package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class NewTriggerAction extends ContextAction {

    private final JTable table;

    public NewTriggerAction(EventContext context, JTable table) {
        super(context, "NewTriggerAction.ID", "NewTriggerAction.MNEMONIC");
        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent event) {

        // The table's model must be a TriggersTableModel, or this cast throws.
        TriggersTableModel tmodel = (TriggersTableModel) table.getModel();
        NewTriggerDialog newTrigger = new NewTriggerDialog(context);

        boolean creation = false;
        // The same dialog instance is shown again on each pass, so the user's entries survive a
        // duplicate rejection.
        while (!creation && !canceled(newTrigger)) {
            Trigger trigger = newTrigger.getTrigger();
            if (tmodel.contains(trigger)) {
                String title = "NewTriggerAction.INPUT_ERROR_TITLE";
                String message = "NewTriggerAction.TRIGGER_EXISTS_MSG";
                new Notification(context, title, message, 0).show(trigger.getName());
            } else {
                tmodel.add(trigger);
                creation = true;
            }
        }
    }

    private boolean canceled(NewTriggerDialog dialog) {
        // Shows the dialog, disposes it once it returns, then reads the cancel flag from it.
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }
}
