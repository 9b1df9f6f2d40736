package com.elrorio.inet.ftp;

import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ftp.message.Message2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class NonNullStringEvent extends Message2 {

    private final String value;
    private static final String[] strings = {
        NonNullStringEvent.decodeString(NonNullStringEvent.decodeChars("")), 
        NonNullStringEvent.decodeString(NonNullStringEvent.decodeChars(""))
    };
    public NonNullStringEvent(SessionContext sc, String b) {
        super(sc);
        Assert.notNull(b);
        value = b;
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
        ((NonNullStringVisitor) handler).visitNonNullString(this);
    }

    // Decodes an obfuscated string constant.
    private static char[] decodeChars(String im) {
        char[] chs = im.toCharArray();
        if (chs.length < 2) {
            chs[0] ^= '%';
        }
        return chs;
    }

    private static String decodeString(char[] cs) {
        for (int i = 0, length = cs.length;i < length;i++) {
            char[] chs = cs;
            int n = i;
            char c = chs[n];
            int n2 = i % 5;
            char c2 = (char)((n2 == 0) ? 116 : ((n2 == 1) ? 115 : ((n2 == 2) ? 57 : ((n2 == 3) ? 27 : 37))));
            c ^= c2;
            chs[n] = c;
        }
        return new String(cs).intern();
    }

}
