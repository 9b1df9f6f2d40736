package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class DeleteTriggerAction extends ContextAction {

    private static final String name;
    private static final String description;
    private static final String confirmTitle;
    private static final String confirmText;

    private final JTable table;

    public DeleteTriggerAction(EventContext context, JTable table) {
        super(context, name, description);
        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {
        int row = table.getSelectedRow();
        if (row == -1) return;

        ActionTableModel model = (ActionTableModel) table.getModel();
        if (confirmDelete(model.getActionContext(row))) model.removeAction(row);
    }

    private boolean confirmDelete(ActionContext actionContext) {
        return new Confirmation(context, confirmTitle, confirmText)
            .show(getConfirmMessage(actionContext));
    }

    private String getConfirmMessage(ActionContext actionContext) {
        String className = actionContext.getActionClass().getName();
        return className.substring(className.lastIndexOf('.') + 1)
            .replaceAll(strings[1], strings[2])
            .replaceAll(strings[0], strings[3]);
    }

    private static final String[] strings;

    static {
        String[] values = new String[4];
        int index = 0;
        values[index] = decodeString(toXorChars(""));
        index = 1;
        values[index] = decodeString(toXorChars(""));
        index = 2;
        values[index] = decodeString(toXorChars(""));
        index = 3;
        values[index] = decodeString(toXorChars(""));
        strings = values;
        confirmText = decodeString(toXorChars(""));
        name = decodeString(toXorChars(""));
        confirmTitle = decodeString(toXorChars(""));
        description = decodeString(toXorChars(""));
    }

    // Decodes an obfuscated string constant by XOR with a repeating five-character key.
    private static String decodeString(char[] chars) {
        for (int index = 0, length = chars.length; index < length; ++index) {
            char value = chars[index];
            char key;
            switch (index % 5) {
                case 0:
                    key = '%';
                    break;
                case 1:
                    key = 'G';
                    break;
                case 2:
                    key = 'J';
                    break;
                case 3:
                    key = 'h';
                    break;
                default:
                    key = ']';
                    break;
            }
            chars[index] = (char) (value ^ key);
        }
        return (new String(chars)).intern();
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5d;
        }
        return chars;
    }

}
