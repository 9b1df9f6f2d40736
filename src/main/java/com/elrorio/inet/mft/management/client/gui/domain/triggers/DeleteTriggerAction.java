/*
 * Context-menu action that deletes the selected trigger from a table backed by TriggersTableModel
 * once the user confirms, naming the trigger in the confirmation message.
 */
package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class DeleteTriggerAction extends ContextAction {

    private static final String ID = "action.delete";
    private static final String MNEMONIC = "action.delete_mnemonic";
    private static final String TITLE = "title.delete_trigger";
    private static final String CONFIRM_MSG = "msg.delete_trigger_confirm";

    private final JTable table;

    public DeleteTriggerAction(EventContext context, JTable table) {
        super(context, ID, MNEMONIC);
        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent event) {
        int row = table.getSelectedRow();
        // -1 means no row is selected; the action then does nothing.
        if (row == -1) {
            return;
        }
        TriggersTableModel model = (TriggersTableModel) table.getModel();
        // The row is removed only when the confirmation returns true.
        if (confirmDeletion(model.get(row))) {
            model.remove(row);
        }
    }

    private boolean confirmDeletion(Trigger trigger) {
        return new Confirmation(context, TITLE, CONFIRM_MSG).show(trigger.getName());
    }

}
