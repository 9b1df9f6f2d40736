package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.EventHandler;

public final class BareConnectionEvent extends SimplePacket {

    private static final String[] strings = { decodeString(stringChars("")),
            decodeString(stringChars("")) };

    public BareConnectionEvent(Session connection) {
        super(connection);
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        return strings[0] + startTime;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((BareConnectionHandler) handler).handle(this);
    }
    
    private static char[] stringChars(String string) {
        char[] arrayOfChar = string.toCharArray();
        if (arrayOfChar.length < 2)
            arrayOfChar[0] = (char) (arrayOfChar[0] ^ 0x77);
        return arrayOfChar;
    }    
    
    private static String decodeString(char[] ret) {
        int len = ret.length;
        for (int i = 0; len > i; i++) {
            ret[i] = (char) (ret[i] ^ ((i % 5) == 0 ? 14 
        : ((i % 5) == 1 ? 103 
        : ((i % 5) == 2 ? 84 
        : ((i % 5) == 3 ? 72 : 119)))));
        }
        return new String(ret).intern();
    }    
}
