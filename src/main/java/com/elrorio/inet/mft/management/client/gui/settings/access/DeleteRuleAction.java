package com.elrorio.inet.mft.management.client.gui.settings.access;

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

final class DeleteRuleAction extends ContextAction {

    private static final String actionName = decode(toXorChars(""));

    private static final String confirmTitle = decode(toXorChars(""));

    private static final String actionDescription = decode(toXorChars(""));


    private static final String confirmMessage = decode(toXorChars(""));

    private JTable table;

    public DeleteRuleAction(EventContext context, JTable table) {
        super(context, actionName, actionDescription);
        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {
        int selectedRow = table.getSelectedRow();
        if (selectedRow == -1) {
            return;
        }
        RuleTableModel model = (RuleTableModel) table.getModel();
        List rules = new ArrayList(Arrays.asList(model.getRules()));
        IPAccessRule rule = (IPAccessRule) rules.remove(selectedRow);
        if (confirmDelete(rule)) {
            model.setRules((IPAccessRule[]) rules.toArray(new IPAccessRule[rules.size()]));
        }
    }

    private boolean confirmDelete(IPAccessRule rule) {
        Confirmation confirmation = new Confirmation(context, confirmTitle, confirmMessage);
        return confirmation.show(rule.getAddressMask());
    }

    private static char[] toXorChars(String value) {
        char[] array = value.toCharArray();
        if (array.length < 2) {
            array[0] = (char) (array[0] ^ 28);
        }
        return array;
    }

    // Reverses the XOR obfuscation of a string constant.
    private static String decode(char[] array) {
        for (int i = 0, n = array.length; i < n; i++) {
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 13;
                    break;
                case 1:
                    xor = 23;
                    break;
                case 2:
                    xor = 64;
                    break;
                case 3:
                    xor = 31;
                    break;
                default:
                    xor = 28;
            }
            array[i] = (char) (array[i] ^ xor);
        }
        return new String(array).intern();
    }

}
