package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class CopyTriggerAction extends ContextAction {
    private static final String name = decodeString(toXorChars(""));
    private static final String description = decodeString(toXorChars(""));
    private static final String copyPrefix = decodeString(toXorChars(""));
    private final JTable table;


    public CopyTriggerAction(EventContext context, JTable table) {
        super(context,name,description);
        Assert.notNull(table);
        this.table = table;
    }




    public void actionPerformed(ActionEvent e) {
        int selRow=table.getSelectedRow();

        if(selRow==-1)
            return;

        TriggerTableModel model=(TriggerTableModel)table.getModel();
        Trigger trg=model.getTrigger(selRow);
        Trigger newTrg=new Trigger(trg);
        newTrg.setName(copyPrefix+newTrg.getName());

        model.addTrigger(newTrg);
    }


    // Strings shorter than two characters get an extra XOR before decoding.
    private static char[] toXorChars(String s) {
        char[] value = s.toCharArray();

        if(value.length >= 2) {
            return value;
        }
        value[0] ^= 58;

        return value;
    }

    
    private static String decodeString(char[] value) {
        int len=value.length;

        for(int i=0; len>i; i++) {
            value[i]=(char)(((int)value[i])^(i%5==0?77:i%5==1?10:i%5==2?107:i%5==3?12:58));
        }

        return (new String(value)).intern();
    }
}
