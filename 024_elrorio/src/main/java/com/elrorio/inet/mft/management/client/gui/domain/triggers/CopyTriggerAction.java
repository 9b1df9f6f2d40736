package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class CopyTriggerAction extends ContextAction {

    private static final String name;

    private static final String description;
    private final JTable table;

    private static final String namePrefix;
    static {
        namePrefix = decodeString(toXorChars(""));
        description = decodeString(toXorChars(""));
        name = decodeString(toXorChars(""));
    }

    public CopyTriggerAction(EventContext context, JTable table) {
        super(context, name, description);
        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {
        int row = table.getSelectedRow();
        if (row == -1) return;

        TriggerDataModel model = (TriggerDataModel) table.getModel();
        Trigger trigger = new Trigger(model.getTrigger(row));
        trigger.setName(namePrefix + trigger.getName());
        model.addTrigger(trigger);
    }

    // Decodes an obfuscated string constant by XOR with a repeating five-character key.
    private static String decodeString(char[] chars) {
        for (int index = 0, length = chars.length; index < length; ++index) {
            char value = chars[index];
            char key;
            switch (index % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 123;
                    break;
            }
            chars[index] = (char) (value ^ key);
        }
        return (new String(chars)).intern();
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7b;
        }
        return chars;
    }

}
