package com.elrorio.inet.mft.management.client.gui.settings.access;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class AddRuleAction extends ContextAction {

    private static final String[] labels = new String[] { decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")) };

    private final JTable table;

    public AddRuleAction(EventContext context, JTable table) {
        super(context, labels[1], labels[0]);
        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {
        RuleTableModel model = (RuleTableModel) table.getModel();
        RuleDialog dialog = new RuleDialog(context);
        IPAccessRule rule = null;
        boolean done = false;
        // Keep asking until the new rule is not a duplicate or the dialog is cancelled.
        while (!done) {
            if (showAddDialog(dialog)) {
                break;
            }
            rule = dialog.getRule();
            if (model.containsRule(rule)) {
                Notification notification =
                        new Notification(context, labels[3], labels[2], 0);
                notification.show(rule.getAddressMask());
            } else {
                model.addRule(rule);
                done = true;
            }
        }
    }

    private boolean showAddDialog(RuleDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private static char[] toXorChars(String value) {
        char[] array = value.toCharArray();
        if (array.length < 2) {
            array[0] = (char) (array[0] ^ 30);
        }
        return array;
    }

    // Reverses the XOR obfuscation of a string constant.
    private static String decode(char[] array) {
        for (int i = 0, n = array.length; i < n; i++) {
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 88;
                    break;
                case 1:
                    xor = 2;
                    break;
                case 2:
                    xor = 68;
                    break;
                case 3:
                    xor = 13;
                    break;
                default:
                    xor = 30;
            }
            array[i] = (char) (array[i] ^ xor);
        }
        return new String(array).intern();
    }

}
