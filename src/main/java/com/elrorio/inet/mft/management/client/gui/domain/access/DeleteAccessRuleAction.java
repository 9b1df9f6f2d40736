/*
 * Deletes the selected rule after the user confirms; the confirmation message is formatted with
 * the rule's address mask.
 */
package com.elrorio.inet.mft.management.client.gui.domain.access;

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

    public void actionPerformed(ActionEvent event) {
        int row = table.getSelectedRow();
        if (row == -1) {
            return;
        }
        AccessRulesTableModel model = (AccessRulesTableModel) table.getModel();
        // The rule is removed from a copy of the rows, so the model is replaced only when the user
        // confirms. Declining leaves the table unchanged.
        List list = new ArrayList(Arrays.asList(model.get()));
        if (confirmDeletion((IPAccessRule) list.remove(row))) {
            model.set((IPAccessRule[]) list.toArray(new IPAccessRule[list.size()]));
        }
    }

    /**
     * Returns the user's answer to the confirmation.
     */
    private boolean confirmDeletion(IPAccessRule rule) {
        return new Confirmation(context, TITLE, CONFIRM_MSG).show(rule.getAddressMask());
    }

}
