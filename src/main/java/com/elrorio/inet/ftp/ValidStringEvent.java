package com.elrorio.inet.ftp;

import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ftp.message.Message2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class ValidStringEvent extends Message2 {

    private final String value;
    private static final String[] strings = {
        ValidStringEvent.decodeString(ValidStringEvent.decodeChars("")), 
        ValidStringEvent.decodeString(ValidStringEvent.decodeChars(""))
    };
    public ValidStringEvent(SessionContext sc, String name) {
        super(sc);
        Assert.isValidString(name);
        value = name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        return strings[0] + value;
    }
    
    @Override
    protected void accept(EventHandler handler) {
        ((ValidStringVisitor) handler).visitValidString(this);
    }

    // Decodes an obfuscated string constant.
    private static char[] decodeChars(String fi) {
        char[] chs = fi.toCharArray();
        if (chs.length < 2) {
            chs[0] ^= 14;
        }
        return chs;
    }

    private static String decodeString(char[] cs) {
        for (int i = 0, length = cs.length;i < length;i++) {
            char[] chs = cs;
            int n = i;
            char c = chs[n];
            int n2 = i % 5;
            char c2 = (char)((n2 == 0) ? 45 : ((n2 == 1) ? 62 : ((n2 == 2) ? 45 : ((n2 == 3) ? 71 : 14))));
            c ^= c2;
            chs[n] = c;
        }
        return new String(cs).intern();
    }

}
