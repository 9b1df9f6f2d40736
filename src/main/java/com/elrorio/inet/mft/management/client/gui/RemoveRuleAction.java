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

final class RemoveRuleAction extends ContextAction {

    private static final String actionName;
    private static final String actionDescription;
    private static final String confirmTitle;
    private static final String confirmMessage;

    static {
        confirmTitle = decodeString(toXorChars(""));
        confirmMessage = decodeString(toXorChars(""));
        actionDescription = decodeString(toXorChars(""));
        actionName = decodeString(toXorChars(""));
    }

    private JTable table;

    public RemoveRuleAction(EventContext eventContext, JTable table) {
        super(eventContext, actionName, actionDescription);
        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {
        int selectedRow = table.getSelectedRow();
        if (selectedRow == -1)
            return;
        IpAccessRuleTableModel model = (IpAccessRuleTableModel) table.getModel();
        List list = new ArrayList(Arrays.asList(model.getRules()));
        if (confirmRemoval((IPAccessRule) list.remove(selectedRow)))
            model.setRules((IPAccessRule[]) list.toArray(new IPAccessRule[list.size()]));
    }

    private boolean confirmRemoval(IPAccessRule rule) {
        return (new Confirmation(context, confirmTitle, confirmMessage)).show(rule.getAddressMask());
    }

    private static char[] toXorChars(String string) {
        char chars[] = string.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 27;
        return chars;
    }

    private static String decodeString(char chars[]) {
        // each character is XORed with a repeating five-value key
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return (new String(chars)).intern();
    }

}
