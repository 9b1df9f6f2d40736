/*
 * Context-menu action that edits the selected trigger in EditTriggerDialog and replaces it at the
 * same position in the TriggersTableModel.
 */
package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;

final class EditTriggerAction extends ContextAction {

    private static final String ID = "action.edit";
    private static final String MNEMONIC = "action.edit_mnemonic";

    private final JTable table;

    public EditTriggerAction(EventContext context, JTable table) {
        super(context, ID, MNEMONIC);
        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent event) {
        int row = table.getSelectedRow();
        if (row == -1) {
            return;
        }
        TriggersTableModel model = (TriggersTableModel) table.getModel();
        // Works on a copy of the model's triggers, so a canceled dialog leaves the model
        // untouched.
        List triggers = new ArrayList(Arrays.asList(model.get()));
        Trigger t = (Trigger) triggers.remove(row);
        EditTriggerDialog dialog = new EditTriggerDialog(context, t);
        if (canceled(dialog)) {
            return;
        }
        // Puts the edited trigger back at its old index: with A, B, C and row 1, the list is A, C
        // while editing and A, B', C afterwards, and that whole array is then set on the model.
        triggers.add(row, dialog.getTrigger());
        model.set((Trigger[]) triggers.toArray(new Trigger[triggers.size()]));
    }

    private boolean canceled(EditTriggerDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

}
