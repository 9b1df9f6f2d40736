package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class AddAccessRuleAction
extends ContextAction {
    private final JTable table;
    private static final String[] messages = new String[]{AddAccessRuleAction.decode(AddAccessRuleAction.decodeChars("")), AddAccessRuleAction.decode(AddAccessRuleAction.decodeChars("")), AddAccessRuleAction.decode(AddAccessRuleAction.decodeChars("")), AddAccessRuleAction.decode(AddAccessRuleAction.decodeChars(""))};

    public AddAccessRuleAction(EventContext eventContext, JTable table) {
        super(eventContext, messages[0], messages[1]);
        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        boolean flag = IpAccessRulesTab.flag;
        IpAccessRuleTableModel model = (IpAccessRuleTableModel)this.table.getModel();
        IPAccessRuleDialog2 dialog = new IPAccessRuleDialog2(this.context);
        IPAccessRule rule;
        do {
            if (this.runDialog(dialog)) {
                return;
            }
            rule = dialog.getRule();
            if (!model.containsRule(rule)) {
                break;
            }
            new Notification(this.context, messages[3], messages[2], 0).show(rule.getAddressMask());
        } while (!flag);
        model.addRule(rule);
    }

    private boolean runDialog(IPAccessRuleDialog2 dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    // XOR-decodes an obfuscated string constant
    private static char[] decodeChars(String source) {
        char[] chars = source.toCharArray();
        if (chars.length < 2) {
            char c = chars[0];
            c = (char)(c ^ 13);
            chars[0] = c;
        }
        return chars;
    }

    private static String decode(char[] charArray) {
        for (int i = 0; i < charArray.length; ++i) {
            char mask;
            switch (i % 5) {
                case 0: {
                    mask = 57;
                    break;
                }
                case 1: {
                    mask = 46;
                    break;
                }
                case 2: {
                    mask = 11;
                    break;
                }
                case 3: {
                    mask = 105;
                    break;
                }
                default: {
                    mask = 13;
                }
            }
            charArray[i] = (char)(charArray[i] ^ mask);
        }
        return new String(charArray).intern();
    }
}
