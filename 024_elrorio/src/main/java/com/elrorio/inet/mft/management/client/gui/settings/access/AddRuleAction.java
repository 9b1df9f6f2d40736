package com.elrorio.inet.mft.management.client.gui.settings.access;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

/**
 * Add action for rules.
 */
final class AddRuleAction extends ContextAction {

    private final JTable table;
    private static final String[] labels = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    public AddRuleAction(EventContext context, JTable table) {
        super(context, labels[0], labels[1]);
        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {
        int flag = AccessRulesPanel.flag;
        RuleTableModel model = (RuleTableModel) table.getModel();
        RuleDialog dialog = new RuleDialog(context);
        IPAccessRule rule;
        // re-prompt while the new rule duplicates an existing rule
        do {
            if (runAddDialog(dialog)) {
                return;
            }
            rule = dialog.getRule();
            if (!model.containsRule(rule)) {
                break;
            }
            new Notification(context, labels[3], labels[2], 0).show(rule.getAddressMask());
        }
        while (flag == 0);
        model.addRule(rule);
    }

    private boolean runAddDialog(RuleDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private static char[] toXorChars(String s) {
        char[] sa = s.toCharArray();
        if (sa.length < 2) sa[0] = (char) (0x33 ^ sa[0]);
        return sa;
    }

    private static String decodeString(char[] s) {
        for (int i = 0; i < s.length; ++i)
            s[i] ^= (char) new int[]{
                    0x0000004b,
                    0x00000060,
                    0x00000007,
                    0x00000023,
                    0x00000033
            }[i % 5];
        return new String(s).intern();
    }
}
