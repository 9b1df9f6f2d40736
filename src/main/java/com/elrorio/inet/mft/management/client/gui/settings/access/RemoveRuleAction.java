package com.elrorio.inet.mft.management.client.gui.settings.access;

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

/**
 * Remove action for rules.
 */
final class RemoveRuleAction extends ContextAction {

    private static final String removeName = decodeString(toXorChars(""));
    private static final String removeDescription = decodeString(toXorChars(""));
    private static final String confirmTitle = decodeString(toXorChars(""));
    private static final String confirmMessage = decodeString(toXorChars(""));
    private JTable table;

    public RemoveRuleAction(EventContext context, JTable table) {
        super(context, removeName, removeDescription);
        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {
        int selectedIndex = table.getSelectedRow();
        if (selectedIndex == -1) {
            return;
        }
        RuleTableModel model = (RuleTableModel) table.getModel();
        List temp = new ArrayList(Arrays.asList(model.getRules()));
        if (confirmRemoval((IPAccessRule) temp.remove(selectedIndex))) {
            model.setRules((IPAccessRule[]) temp.toArray(new IPAccessRule[temp.size()]));
        }
    }

    private boolean confirmRemoval(IPAccessRule rule) {
        return new Confirmation(context, confirmTitle, confirmMessage).show(rule.getAddressMask());
    }

    private static char[] toXorChars(String s) {
        char[] sa = s.toCharArray();
        if (sa.length < 2) sa[0] = (char) (0x59 ^ sa[0]);
        return sa;
    }

    private static String decodeString(char[] s) {
        for (int i = 0; i < s.length; ++i)
            s[i] ^= (char) new int[]{
                    0x0000006e,
                    0x00000071,
                    0x00000056,
                    0x00000002,
                    0x00000059
            }[i % 5];
        return new String(s).intern();
    }
}
