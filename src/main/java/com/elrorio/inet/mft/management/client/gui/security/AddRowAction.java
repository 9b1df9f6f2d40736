package com.elrorio.inet.mft.management.client.gui.security;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class AddRowAction extends ContextAction {
    private final JTable table;
    private static final String[] keys;

    static {
        keys = new String[]{decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars(""))};
    }

    public AddRowAction(EventContext context, JTable table) {
        super(context, keys[4], keys[3]);
        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent event) {
        int flag = ClientDefaults.flag;
        RequiredTextPanel panel = new RequiredTextPanel(this.context);
        StandardDialog dialog = new StandardDialog(null, (new StringResource(this.context, keys[1])).toString(), panel, this.context);
        dialog.setPacked(false);
        dialog.setSize(500, 230);

        String value;
        StringListTableModel model;
        do {
            if (this.showDialog(dialog)) {
                return;
            }

            value = panel.getValue();
            model = (StringListTableModel)this.table.getModel();
            if (!model.containsRow(value)) {
                break;
            }

            Notification notification = new Notification(this.context, keys[2], keys[0], 0);
            notification.show(value);
        } while (flag == 0);

        model.addRow(value);
    }

    private boolean showDialog(StandardDialog dialog) {
        boolean result = false;
        dialog.setVisible(true);
        dialog.dispose();
        result = dialog.isCanceled();
        return result;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)('C' ^ chars[0]);
        }

        return chars;
    }

    // Reverses the position-dependent XOR applied to resource keys.
    private static String decrypt(char[] chars) {
        for(int i = 0; chars.length > i; ++i) {
            byte key;
            switch (i % 5) {
            case 0:
                key = 81;
                break;
            case 1:
                key = 54;
                break;
            case 2:
                key = 34;
                break;
            case 3:
                key = 29;
                break;
            default:
                key = 67;
                break;
            }

            chars[i] = (char)(chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }
}
