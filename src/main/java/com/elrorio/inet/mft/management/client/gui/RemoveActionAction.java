package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class RemoveActionAction extends ContextAction {

    private final JTable table;

    public RemoveActionAction(EventContext context, JTable table) {
        super(context, confirmName, confirmDescription);
        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent event) {
        int row = table.getSelectedRow();
        if (row == -1) {
            return;
        }
        ActionTableModel model = (ActionTableModel)table.getModel();
        if (confirmRemoval(model.getActionContext(row))) {
            model.removeRow(row);
        }
    }

    private boolean confirmRemoval(ActionContext actionContext) {
        return new Confirmation(
            context,
            confirmTitle,
            confirmMessage
        ).show(getSimpleName(actionContext));
    }

    private String getSimpleName(ActionContext actionContext) {
        String name = actionContext.getActionClass().getName();
        int index = name.lastIndexOf('.');
        name = name.substring(index + 1);
        name = name.replaceAll(replacements[0], replacements[1]);
        name = name.replaceAll(replacements[2], replacements[3]);
        return name;
    }

private static final int[] KEYS = new int[] {
102, 99, 52, 100, 39
};
    private static final String confirmMessage = xorDecode(toXorChars(""));
    private static final String confirmTitle = xorDecode(toXorChars(""));
    private static final String confirmName = xorDecode(toXorChars(""));
    private static final String confirmDescription = xorDecode(toXorChars(""));
    private static final String[] replacements = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
        chars[0] = (char)(chars[0] ^ '\'');
    }
    return chars;
}

private static String xorDecode(char[] chars) {
    for (int i = 0, iLen = chars.length; i < iLen; i++) {
        chars[i] = (char)(chars[i] ^ KEYS[i % KEYS.length]);
    }
    return new String(chars).intern();
}
}
