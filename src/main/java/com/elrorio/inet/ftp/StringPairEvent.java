package com.elrorio.inet.ftp;

import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ftp.message.Message2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class StringPairEvent extends Message2 {

    private final String first;
    private final String second;

    private static final String[] strings = {
        StringPairEvent.decodeString(StringPairEvent.decodeChars("")), 
        StringPairEvent.decodeString(StringPairEvent.decodeChars("")), 
        StringPairEvent.decodeString(StringPairEvent.decodeChars(""))
    };
    public StringPairEvent(SessionContext sc, String second) {
        this(sc, second, "");
    }

    // The second value is passed before the first one.
    public StringPairEvent(SessionContext sc, String second, String first) {
        super(sc);
        Assert.notNull(first);
        this.first = first;
        Assert.notNull(second);
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[2] + first + strings[1] + second;
    }
    
    @Override
    protected void accept(EventHandler handler) {
        ((SessionContextVisitor) handler).visitStringPair(this);
    }
    
    // Decodes an obfuscated string constant.
    private static char[] decodeChars(String ez) {
        char[] chs = ez.toCharArray();
        if (chs.length < 2) {
            chs[0] ^= 13;
        }
        return chs;
    }

    private static String decodeString(char[] cs) {
        for (int i = 0, length = cs.length;i < length;i++) {
            char[] chs = cs;
            int n = i;
            char c = chs[n];
            int n2 = i % 5;
            char c2 = (char)((n2 == 0) ? 122 : ((n2 == 1) ? 104 : ((n2 == 2) ? 122 : ((n2 == 3) ? 2 : 13))));
            c ^= c2;
            chs[n] = c;
        }
        return new String(cs).intern();
    }

}
