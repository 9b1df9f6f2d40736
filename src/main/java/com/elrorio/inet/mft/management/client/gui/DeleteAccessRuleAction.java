package com.elrorio.inet.mft.management.client.gui;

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

final class DeleteAccessRuleAction extends ContextAction {

    private static final String name = decode(decodeChars(""));
    private static final String description = decode(decodeChars(""));
    private static final String confirmTitle = decode(decodeChars(""));
    private static final String confirmMessage = decode(decodeChars(""));

    private JTable table;

    public DeleteAccessRuleAction(EventContext context, JTable table) {
        super(context, name, description);
        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {
        int row = table.getSelectedRow();
        if(row == -1) { return; }
        IpAccessRuleTableModel tableModel = (IpAccessRuleTableModel)table.getModel();
        List rules = new ArrayList(Arrays.asList(tableModel.getRules()));
        IPAccessRule rule = (IPAccessRule) rules.remove(row);
        if(confirmDelete(rule)) {
            tableModel.setRules((IPAccessRule[]) rules.toArray(new IPAccessRule[rules.size()]));
        }
    }

    private boolean confirmDelete(IPAccessRule rule) {
        Confirmation confirmation =
                new Confirmation(
                        context,
                        confirmTitle,
                        confirmMessage
                );
        return confirmation.show(rule.getAddressMask());
    }

    private static char[] decodeChars(String text) {
        char[] c = text.toCharArray();
        if (c.length < 2) {
            c[0] ^= 42;
        }

        return c;
    }

    // XOR-decodes an entry of the string table
    private static String decode(char[] value) {
        final int M = value.length;
        for (int i = 0; M > i; i++) {
            value[i] ^= mask(i % 5);
        }
        return new String(value).intern();
    }

    private static char mask(int i) {
        switch (i) {
            case 0:
                return 12;
            case 1:
                return 114;
            case 2:
                return 37;
            case 3:
                return 107;
            default:
                return 42;
        }
    }
}
