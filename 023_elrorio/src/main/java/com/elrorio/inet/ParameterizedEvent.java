package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ftp.common.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class ParameterizedEvent extends Command {

    public ParameterizedEvent(Session c, String value) {
        super(c);
        Assert.isValidString(value);
        this.value = value;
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
        ((ResponseListener)handler).onEvent(this);
    }

    private final String value;

    private static final String[] strings = new String[]{
            ParameterizedEvent.decodeString(ParameterizedEvent.decodeChars("")),
            ParameterizedEvent.decodeString(ParameterizedEvent.decodeChars(""))
    };

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x42;
        return chars;
    }

    private static String decodeString(char[] chars) {
        int len;
        len = chars.length;
        int i = 0;
        char[] _chars = chars;

        for ( ; len > i; i++) _chars[i] ^= code(i);

        return new String(_chars).intern();
    }

    private static int code(int i) {
        switch (i % 5) {
            case 0: return 11;
            case 1: return 67;
            case 2: return 68;
            case 3: return 40;
            default: return 66;

        }
    }
}
