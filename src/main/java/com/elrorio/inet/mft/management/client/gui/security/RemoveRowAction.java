package com.elrorio.inet.mft.management.client.gui.security;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class RemoveRowAction extends ContextAction {
    private final JTable table;
    private static final String[] keys;

    static {
        keys = new String[]{decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars(""))};
    }

    public RemoveRowAction(EventContext context, JTable table) {
        super(context, keys[3], keys[2]);
        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent event) {
        int selectedRow = this.table.getSelectedRow();
        if (selectedRow != -1) {
            StringListTableModel model = (StringListTableModel)this.table.getModel();
            String row = model.removeRow(selectedRow);
            if (!this.confirmRemoval(row)) {
                model.insertRow(selectedRow, row);
            }
        }
    }

    private boolean confirmRemoval(String value) {
        Confirmation confirmation = new Confirmation(this.context, keys[1], keys[0]);
        boolean result = confirmation.show(value);
        return result;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(';' ^ chars[0]);
        }

        return chars;
    }

    // Reverses the position-dependent XOR applied to resource keys.
    private static String decrypt(char[] chars) {
        for(int i = 0; chars.length > i; ++i) {
            byte key;
            switch (i % 5) {
            case 0:
                key = 58;
                break;
            case 1:
                key = 97;
                break;
            case 2:
                key = 50;
                break;
            case 3:
                key = 126;
                break;
            default:
                key = 59;
                break;
            }

            chars[i] = (char)(chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }
}
