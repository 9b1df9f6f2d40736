package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class RemoveTriggerAction extends ContextAction {

    private static final String name;
    private static final String description;
    private static final String confirmTitle;
    private static final String confirmMessage = decodeKey(toKeyChars(""));

    private final JTable table;

    static {
        description = decodeKey(toKeyChars(""));
        confirmTitle = decodeKey(toKeyChars(""));
        name = decodeKey(toKeyChars(""));
    }

    public RemoveTriggerAction(EventContext context, JTable table) {
        super(context, name, description);
        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {
        int index = table.getSelectedRow();
        if (index == -1) return;

        TriggerTableModel model = (TriggerTableModel) table.getModel();

        if (confirmRemove(model.getTrigger(index))) {
            model.removeTrigger(index);
        }
    }

    private boolean confirmRemove(Trigger trigger) {
        return new Confirmation(context, confirmTitle, confirmMessage).show(trigger.getName());
    }

    // Prepares an encoded string constant for decoding.
    private static char[] toKeyChars( String s ){
        char[] chars = s.toCharArray();
        if ( chars.length<2 ) {
            chars[0] = (char) (0xFFFF & ( ((int)chars[0])^0x4f) );
        }
        return chars;
    }

    // Decodes a string constant with a five-byte repeating XOR key.
    private static String decodeKey( char[] chars ){
        for( int i=0,l=chars.length;i<l;i++ ){
            int key=0;
            switch( i%5 ){
                case 0:{ key^=0x76; break; }
                case 1:{ key^=0x59; break; }
                case 2:{ key^=0x13; break; }
                case 3:{ key^=0x53; break; }
                default:{ key^=0x4f; break; }
            }
            chars[i] = (char) ( (int)chars[i] ^key );
        }
        return new String(chars).intern();
        
}
}
