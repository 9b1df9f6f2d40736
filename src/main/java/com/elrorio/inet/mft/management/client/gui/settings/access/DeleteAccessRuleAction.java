/*
 * Deletes the selected access rule after asking the user to confirm, with the rule's mask shown in
 * the question. It works on a copy of the model's rules and writes the shortened list back with
 * set only when the user agrees, so a refusal leaves the table as it was.
 */
package com.elrorio.inet.mft.management.client.gui.settings.access;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;

final class DeleteAccessRuleAction extends ContextAction {

    private static final String ID = "action.delete";
    private static final String MNEMONIC = "action.delete_mnemonic";
    private static final String TITLE = "title.delete_access_rule";
    private static final String CONFIRM_MSG = "msg.delete_access_rule_confirm";

    private JTable table;

    public DeleteAccessRuleAction(EventContext context, JTable table) {
        super(context, ID, MNEMONIC);
        Assert.notNull(table);
        this.table = table;
    }
    
    public void actionPerformed(ActionEvent e) {
        int row = table.getSelectedRow();
        // With no selected row there is nothing to delete.
        if (row == -1) {
            return;
        }
        AccessRulesTableModel tableModel = (AccessRulesTableModel) table.getModel();
        List rows = new ArrayList(Arrays.asList(tableModel.get()));
        // The rule is taken out of the copy first so it can be shown in the confirmation, and the
        // model itself changes only after the user confirms.
        if (confirmDeletion((IPAccessRule) rows.remove(row))) {
            tableModel.set((IPAccessRule[]) rows.toArray(new IPAccessRule[rows.size()]));
        }
    }
    
    private boolean confirmDeletion(IPAccessRule rule) {
        return new Confirmation(context, TITLE, CONFIRM_MSG).show(rule.getAddressMask());
    }

}
