/*
 * Opens the rule dialog on the selected row's rule and writes the result back into the same row.
 * After each rejected attempt the dialog opens again, until the user cancels or enters a rule that
 * is acceptable.
 */
package com.elrorio.inet.mft.management.client.gui.domain.access;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class EditAccessRuleAction extends ContextAction {

    private static final String ID = "action.edit";
    private static final String MNEMONIC = "action.edit_mnemonic";
    private static final String INPUT_ERROR = "title.input_error";
    private static final String BAD_MASK_MSG = "msg.bad_ip_mask";

    private JTable table;

    public EditAccessRuleAction(EventContext context, JTable table) {
        super(context, ID, MNEMONIC);
        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent event) {
        int row = table.getSelectedRow();
        if (row == -1) {
            return;
        }
        AccessRulesTableModel model = (AccessRulesTableModel) table.getModel();
        IPAccessRule rule = model.get(row);
        AccessRuleDialog dialog = new AccessRuleDialog(context, rule);
        while (!canceled(dialog)) {
            IPAccessRule another = dialog.getAccessRule();
            // A result is accepted if it equals the rule being edited, or if no equal rule is
            // already in the table. Otherwise the duplicate mask is reported and the dialog
            // reopens, with the entered values still in its fields.
            if (rule.equals(another) || !model.contains(another)) {
                model.set(row, another);
                return;
            } else {
                new Notification(context, INPUT_ERROR, BAD_MASK_MSG, 0).show(another.getAddressMask());
            }
        }
    }

    /**
     * Shows the dialog, disposes it, and returns whether it was canceled; the panel keeps its
     * field values for the next showing.
     */
    private boolean canceled(AccessRuleDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

}
