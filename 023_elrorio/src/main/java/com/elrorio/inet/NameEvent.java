package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ftp.common.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class NameEvent extends Command {

    public static final String EMPTY_NAME = "";

    public static final String EMPTY_VALUE = "";

    private final String upperValue;

    public NameEvent(Session session, String value) {
        super(session);
        Assert.isValidString(value);
        this.upperValue = value.toUpperCase();
    }

    public String getValue() {
        return upperValue;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[1] + upperValue;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((RecordEventHandler) eventHandler).handle18(this);
    }

    private static final String[] strings= {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
    };

    private static char[] toXorChars(final String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x0e);
        }
        return chars;
    }

    private static String xorDecode(final char[] chars) {
        char[] buf = chars;
        int len = buf.length;
        for (int i = 0; i < len; i++) {
            buf[i] ^= (i) % 5 == 0 ? 0x78 :
                    (i) % 5 == 1 ? 0x0c :
                    (i) % 5 == 2 ? 0x25 :
                    (i) % 5 == 3 ? 0x51 :
                    0x0e;
        }
        return new String(buf).intern();
    }
}
