package com.elrorio.inet.mft.management.client.gui.domain.access;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class EditAction extends ContextAction {

    private static final String NAME = decodeString(toXorChars(""));
    private static final String DESCRIPTION = decodeString(toXorChars(""));
    private static final String DUPLICATE_TITLE = decodeString(toXorChars(""));
    private static final String DUPLICATE_MESSAGE = decodeString(toXorChars(""));

    private JTable table;


    public EditAction(EventContext context, JTable table) {
        super(context, NAME, DESCRIPTION);
        Assert.notNull(table);
        this.table = table;
    }


    public void actionPerformed(ActionEvent e) {
        int initCounter = IPAccessPanel.initCounter;
        int selectedRow = table.getSelectedRow();
        if (selectedRow == -1)
            return;
        IPAccessTableModel model = (IPAccessTableModel) table.getModel();
        IPAccessRule rule = model.getRule(selectedRow);
        RuleDialog dialog = new RuleDialog(context, rule);
        IPAccessRule editedRule;
        // show the dialog again while the edited rule duplicates another one
        while (true) {
            if (runEditDialog(dialog)) {
                return;
            }
            editedRule = dialog.getRule();
            if (rule.equals(editedRule) || !model.containsRule(editedRule)) {
                break;
            }
            new Notification(context, DUPLICATE_TITLE, DUPLICATE_MESSAGE,
                                        0).show(editedRule.getAddressMask());
            if (initCounter != 0)
                break;
        }
        model.setRule(selectedRow, editedRule);
    }


    private boolean runEditDialog(RuleDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }


    // XOR decoding of the obfuscated string constants
    private static char[] toXorChars(String s) {
        char[] encodedChars = s.toCharArray();
        if (encodedChars.length < 2)
            encodedChars[0] ^= 0x39;
        return encodedChars;
    }


    private static String decodeString(char[] encodedChars) {
        for (int i = 0, length = encodedChars.length; i < length; i++) {
            int xor = 0;
            switch (i % 5) {
                case 0:
                    xor = 104;
                    break;
                case 1:
                    xor = 91;
                    break;
                case 2:
                    xor = 13;
                    break;
                case 3:
                    xor = 109;
                    break;
                case 4:
                    xor = 57;
                    break;
            }
            encodedChars[i] ^= xor;
        }
        return new String(encodedChars).intern();
    }

}
