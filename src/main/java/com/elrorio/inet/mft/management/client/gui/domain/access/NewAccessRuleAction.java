/*
 * Adds an IP access rule by showing the rule dialog repeatedly until the user cancels or enters a
 * rule the model does not already contain. A new rule is appended to the model and the action
 * ends. A duplicate produces a notification naming its address mask, and then the same dialog is
 * shown again.
 */
package com.elrorio.inet.mft.management.client.gui.domain.access;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

/**
 * Adds a new IP access rule to the rules table.
 */
final class NewAccessRuleAction extends ContextAction {

    private final JTable table;

    public NewAccessRuleAction(EventContext context, JTable table) {
        super(context, "NewAccessRuleAction.ID", "NewAccessRuleAction.MNEMONIC");
        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent event) {
        // Cast straight to AccessRulesTableModel, with no sorter to unwrap; any other model type
        // throws ClassCastException.
        AccessRulesTableModel model = (AccessRulesTableModel)table.getModel();
        AccessRuleDialog dialog = new AccessRuleDialog(context);

        while (!canceled(dialog)) {
            IPAccessRule accessRule = dialog.getAccessRule();
            if (!model.contains(accessRule)) {
                model.add(accessRule);
                return;
            }

            new Notification(
                context, "NewAccessRuleAction.INPUT_ERROR_TITLE",
                "NewAccessRuleAction.RULE_EXISTS_MSG", 0
            ).show(accessRule.getAddressMask());
        }
    }

    /**
     * Shows the dialog, disposes it and only then reads its canceled flag; the same dialog
     * instance is reused on every pass of the loop.
     */
    private boolean canceled(AccessRuleDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }
}
