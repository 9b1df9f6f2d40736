package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class DeleteTriggerAction extends ContextAction {

    private static final String name = decrypt(prepare(""));
    private static final String description = decrypt(prepare(""));
    private static final String confirmTitle = decrypt(prepare(""));
    private static final String confirmText = decrypt(prepare(""));
    private final JTable table;

    public DeleteTriggerAction(EventContext context, JTable table) {
        super(context, name, description);
        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {
        int index = table.getSelectedRow();
        if (index == -1) return;
        TriggerTableModel model = (TriggerTableModel) table.getModel();
        Trigger trigger = model.getTrigger(index);
        if (confirmDelete(trigger)) model.removeTrigger(index);
    }

    private boolean confirmDelete(Trigger trigger) {
        return new Confirmation(context, confirmTitle, confirmText).show(trigger.getName());
    }

    // Decodes the obfuscated string constants.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x63;
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
