package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class AddIpRuleAction extends ContextAction {

    private static final String[] labels = new String[]{
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars(""))
    };

    private final JTable table;

    public AddIpRuleAction(EventContext eventContext, JTable table) {
        super(eventContext, labels[1], labels[0]);
        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        boolean toggled = IpAccessRulePanel2.toggled;
        IpAccessRuleTableModel tableModel = (IpAccessRuleTableModel) table.getModel();
        IPAccessRuleDialog2 dialog = new IPAccessRuleDialog2(context);
        IPAccessRule rule;
        do {
            if (runDialog(dialog)) {
                return;
            }
            rule = dialog.getRule();
            if (!tableModel.containsRule(rule)) {
                break;
            }
            Notification notification = new Notification(context, labels[3], labels[2], 0);
            notification.show(rule.getAddressMask());
        } while (!toggled);
        tableModel.addRule(rule);
    }

    private boolean runDialog(IPAccessRuleDialog2 dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private static char[] toXorChars(final String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x43);
        }
        return chars;
    }

    // Reverses the XOR obfuscation of the string constants.
    private static String decryptString(final char[] buf) {
        for (int i = 0, n = buf.length; i < n; i++) {
            char c = buf[i];
            int key = 0x43;
            switch (i % 5) {
            case 0: key = 0x75; break;
            case 1: key = 0x5B; break;
            case 2: key = 0x3F; break;
            case 3: key = 0x40; break;
            }
            buf[i] = (char) (c ^ key);
        }
        return new String(buf).intern();
    }
}
