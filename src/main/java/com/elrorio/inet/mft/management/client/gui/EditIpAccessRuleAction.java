package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class EditIpAccessRuleAction extends ContextAction {

    private static final String TITLE_KEY = decryptString(toXorChars(""));
    private static final String DESCRIPTION_KEY = decryptString(toXorChars(""));
    private static final String NOTIFY_TITLE_KEY = decryptString(toXorChars(""));
    private static final String NOTIFY_MESSAGE_KEY = decryptString(toXorChars(""));

    private JTable table;

    public EditIpAccessRuleAction(EventContext eventContext, JTable table) {
        super(eventContext, TITLE_KEY, DESCRIPTION_KEY);
        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        final boolean toggled = IpAccessRulePanel2.toggled;
        final int selectedRow = table.getSelectedRow();

        if (selectedRow == -1) {
            return;
        }

        final IpAccessRuleTableModel model = (IpAccessRuleTableModel) table.getModel();
        final IPAccessRule rule = model.getRule(selectedRow);
        final IPAccessRuleDialog2 ruleDialog = new IPAccessRuleDialog2(context, rule);
        IPAccessRule newRule;

        // Reopen the dialog while the edited rule duplicates another one
        do {
            if (runEditorDialog(ruleDialog)) {
                return;
            }

            newRule = ruleDialog.getRule();

            if (rule.equals(newRule) || !model.containsRule(newRule)) {
                break;
            }

            new Notification(context, NOTIFY_TITLE_KEY, NOTIFY_MESSAGE_KEY, 0).show(newRule.getAddressMask());
        } while (!toggled);

        model.setRule(selectedRow, newRule);
    }

    private boolean runEditorDialog(IPAccessRuleDialog2 ruleDialog) {
        ruleDialog.setVisible(true);
        ruleDialog.dispose();

        return ruleDialog.isCanceled();
    }

    private static char[] toXorChars(final String target) {
        char[] result = target.toCharArray();

        if(result.length < 2){
            result[0] ^= 'g';
        }

        return result;
    }

    private static String decryptString(char[] encrypted) {
        char[] chars = encrypted;

        for (int i = 0, length = chars.length; i < length; i++) {
            char toXor = chars[i];
            int xor;

            switch (i % 5) {
                case 0:
                    xor = '.';
                    break;
                case 1:
                    xor = '\u007f';
                    break;
                case 2:
                    xor = '\"';
                    break;
                case 3:
                    xor = 'P';
                    break;
                default:
                    xor = 'g';
                    break;
            }

            chars[i] = (char) (toXor ^ xor);
        }

        return new String(chars).intern();
    }

}
