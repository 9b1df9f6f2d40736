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

final class DeleteRuleAction extends ContextAction {
    private static final String name = decode(unmask(""));
    private static final String description = decode(unmask(""));
    private static final String confirmTitle = decode(unmask(""));
    private static final String confirmMessage = decode(unmask(""));

    private JTable table;

    public DeleteRuleAction(EventContext context, JTable table) {
        super(context, name, description);
        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {
        int index = table.getSelectedRow();
        if (index == -1)
            return;
        AccessRuleTableModel model = (AccessRuleTableModel)table.getModel();
        List rules = new ArrayList(Arrays.asList(model.getRules()));
        if (confirmDelete((IPAccessRule)rules.remove(index)))
            model.setRules((IPAccessRule[])rules.toArray(new IPAccessRule[rules.size()]));
    }

    private boolean confirmDelete(IPAccessRule rule) {
        return new Confirmation(context, confirmTitle, confirmMessage).show(rule.getAddressMask());
    }

    // Reverses the masking applied to the string constants.
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x39;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 57;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
