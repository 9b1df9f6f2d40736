package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class CopyTriggerAction
extends ContextAction {
    private static final String name;
    private static final String description;
    private final JTable table;
    private static final String copyPrefix = CopyTriggerAction.decode(CopyTriggerAction.decodeChars(""));

    static {
        description = CopyTriggerAction.decode(CopyTriggerAction.decodeChars(""));
        name = CopyTriggerAction.decode(CopyTriggerAction.decodeChars(""));
    }

    public CopyTriggerAction(EventContext eventContext, JTable table) {
        super(eventContext, name, description);
        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        int selectedRow = this.table.getSelectedRow();
        if (selectedRow == -1) {
            return;
        }
        TriggerTableModel model = (TriggerTableModel)this.table.getModel();
        Trigger trigger = model.getTrigger(selectedRow);
        trigger = new Trigger(trigger);
        trigger.setName(copyPrefix + trigger.getName());
        model.addTrigger(trigger);
    }

    // XOR-decodes an obfuscated string constant
    private static char[] decodeChars(String source) {
        char[] chars = source.toCharArray();
        if (chars.length < 2) {
            char c = chars[0];
            c = (char)(c ^ 90);
            chars[0] = c;
        }
        return chars;
    }

    private static String decode(char[] charArray) {
        for (int i = 0; i < charArray.length; ++i) {
            char mask;
            switch (i % 5) {
                case 0: {
                    mask = 70;
                    break;
                }
                case 1: {
                    mask = 102;
                    break;
                }
                case 2: {
                    mask = 52;
                    break;
                }
                case 3: {
                    mask = 12;
                    break;
                }
                default: {
                    mask = 90;
                }
            }
            charArray[i] = (char)(charArray[i] ^ mask);
        }
        return new String(charArray).intern();
    }
}
