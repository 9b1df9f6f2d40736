package com.elrorio.inet.ftp;

import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ftp.protocol.Message2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class KeyCommand
    extends Message2 {

    private static final String[] strings = {
        decrypt(toChars("")), decrypt(toChars(""))
    };

    private final String key;

    public KeyCommand(SessionContext context, String key) {
        super(context);
        Assert.notNull(key);
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        return strings[0] + key;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((KeyHandler) handler).handleKey(this);
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if(chars.length < 2) {
            int c = 0;
            chars[c] ^= 'b';
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        for(int i = 0, n = chars.length; i < n; i++) {
            int constant;
            switch(i % 5) {
                case 0: constant = '{'; break;
                case 1: constant = '\u0066'; break;
                case 2: constant = '\t'; break;
                case 3: constant = '\u0007'; break;
                default: constant = 'b'; break;
            }
            chars[i] ^= constant;
        }
        return new String(chars).intern();
    }
}
