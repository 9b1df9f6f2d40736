package com.elrorio.inet.mft.management.client.gui.domain.access;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

/**
 * Add IP access rule action event handler.
 */
final class AddRuleAction extends ContextAction {

    /**
     * Rule table instance.
     */
    private final JTable table;

    private static final String[] strings = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    /**
     * Creates action instance by specified context and rule table.
     *
     * @param context event context.
     * @param table   rule table.
     */
    public AddRuleAction(EventContext context, JTable table) {
        super(context, strings[3], strings[2]);
        Assert.notNull(table);
        this.table = table;
    }

    /**
     * @inheritDoc
     */
    public void actionPerformed(ActionEvent e) {
        final int ver = AccessRulesController.updateFlag;
        final AccessRulesTableModel t = (AccessRulesTableModel) table.getModel();
        final RuleDialog d = new RuleDialog(context);
        IPAccessRule r;
        do {
            if (showRuleDialog(d)) return;
            r = d.getRule();
            if (!t.containsRule(r)) break;
            new Notification(context, strings[1], strings[0], 0).show(r.getAddressMask());
        } while (ver == 0);
        t.addRule(r);
    }

    private boolean showRuleDialog(RuleDialog d) {
        d.setVisible(true);
        d.dispose();
        return d.isCanceled();
    }

    // Decodes obfuscated string constants.
    private static char[] decodeChars(String str) {
        char[] ca = str.toCharArray();
        for (int i = 0; i < 1; ++i) {
            if (ca.length < 2) {
                ca[i] = (char) (ca[i] ^ 31);
            }
        }
        return ca;
    }

    private static String decodeString(char[] ca) {
        for (int i = 0, length = ca.length; i < length; ++i) {
            ca[i] = (char) (ca[i] ^ ((i % 5) == 0 ?
                    3 : (i % 5) == 1 ?
                    76 : (i % 5) == 2 ? 93 : (i % 5) == 3 ? 48 : 31));
        }
        return new String(ca).intern();
    }

}
