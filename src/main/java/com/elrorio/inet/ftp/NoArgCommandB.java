package com.elrorio.inet.ftp;

import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ftp.message.Message2;
import com.elrorio.util.event.EventHandler;

public final class NoArgCommandB extends Message2 {

    private static final String name = decodeChars(toXorChars(""));

    public NoArgCommandB(SessionContext ctx) {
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
        ((NoArgCommandBHandler) eh).onNoArgCommandB(this);
    }

    private static char[] toXorChars(String chars) {
        char[] xorChars = chars.toCharArray();
        if(xorChars.length < 2) {
            xorChars[0] ^= 0x48;
        }
        return xorChars;
    }

    private static String decodeChars(char[] chars) {
        char passPhraseBase[] = { 0x7a, 0x45, 0x0b, 0x5f, 0x48 };

        int length = chars.length;
        for (int i=0;i < length;i++)
            chars[i] ^= passPhraseBase[i % passPhraseBase.length];
        return new String(chars).intern();
    }
}
