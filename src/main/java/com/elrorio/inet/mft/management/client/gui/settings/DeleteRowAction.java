package com.elrorio.inet.mft.management.client.gui.settings;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class DeleteRowAction extends ContextAction {

    private final JTable table;

    public DeleteRowAction(EventContext context, JTable table) {

        super(context, strings[1], strings[0]);
        Assert.notNull(table);
        this.table = table;
    }

    @Override
    public void actionPerformed(ActionEvent event) {

        int row = table.getSelectedRow();
        if (row == -1) {
            return;
        }

        StringListTableModel model = (StringListTableModel) table.getModel();
        String value = model.removeRow(row);

        if (!confirm(value)) {
            model.insertRow(row, value);
        }
    }

    private boolean confirm(String value) {
        return new Confirmation(context, strings[2], strings[3]).show(value);
    }


    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    // First step of decoding an obfuscated string constant.
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x57;
        }
        return chars;
    }

    // Second step of decoding an obfuscated string constant.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 99;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
