package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class EditIpAccessRuleAction2 extends ContextAction {
    private static final String actionName;
    private static final String actionDescription;
    private static final String dialogTitlePattern;
    private static final String dialogMessagePattern;

    static {
        actionName        = xorToString(xorChars(""));
        actionDescription = xorToString(xorChars(""));
        dialogTitlePattern   = xorToString(xorChars(""));
        dialogMessagePattern = xorToString(xorChars(""));
    }

    private JTable table;

    public EditIpAccessRuleAction2(EventContext context, JTable table) {
        super(context, actionName, actionDescription);
        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {
        boolean testMode = EventsPanel.testMode;
        int idx = table.getSelectedRow();
        if (idx == -1) {
            return;
        }
        IpRuleTableModel model = (IpRuleTableModel) table.getModel();
        IPAccessRule oldRule = model.getRuleAt(idx);

        IPAccessRuleDialog dialog = new IPAccessRuleDialog(context, oldRule);
        IPAccessRule newRule = null;
        do {
            if (showEditDialog(dialog)) {
                return;
            }
            newRule = dialog.getRule();
            if (oldRule.equals(newRule)) {
                break;
            }
            if (!model.contains(newRule)) {
                break;
            }
            Notification notification = new Notification(context, dialogTitlePattern, dialogMessagePattern, 0);
            notification.show(newRule.getAddressMask());
        } while (!testMode);

        model.setRuleAt(idx, newRule);
    }

    private boolean showEditDialog(IPAccessRuleDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private static char[] xorChars(String s) {
        char[] res = s.toCharArray();
        int len = res.length;
        if (len < 2) {
            res[0] ^= 0x55;
        }
        return res;
    }

    // XOR-decodes an obfuscated string constant
    private static String xorToString(char[] s) {
        char[] res = s;
        int len = res.length;
        for(int i = 0; len > i; i++) {
            res[i] = (char)(res[i] ^
                    (new int[]{
                            0x59, 0x2f, 0x51, 0x23, 0x55
                    })[i%5]);
        }
        return new String(res).intern();
   }
}
