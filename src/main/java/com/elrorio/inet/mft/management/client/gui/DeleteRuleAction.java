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

final class DeleteRuleAction extends ContextAction {

    private static final String name = decode(decodeChars(""));
    private static final String description = decode(decodeChars(""));
    private static final String confirmTitle = decode(decodeChars(""));
    private static final String confirmMessage = decode(decodeChars(""));

    private JTable table;

    public DeleteRuleAction(EventContext context, JTable table) {
        super(context, name, description);
        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent event) {
        int selectedRow = table.getSelectedRow();
        if (selectedRow == -1) {
            return;
        }
        IPAccessRuleTableModel model = (IPAccessRuleTableModel) table.getModel();
        List list = new ArrayList(Arrays.asList(model.getRules()));

        IPAccessRule rule = (IPAccessRule) list.remove(selectedRow);

        if (confirmDelete(rule)) {
            model.setRules((IPAccessRule[]) list.toArray(new IPAccessRule[list.size()]));
        }
    }

    private boolean confirmDelete(IPAccessRule rule) {
        return new Confirmation(context, confirmTitle, confirmMessage).show(rule.getAddressMask());
    }

    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6d;
        }
        return chars;
    }
    
    private static String decode(final char[] xorChars) {
        for (int i = 0, length = xorChars.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 86; break;
                case 1: key = 86; break;
                case 2: key = 30; break;
                case 3: key = 54; break;
                default: key = 109; break;
            }
            xorChars[i] ^= key;
        }
        return new String(xorChars).intern();
    }
}
