package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class DomainControlAction extends ContextAction {
    private final DomainPanel target;
    private static final String[] labels = {
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };


    public DomainControlAction(EventContext context, DomainPanel target) {
        super(context, labels[0], labels[1]);
        Assert.notNull(target);
        this.target = target;
    }


    public void actionPerformed(ActionEvent event) {
        target.restoreDescription();
    }


    // Strings shorter than two characters get an extra XOR before decoding.
    private static char[] toXorChars(String s) {
        char[] value = s.toCharArray();

        if(value.length >= 2) {
            return value;
        }
        value[0] ^= 94;

        return value;
    }

    
    private static String decodeString(char[] value) {
        int len=value.length;

        for(int i=0; len>i; i++) {
            value[i]=(char)(((int)value[i])^(i%5==0?101:i%5==1?16:i%5==2?16:i%5==3?97:94));
        }

        return (new String(value)).intern();
    }
}
