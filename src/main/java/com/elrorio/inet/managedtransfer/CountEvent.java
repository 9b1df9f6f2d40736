package com.elrorio.inet.managedtransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public final class CountEvent extends AbstractEvent {

    private int value;
    private static final String strings; 

    public CountEvent(EventContext aEventContext) {
        super(aEventContext);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int aValue) {
        Assert.greaterOrEqual(aValue, 0L, strings);
        value = aValue;
        setHandled();
    }

    public CountEvent fire() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    protected void accept(EventHandler aEventHandler) {
        ((StatusEventHandler) aEventHandler).handle(this);
    }

    

    static {
        strings = decode(xorChars(""));
    }
    private static char[] xorChars(String s) {
        char[] ca=s.toCharArray();
        if(ca.length<2)ca[0]^=39;
        return ca;
    }
    
    // XOR-decodes a string constant with a five-byte key
    private static String decode(char ca[]){for(int k=0,l=(ca=ca).length;l>k;ca[k]^=(char)(k%5==0?70:k%5==1?36:k%5==2?120:k%5==3?106:39),++k);return new String(ca).intern();}
}
