package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;

final class EditTriggerAction extends ContextAction {

    private final static String actionName = xorDecode(toXorChars(""));
    private final static String actionTooltip = xorDecode(toXorChars(""));

    private final JTable table;

    public EditTriggerAction(EventContext context, JTable table) {
        super(context, actionName, actionTooltip);
        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent event) {
        int index = table.getSelectedRow();
        if (index == -1) {
            return;
        }
        TriggerTableModel tableModel = (TriggerTableModel) table.getModel();
        List triggers = new ArrayList(Arrays.asList(tableModel.getTriggers()));
        Trigger trigger = (Trigger) triggers.remove(index);
        TriggerEditDialog dialog = new TriggerEditDialog(context, trigger);
        if (showEditDialog(dialog)) {
            return;
        }
        triggers.add(index, dialog.getTrigger());
        tableModel.setTriggers((Trigger[]) triggers.toArray(new Trigger[triggers.size()]));
    }

    private boolean showEditDialog(TriggerEditDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6e;
        }
        return chars;
    }

    // Decodes a string by XOR with a repeating five-value key.
    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
