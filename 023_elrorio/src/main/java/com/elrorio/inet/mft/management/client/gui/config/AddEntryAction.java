package com.elrorio.inet.mft.management.client.gui.config;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class AddEntryAction extends ContextAction {

    private final JTable table;

    private static final String[] resourceKeys = new String[]{
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    public AddEntryAction(EventContext context, JTable table) {
        super(context, resourceKeys[1], resourceKeys[0]);
        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {
        EntryInputPanel panel = new EntryInputPanel(context);
        StandardDialog dialog = new StandardDialog(null, new StringResource(context, resourceKeys[3]).toString(), panel, context);
        dialog.setPacked(false);
        dialog.setSize(500, 230);
        String item;
        StringListTableModel model;
        do {
            if (showDialog(dialog))
                return;

            item = panel.getValue();
            model = (StringListTableModel) table.getModel();
            if (!model.containsItem(item))
                break;
            new Notification(context, resourceKeys[4], resourceKeys[2], 0).show(item);
        } while (!DebugFlags.singleIteration);
        model.addItem(item);
    }

    private boolean showDialog(StandardDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    // Reverses the XOR encoding of the embedded resource keys.
    private static String xorDecode(final char[] chars) {
        for (int i = 0, charsLength = chars.length, l = charsLength; i < l; ++i)
            chars[i] = (char) (chars[i] ^ ((i % 5 == 0) ? '\u0011' : ((i % 5 == 1) ? 'w' : ((i % 5 == 2) ? '!' : ((i % 5 == 3) ? '{' : 'Y')))));
        return new String(chars).intern();
    }

    private static char[] toXorChars(final String string) {
        final char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= 'Y';
        return chars;
    }
}
