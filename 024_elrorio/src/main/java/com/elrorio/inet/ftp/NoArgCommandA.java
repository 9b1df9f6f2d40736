package com.elrorio.inet.ftp;

import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ftp.message.Message2;
import com.elrorio.util.event.EventHandler;

public final class NoArgCommandA extends Message2 {

    private static final String name = decodeChars(toXorChars(""));

    public NoArgCommandA(SessionContext ctx) {
        super(ctx);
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
    protected void accept(EventHandler eh) {
        ((NoArgCommandAHandler) eh).onNoArgCommandA(this);
    }
    private static char[] toXorChars(String chars) {
        char[] xorChars = chars.toCharArray();
        if(xorChars.length < 2) {
            xorChars[0] ^= 0x02;
        }
        return xorChars;
    }

    private static String decodeChars(char[] chars) {
        char passPhraseBase[] = { 0x27, 0x36, 0x71, 0x25, 0x02 };

        int length = chars.length;
        for (int i=0;i < length;i++)
            chars[i] ^= passPhraseBase[i % passPhraseBase.length];
        return new String(chars).intern();
    }
}
