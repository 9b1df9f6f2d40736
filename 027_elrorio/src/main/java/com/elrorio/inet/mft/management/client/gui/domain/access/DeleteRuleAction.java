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

/**
 * Delete IP access rule action event handler.
 */
final class DeleteRuleAction extends ContextAction {

    private static final String confirmMessage;

    private static final String description;

    private static final String name;

    private static final String confirmTitle;

    private JTable table;

    /**
     * Creates action instance by specified context and rule table instance.
     *
     * @param context event context
     * @param table   rule table
     */
    public DeleteRuleAction(EventContext context, JTable table) {
        super(context, name, description);
        Assert.notNull(table);
        this.table = table;
    }

    /**
     * @inheritDoc
     */
    public void actionPerformed(ActionEvent e) {
        int index = table.getSelectedRow();
        if (index == -1) return;
        final AccessRulesTableModel model = (AccessRulesTableModel) table.getModel();
        final List listOfRules = new ArrayList(Arrays.asList(model.getRules()));
        if (confirmDelete((IPAccessRule) listOfRules.remove(index))) {
            model.setRules((IPAccessRule[]) listOfRules.toArray(new IPAccessRule[0]));
        }
    }

    private boolean confirmDelete(IPAccessRule rule) {
        final Confirmation c = new Confirmation(context, confirmTitle, confirmMessage);
        return c.show(rule.getAddressMask());
    }

    // Decodes obfuscated string constants.
    private static char[] decodeChars(String str) {
        char[] ca = str.toCharArray();
        for (int i = 0; i < 1; ++i) {
            if (ca.length < 2) {
                ca[i] = (char) (ca[i] ^ 8);
            }
        }
        return ca;
    }

    private static String decodeString(char[] ca) {
        for (int i = 0, length = ca.length; i < length; ++i) {
            ca[i] = (char) (ca[i] ^ ((i % 5) == 0 ?
                    10 : (i % 5) == 1 ?
                    81 : (i % 5) == 2 ?
                            116 : (i % 5) == 3 ? 10 : 8));
        }
        return new String(ca).intern();
    }

    static {
        confirmMessage = decodeString(decodeChars(""));
        description = decodeString(decodeChars(""));
        name = decodeString(decodeChars(""));
        confirmTitle = decodeString(decodeChars(""));
    }

}
