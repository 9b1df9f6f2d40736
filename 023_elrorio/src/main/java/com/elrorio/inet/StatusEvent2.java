package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ftp.common.Command;
import com.elrorio.util.event.EventHandler;

public final class StatusEvent2 extends Command {

    private static final String name = xorDecode(xorChars(""));

    public StatusEvent2(Session context) {
        super(context);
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
        ((ResultEventHandler) handler).handle2(this);
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= '}';
        }

        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String xorDecode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= (char) (i % 5 == 0 ? 105 :
                                i % 5 == 1 ? 108 :
                                i % 5 == 2 ? 52 :
                                i % 5 == 3 ? 89 :
                                125);
        }
        return new String(chars).intern();
    }
}
