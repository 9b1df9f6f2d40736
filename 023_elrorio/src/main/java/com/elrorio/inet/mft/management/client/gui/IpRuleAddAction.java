package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class IpRuleAddAction extends ContextAction {
    private final JTable table;
    private static final String[] strings = {decode(toCharArray("")),
            decode(toCharArray("")),
            decode(toCharArray("")),
            decode(toCharArray(""))};

    public IpRuleAddAction(EventContext context, JTable table) {
        super(context, strings[0], strings[1]);
        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent event) {
        boolean flag = EventsPanel.flag;
        IpRuleTableModel model = (IpRuleTableModel) this.table.getModel();
        IPAccessRuleDialog dialog = new IPAccessRuleDialog(this.context);
        IPAccessRule rule;
        do {
            if (editRule(dialog)) {
                return;
            }
            rule = dialog.getRule();
            if (!model.containsRule(rule)) {
                break;
            }
            new Notification(this.context, strings[3], strings[2], 0).show(rule.getAddressMask());
        } while (!flag);
        model.addRule(rule);
    }

    private boolean editRule(IPAccessRuleDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private static char[] toCharArray(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7f;
        }
        return chars;
    }

    // XOR-decodes a string constant with a five-character key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 127;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
