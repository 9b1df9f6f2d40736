package com.elrorio.inet.mft.management.client.gui.settings;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class RemoveRowAction extends ContextAction {

    private final static String[] labelKeys = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    private final JTable table;

    public RemoveRowAction(EventContext context, JTable table) {
        super(context, labelKeys[3], labelKeys[2]);
        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent event) {
        int row = table.getSelectedRow();
        if (row == -1) {
            return;
        }
        // The row is removed first and put back if the user declines.
        final StringListModel model = (StringListModel)table.getModel();
        String item = model.removeItem(row);
        if (!confirmRemoval(item)) {
            model.insertItem(row, item);
        }
    }

    private boolean confirmRemoval(String n) {
        return new Confirmation(context, labelKeys[1], labelKeys[0]).show(n);
    }
    
    // Prepares an encoded key for decoding; single characters get an extra XOR.
    private static char[] decodeChars(String a) {
		char[] chars = a.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 'm');
		}
		return chars;
	}

	// Decodes the characters with a repeating five-value XOR key.
	private static String decodeString(char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			char c = chars[i];
			char a;
			switch (i % 5) {
			case 0:
				a = 'a';
				break;
			case 1:
				a = '\35';
				break;
			case 2:
				a = '$';
				break;
			case 3:
				a = '\5';
				break;
			default:
				a = 'm';
			}
			chars[i] = (char) (c ^ a);
		}
		return new String(chars).intern();
	}
}
