package com.elrorio.inet.mft.management.client.gui.settings.access;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

/**
 * Edit action for rules.
 */
final class EditRuleAction extends ContextAction {

    private static final String editName = decodeString(toXorChars(""));
    private static final String editDescription = decodeString(toXorChars(""));
    private static final String notificationTitle = decodeString(toXorChars(""));
    private static final String notificationMessage = decodeString(toXorChars(""));
    private JTable table;

    public EditRuleAction(EventContext context, JTable table) {
        super(context, editName, editDescription);
        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {
        int flag = AccessRulesPanel.flag;
        int selectedIndex = table.getSelectedRow();
        if (selectedIndex == -1) {
            return;
        }
        RuleTableModel ruleTableModel = (RuleTableModel) table.getModel();
        IPAccessRule oldRule = ruleTableModel.getRule(selectedIndex);
        RuleDialog dialog = new RuleDialog(context, oldRule);
        IPAccessRule newRule;
        // re-prompt while the edited rule duplicates another existing rule
        do {
            if (runEditDialog(dialog)) {
                return;
            }
            newRule = dialog.getRule();
            if (oldRule.equals(newRule) || !ruleTableModel.containsRule(newRule)) {
                break;
            }
            new Notification(context, notificationTitle, notificationMessage, 0).show(newRule.getAddressMask());
        }
        while (flag == 0);
        ruleTableModel.replaceRule(selectedIndex, newRule);
    }

    private boolean runEditDialog(RuleDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private static char[] toXorChars(String s) {
        char[] sa = s.toCharArray();
        if (sa.length < 2) sa[0] = (char) (0x6c ^ sa[0]);
        return sa;
    }

    private static String decodeString(char[] s) {
        for (int i = 0; i < s.length; ++i)
            s[i] ^= (char) new int[]{
                    0x00000029,
                    0x00000076,
                    0x0000007b,
                    0x0000007f,
                    0x0000006c
            }[i % 5];
        return new String(s).intern();
    }
}
