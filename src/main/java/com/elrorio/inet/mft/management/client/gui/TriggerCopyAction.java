package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class TriggerCopyAction extends ContextAction {
    private static final String actionName;
    private static final String actionDescription;
    private final JTable table;
    private static final String namePrefix = decode(toCharArray(""));

    public TriggerCopyAction(EventContext context, JTable table) {
        super(context, actionName, actionDescription);
        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent event) {
        int i = this.table.getSelectedRow();
        if (i == -1) {
            return;
        }
        TriggerTableModel model = (TriggerTableModel) this.table.getModel();
        Trigger trigger = model.getTrigger(i);
        Trigger copy = new Trigger(trigger);
        copy.setName(namePrefix + copy.getName());
        model.addTrigger(copy);
    }

    static {
        actionDescription = decode(toCharArray(""));
        actionName = decode(toCharArray(""));
    }

    private static char[] toCharArray(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x48;
        }
        return chars;
    }

    // XOR-decodes a string constant with a five-character key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
