package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class RemoveActionContextAction extends ContextAction {

    private static final String name;
    private static final String description;
    private static final String confirmTitle;
    private static final String confirmMessage;

    private final JTable table;

    public RemoveActionContextAction(EventContext context, JTable table) {
        super(context, name, description);
        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {
        int index = table.getSelectedRow();
        if (index == -1) return;

        ActionTableModel model = (ActionTableModel) table.getModel();
        if (confirmRemove(model.getActionContext(index))) {
            model.removeAction(index);
        }
    }

    private boolean confirmRemove(ActionContext context) {
        return new Confirmation(this.context, confirmTitle, confirmMessage).show(getActionName(context));
    }

    private String getActionName(ActionContext context) {
        String actionClass = context.getActionClass().getName();
        return actionClass.
                substring(actionClass.lastIndexOf('.') + 1).
                replaceAll(strings[0], strings[2]).
                replaceAll(strings[3], strings[1]);
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[4];
        description = decodeKey(toKeyChars(""));
        confirmTitle = decodeKey(toKeyChars(""));
        name = decodeKey(toKeyChars(""));
        confirmMessage = decodeKey(toKeyChars(""));
        decoded[0] = decodeKey(toKeyChars(""));
        decoded[1] = decodeKey(toKeyChars(""));
        decoded[2] = decodeKey(toKeyChars(""));
        decoded[3] = decodeKey(toKeyChars(""));
        strings = decoded;
    }

        // Prepares an encoded string constant for decoding.
        private static char[] toKeyChars( String s ){
        char[] chars = s.toCharArray();
        if ( chars.length<2 ) {
            chars[0] = (char) (0xFFFF & ( ((int)chars[0])^0x21) );
        }
        return chars;
    }

    // Decodes a string constant with a five-byte repeating XOR key.
    private static String decodeKey( char[] chars ){
        for( int i=0,l=chars.length;i<l;i++ ){
            int key=0;
            switch( i%5 ){
                case 0:{ key^=0x05; break; }
                case 1:{ key^=0x14; break; }
                case 2:{ key^=0x18; break; }
                case 3:{ key^=0x45; break; }
                default:{ key^=0x21; break; }
            }
            chars[i] = (char) ( (int)chars[i] ^key );
        }
        return new String(chars).intern();
        
}


}
