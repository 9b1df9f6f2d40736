package com.elrorio.inet.mft.management.client.gui.domain.access;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class AddRuleAction extends ContextAction {
    private final JTable table;
    private static final String[] strings = {
        decode(unmask("")),
        decode(unmask("")),
        decode(unmask("")),
        decode(unmask(""))
    };

    public AddRuleAction(EventContext context, JTable table) {
        super(context, strings[2], strings[3]);
        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {
        boolean fl = AccessRulesPanel.flag;
        AccessRuleTableModel model = (AccessRuleTableModel)table.getModel();
        RuleDialog dialog = new RuleDialog(context);
        IPAccessRule rule;
        // Ask again while the new rule duplicates an existing one
        do {
            if (showDialog(dialog))
                return;
            rule = dialog.getRule();
            if (!model.containsRule(rule))
                break;
            new Notification(context, strings[1], strings[0], 0).show(rule.getAddressMask());
        } while (!fl);
        model.addRule(rule);
    }

    private boolean showDialog(RuleDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    // Reverses the masking applied to the string constants.
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 3;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 3;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
