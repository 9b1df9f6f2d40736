package com.elrorio.inet.mft.management.client.gui.domain.access;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class AddAction extends ContextAction {

    private final JTable table;
    private static final String[] labels = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };


    public AddAction(EventContext context, JTable table) {
        super(context, labels[1], labels[0]);
        Assert.notNull(table);
        this.table = table;
    }


    public void actionPerformed(ActionEvent e) {
        int initCounter = IPAccessPanel.initCounter;
        IPAccessTableModel model = (IPAccessTableModel) table.getModel();
        RuleDialog ruleDialog = new RuleDialog(context);
        IPAccessRule rule;
        // show the dialog again while the new rule is already in the table
        while (true) {
            if (runAddDialog(ruleDialog)) {
                return;
            }
            rule = ruleDialog.getRule();
            if (!model.containsRule(rule)) {
                break;
            }
            new Notification(context, labels[3], labels[2], 0).
                    show(rule.getAddressMask());
            if (initCounter != 0)
                break;
        }
        model.addRule(rule);
    }


    private boolean runAddDialog(RuleDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }


    // XOR decoding of the obfuscated string constants
    private static char[] toXorChars(String s) {
        char[] encodedChars = s.toCharArray();
        if (encodedChars.length < 2)
            encodedChars[0] ^= 0x1d;
        return encodedChars;
    }


    private static String decodeString(char[] encodedChars) {
        for (int i = 0, length = encodedChars.length; i < length; i++) {
            int xor = 0;
            switch (i % 5) {
                case 0:
                    xor = 5;
                    break;
                case 1:
                    xor = 107;
                    break;
                case 2:
                    xor = 48;
                    break;
                case 3:
                    xor = 55;
                    break;
                case 4:
                    xor = 29;
                    break;
            }
            encodedChars[i] ^= xor;
        }
        return new String(encodedChars).intern();
    }

}
