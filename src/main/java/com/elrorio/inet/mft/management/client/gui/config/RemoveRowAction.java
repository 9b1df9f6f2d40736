package com.elrorio.inet.mft.management.client.gui.config;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class RemoveRowAction extends ContextAction {

    private final JTable table;
    private static final String[] encodedStrings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))};

    public RemoveRowAction(EventContext context, JTable table) {
        super(context, encodedStrings[0], encodedStrings[1]);
        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {
        int rowIndex = table.getSelectedRow();
        if (rowIndex == -1)
            return;

        StringListTableModel model = (StringListTableModel) table.getModel();
        String item = model.removeItem(rowIndex);

        // Put the row back when the removal is not confirmed
        if (!confirmRemoval(item)) {
            model.insertItem(rowIndex, item);
        }
    }

    private boolean confirmRemoval(String item) {
        return new Confirmation(context, encodedStrings[2], encodedStrings[3]).show(item);
    }

    // First step of the string constant decoding
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (83 ^ chars[0]);
        return chars;
    }

    // XORs each character with a key that repeats every five characters
    private static String decodeString(char[] encoded) {
        char[] result = encoded;
        char[] arr = result;
        for (int i = 0, l = arr.length; i < l; i++) {
            char[] cs0 = arr;
            int i1 = i;
            char origChar = cs0[i1];

            char repl = 0;
            switch (i % 5) {
                case 0:
                    repl = 125;
                    break;
                case 1:
                    repl = 59;
                    break;
                case 2:
                    repl = 101;
                    break;
                case 3:
                    repl = 104;
                    break;
                default:
                    repl = 83;
                    break;
            }

            char decodedChar = (char) (origChar ^ repl);
            cs0[i1] = decodedChar;
        }

        return (new String(result)).intern();
    }
}
