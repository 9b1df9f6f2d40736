package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class DeleteRowAction extends ContextAction {
    private static final String nameKey = decode(toXorChars(""));
    private static final String descriptionKey =
            decode(toXorChars(""));
    private static final String confirmTitleKey =
            decode(toXorChars(""));
    private static final String confirmMessageKey =
            decode(toXorChars(""));

    private final JTable table;

    private static final String[] replacements = new String[] {
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
    };

    public DeleteRowAction(EventContext context, JTable table) {
        super(context, nameKey, descriptionKey);

        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {
        int index = table.getSelectedRow();
        if (index == -1) {
            return;
        }
        ActionContextTableModel model = (ActionContextTableModel)table.getModel();
        ActionContext actionContext = model.getActionContext(index);
        if (confirmDelete(actionContext)) {
            model.removeRow(index);
        }
    }

    private boolean confirmDelete(ActionContext actionContext) {
        Confirmation confirmation = new Confirmation(context, confirmTitleKey, confirmMessageKey);
        return confirmation.show(getActionDisplayName(actionContext));
    }

    private String getActionDisplayName(ActionContext actionContext) {
        String displayName = actionContext.getActionClass().getName();
        int pos = displayName.lastIndexOf('.');
        displayName = displayName.substring(pos + 1);
        displayName = displayName.replaceAll(replacements[0], replacements[1]);
        displayName = displayName.replaceAll(replacements[3], replacements[2]);

        return displayName;
    }

    // Prepares an encoded string constant for decoding.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7d;
        }
        return chars;
    }

    // XOR-decodes an encoded string constant with a five-byte key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 125;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
