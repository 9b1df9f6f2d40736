package com.elrorio.inet.mft.management.client.gui.domain.access;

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

final class RemoveAction extends ContextAction {

    private static final String NAME = decodeString(toXorChars(""));
    private static final String DESCRIPTION = decodeString(toXorChars(""));
    private static final String CONFIRM_TITLE = decodeString(toXorChars(""));
    private static final String CONFIRM_MESSAGE =
            decodeString(toXorChars(""));
    private JTable table;


    public RemoveAction(EventContext context, JTable table) {
        super(context, NAME, DESCRIPTION);
        Assert.notNull(table);
        this.table = table;
    }


    public void actionPerformed(ActionEvent e) {
        int selectedRow = table.getSelectedRow();
        if (selectedRow == -1)
            return;
        IPAccessTableModel model = (IPAccessTableModel) table.getModel();
        List ruleList = new ArrayList(Arrays.asList(model.getRules()));
        IPAccessRule rule = (IPAccessRule) ruleList.remove(selectedRow);
        if (confirmRemove(rule)) {
            model.setRules((IPAccessRule[]) ruleList.toArray(new IPAccessRule[ruleList.size()]));
        }
    }


    private boolean confirmRemove(IPAccessRule rule) {
        return new Confirmation(context, CONFIRM_TITLE, CONFIRM_MESSAGE)
                .show(rule.getAddressMask());
    }


    // XOR decoding of the obfuscated string constants
    private static char[] toXorChars(String s) {
        char[] encodedChars = s.toCharArray();
        if (encodedChars.length < 2)
            encodedChars[0] ^= 0x5b;
        return encodedChars;
    }


    private static String decodeString(char[] encodedChars) {
        for (int i = 0, length = encodedChars.length; i < length; i++) {
            int xor = 0;
            switch (i % 5) {
                case 0:
                    xor = 105;
                    break;
                case 1:
                    xor = 41;
                    break;
                case 2:
                    xor = 63;
                    break;
                case 3:
                    xor = 27;
                    break;
                case 4:
                    xor = 91;
                    break;
            }
            encodedChars[i] ^= xor;
        }
        return new String(encodedChars).intern();
    }

}
