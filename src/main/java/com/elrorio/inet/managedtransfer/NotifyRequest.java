package com.elrorio.inet.managedtransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class NotifyRequest implements Request<RequestEventHandler2> {

    private final String message;
    private static final String strings; 

    public NotifyRequest(String aMessage) {
        Assert.notNull(aMessage);
        message = aMessage;
    }

    public boolean accept(RequestEventHandler2 aRequestEventHandler, EventContext aEventContext) {
        aRequestEventHandler.handleEvent(this, aEventContext);
        return false;
    }

    public void onNotHandled() throws RequestException {
    }

    public String getMessage() {
        return message;
    }

    public String toString() {
        return new StringBuilder().append(strings).append(message).append('\'').append('}').toString();
    }

    static {
        strings = decode(xorChars(""));
    }
    private static char[] xorChars(String s) {
        char[] ca=s.toCharArray();
        if(ca.length<2)ca[0]^=109;
        return ca;
    }
    
    // XOR-decodes a string constant with a five-byte key
    private static String decode(char ca[]){for(int k=0,l=(ca=ca).length;l>k;ca[k]^=(char)(k%5==0?39:k%5==1?54:k%5==2?86:k%5==3?54:109),++k);return new String(ca).intern();}
}
