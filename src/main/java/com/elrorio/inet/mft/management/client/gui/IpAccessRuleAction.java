package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class IpAccessRuleAction extends ContextAction {

    private static final String[] resourceKeys = {
            getString(getString("")),
            getString(getString("")),
            getString(getString("")),
            getString(getString(""))
    };

    private final JTable table;

    public IpAccessRuleAction(EventContext context, JTable table) {
        super(context, resourceKeys[3], resourceKeys[2]);

        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {
        int loopFlag = FlowFlags.loopFlag;
        IpAccessRuleTableModel model = (IpAccessRuleTableModel)table.getModel();
        IPAccessRuleDialog dialog = new IPAccessRuleDialog(context);
        IPAccessRule ipAccessRule;
        do {
            if (showDialog(dialog)) {
                return;
            }
            ipAccessRule = dialog.getRule();
            if (!model.containsRule(ipAccessRule)) {
                break;
            }
            (new Notification(
                    context,
                    resourceKeys[1],
                    resourceKeys[0], 0)).show(ipAccessRule.getAddressMask());
        } while (loopFlag == 0);
        model.addRule(ipAccessRule);
    }

    private boolean showDialog(IPAccessRuleDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private static char[] getString(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x76;
        }
        return c;
    }

    // XOR-decodes an obfuscated resource key
    private static String getString(char[] c) {
        int l = c.length;
        char[] _c = c;
        for (int i = 0; l > i; ++i) {
            switch (i % 5) {
                case 1:
                    _c[i] ^= 61;
                    break;
                case 2:
                    _c[i] ^= 33;
                    break;
                case 3:
                    _c[i] ^= 24;
                    break;
                case 4:
                    _c[i] ^= 118;
                    break;
                default:
                    _c[i] ^= 45;
            }
        }
        return (new String(_c)).intern();
    }
}
