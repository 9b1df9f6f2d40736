package com.elrorio.inet.mft.management.client.gui.security;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class EditRowAction extends ContextAction {
    private final JTable table;
    private static final String[] keys;

    static {
        keys = new String[]{decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars(""))};
    }

    public EditRowAction(EventContext context, JTable table) {
        super(context, keys[0], keys[1]);
        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent event) {
        int flag = ClientDefaults.flag;
        int selRow = this.table.getSelectedRow();
        if (selRow != -1) {
            StringListTableModel model = (StringListTableModel)this.table.getModel();
            String value = model.removeRow(selRow);
            RequiredTextPanel panel = new RequiredTextPanel(this.context, value);
            StandardDialog dialog = new StandardDialog(null, (new StringResource(this.context, keys[4])).toString(), panel, this.context);
            dialog.setPacked(false);
            dialog.setSize(500, 230);

            String newValue;
            do {
                if (this.showDialog(dialog)) {
                    // Cancelled: put the original value back.
                    model.insertRow(selRow, value);
                    return;
                }

                newValue = panel.getValue();
                if (!model.containsRow(newValue)) {
                    break;
                }

                Notification notification = new Notification(this.context, keys[2], keys[3], 0);
                notification.show(newValue);
            } while (flag == 0);

            model.insertRow(selRow, newValue);
        }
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
            chars[0] = (char)('E' ^ chars[0]);
        }

        return chars;
    }

    // Reverses the position-dependent XOR applied to resource keys.
    private static String decrypt(char[] chars) {
        for(int i = 0; chars.length > i; ++i) {
            byte key;
            switch (i % 5) {
            case 0:
                key = 79;
                break;
            case 1:
                key = 84;
                break;
            case 2:
                key = 96;
                break;
            case 3:
                key = 125;
                break;
            default:
                key = 69;
                break;
            }

            chars[i] = (char)(chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }
}
