package com.elrorio.inet.mft.management.client.gui.domain.access;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class EditRuleAction extends ContextAction {
    private static final String name = decode(unmask(""));
    private static final String description = decode(unmask(""));
    private static final String notificationTitle = decode(unmask(""));
    private static final String notificationMessage = decode(unmask(""));

    private JTable table;

    public EditRuleAction(EventContext context, JTable table) {
        super(context, name, description);
        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {
        boolean fl = AccessRulesPanel.flag;
        int row = table.getSelectedRow();
        if (row == -1)
            return;
        AccessRuleTableModel model = (AccessRuleTableModel)table.getModel();
        IPAccessRule oldRule = model.getRule(row);
        RuleDialog dialog = new RuleDialog(context, oldRule);
        IPAccessRule rule;
        // Ask again while the edited rule duplicates another rule of the table
        do {
            if (showDialog(dialog))
                return;
            rule = dialog.getRule();
            if (oldRule.equals(rule) || !model.containsRule(rule))
                break;
            new Notification(context, notificationTitle, notificationMessage, 0).show(rule.getAddressMask());
        } while (!fl);
        model.setRule(row, rule);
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
            chars[0] ^= 0x63;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
