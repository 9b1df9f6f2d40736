package com.elrorio.inet.ftp;

import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ftp.message.Message2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class ValidStringPairEvent extends Message2 {

    private final String first;
    private final String second;
    private static final String name = decodeString(decodeChars(""));
    public ValidStringPairEvent(SessionContext sc, String fv, String sv) {
        super(sc);
        Assert.isValidString(fv);
        first = fv;
        Assert.isValidString(sv);
        second = sv;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getParametersString() {
        return "";
    }

    @Override
    protected void accept(EventHandler handler) {
        ((ValidPairVisitor) handler).visitValidStringPair(this);
    }
    
    // Decodes an obfuscated string constant.
    private static char[] decodeChars(String hm) {
        char[] chs = hm.toCharArray();
        if (chs.length < 2) {
            chs[0] ^= 24;
        }
        return chs;
    }

    private static String decodeString(char[] cs) {
        for (int i = 0, length = cs.length;i < length;i++) {
            char[] chs = cs;
            int n = i;
            char c = chs[n];
            int n2 = i % 5;
            char c2 = (char)((n2 == 0) ? 122 : ((n2 == 1) ? 89 : ((n2 == 2) ? 25 : ((n2 == 3) ? 16 : 24))));
            c ^= c2;
            chs[n] = c;
        }
        return new String(cs).intern();
    }

}
