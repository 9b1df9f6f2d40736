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

final class IPAccessRuleRemoveAction extends ContextAction {

    private static final String name = unmask(toMaskedCharArray(""));

    private static final String description = unmask(toMaskedCharArray(""));

    private static final String confirmTitle = unmask(toMaskedCharArray(""));

    private static final String confirmMessage = unmask(toMaskedCharArray(""));

    private JTable table;

    public IPAccessRuleRemoveAction(EventContext ctx, JTable table) {
        super(ctx, name, description);
        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {
        int row = table.getSelectedRow();
        if (row == -1) {
            return;
        }
        IPAccessRuleTableModel model = (IPAccessRuleTableModel) table.getModel();
        List rules = new ArrayList(Arrays.asList(model.getRules()));
        if (confirmRemoval((IPAccessRule) rules.remove(row))) {
            model.setRules((IPAccessRule[]) rules.toArray(new IPAccessRule[rules.size()]));
        }
    }

    private boolean confirmRemoval(IPAccessRule rule) {
        return new Confirmation(context, confirmTitle, confirmMessage).show(rule.getAddressMask());
    }

    // String constant decoding

    private static char[] toMaskedCharArray(String s) {
        char[] cc = s.toCharArray();
        if (cc.length < 2) {
            cc[0] ^= 0x6f;
        }
        return cc;
    }

    private static String unmask(char[] value) {
        for (int i = 0, len = value.length; i < len; i++) {
            int key = 0x6f;
            switch (i % 5) {
                case 0:
                    key = 0x51;
                    break;
                case 1:
                    key = 0x2d;
                    break;
                case 2:
                    key = 0x24;
                    break;
                case 3:
                    key = 0x4a;
                    break;
            }
            value[i] = (char) (value[i] ^ key);
        }
        return new String(value).intern();
    }
}
