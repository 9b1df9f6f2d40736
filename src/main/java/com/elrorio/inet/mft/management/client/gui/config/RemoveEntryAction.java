package com.elrorio.inet.mft.management.client.gui.config;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class RemoveEntryAction extends ContextAction {

    private final JTable table;

    private static final String[] resourceKeys = new String[]{
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    public RemoveEntryAction(EventContext context, JTable table) {
        super(context, resourceKeys[3], resourceKeys[2]);
        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {
        int rowToDelete = table.getSelectedRow();
        if (rowToDelete == -1) return;

        // The row is removed first and put back if the user declines.
        StringListTableModel model = (StringListTableModel) table.getModel();
        String item = model.removeItem(rowToDelete);
        if (!confirmRemoval(item))
            model.insertItem(rowToDelete, item);
    }

    private boolean confirmRemoval(String subj) {
        return new Confirmation(context, resourceKeys[0], resourceKeys[1]).show(subj);
    }

    // Reverses the XOR encoding of the embedded resource keys.
    private static String xorDecode(final char[] chars) {
        for (int i = 0, charsLength = chars.length, l = charsLength; i < l; ++i)
            chars[i] = (char) (chars[i] ^ ((i % 5 == 0) ? '\t' : ((i % 5 == 1) ? '[' : ((i % 5 == 2) ? 11 : ((i % 5 == 3) ? ':' : '}')))));
        return new String(chars).intern();
    }

    private static char[] toXorChars(final String string) {
        final char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= '}';
        return chars;
    }

}
