package com.elrorio.inet.mft.management.client.gui.domain.access;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

/**
 * Edit IP access rule action event handler.
 */
final class EditRuleAction extends ContextAction {

    private static final String errorMessage;

    private static final String errorTitle;

    private static final String description = decodeString(decodeChars(""));

    private static final String name;

    private JTable table;

    /**
     * Creates action instance by specified context and rule table.
     *
     * @param context event context.
     * @param table   rule table.
     */
    public EditRuleAction(EventContext context, JTable table) {
        super(context, name, description);
        Assert.notNull(table);
        this.table = table;
    }

    /**
     * @inheritDoc
     */
    public void actionPerformed(ActionEvent e) {
        final int v = AccessRulesController.updateFlag;
        final int index = table.getSelectedRow();
        if (index == -1) return;
        final AccessRulesTableModel t = (AccessRulesTableModel) table.getModel();
        final IPAccessRule oldRule = t.getRule(index);
        final RuleDialog d = new RuleDialog(context, oldRule);
        IPAccessRule newRule;
        do {
            if (showRuleDialog(d)) return;
            newRule = d.getRule();
            if (oldRule.equals(newRule) || !t.containsRule(newRule)) break;
            new Notification(context, errorTitle, errorMessage, 0).show(newRule.getAddressMask());
        } while (v == 0);
        t.setRule(index, newRule);
    }

    private boolean showRuleDialog(final RuleDialog d) {
        d.setVisible(true);
        d.dispose();
        final boolean canceled = d.isCanceled();
        return canceled;
    }

    // Decodes obfuscated string constants.
    private static char[] decodeChars(String str) {
        char[] ca = str.toCharArray();
        for (int i = 0; i < 1; ++i) {
            if (ca.length < 2) {
                ca[i] = (char) (ca[i] ^ 106);
            }
        }
        return ca;
    }

    private static String decodeString(char[] ca) {
        for (int i = 0, length = ca.length; i < length; ++i) {
            ca[i] = (char) (ca[i] ^ ((i % 5) == 0 ?
                101 : (i % 5) == 1 ?
                68 : (i % 5) == 2 ? 7 : (i % 5) == 3 ? 87 : 106));
        }
        return new String(ca).intern();
    }

    static {
        name = decodeString(decodeChars(""));
        errorTitle = decodeString(decodeChars(""));
        errorMessage = decodeString(decodeChars(""));
    }

}
