package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class RemoveTriggerAction extends ContextAction {

    private static final String nameKey = decodeString(toXorChars(""));
    private static final String descriptionKey = decodeString(toXorChars(""));
    private static final String confirmTitleKey = decodeString(toXorChars(""));
    private static final String confirmMessageKey = decodeString(toXorChars(""));
        
    private final JTable table;

    public RemoveTriggerAction(EventContext context, JTable table) {
        super(context, nameKey, descriptionKey);

        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {
        int row = table.getSelectedRow();
        if (row == -1) {
            return;
        }

        TriggerTableModel model = (TriggerTableModel) table.getModel();
        if (confirmRemoval(model.getTrigger(row))) {
            model.removeTrigger(row);
        }
    }

    private boolean confirmRemoval(Trigger trigger) {
        Confirmation confirm = new Confirmation(context,
            confirmTitleKey, confirmMessageKey
        );

        return confirm.show(trigger.getName());
    }
    
    private static char[] toXorChars(final java.lang.String s) {
            final char[] chars = s.toCharArray();
            
            if (chars.length < 2) {
                chars[0] ^= 0x7f;
            }
            
            return chars;
    }
    
    // XOR-decodes an obfuscated string constant with a repeating five-value key
    private static java.lang.String decodeString(final char[] s) {
        for (int i = 0, len = s.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 127;
                    break;
            }
            s[i] ^= key;
        }
        
        return new String(s).intern();
    }    
    
}
