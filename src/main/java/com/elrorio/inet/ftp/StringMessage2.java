package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.codec.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * Command carrying a single string value.
 */

public final class StringMessage2 extends Command {

    public final static String FIELD_ONE = xorDecode(toXorChars(""));
    public final static String FIELD_TWO = xorDecode(toXorChars(""));

    private final static String[] strings = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    /**
     * Constructor.
     *
     * @param cc    connection context.
     * @param value value.
     */
    public StringMessage2(ConnectionContext cc, String value) {
        super(cc);
        Assert.notNull(value);
        this.value = value;
    }

    /**
     * Returns value.
     *
     * @return value.
     */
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
    protected void accept(EventHandler eventhandler) {
        ((NameHandler) eventhandler).handle(this);
    }

    private final String value;

    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) { //ensure proper xor decoding for tokens with less than 2 chars.
            c[0] ^= 0x21;
        }
        return c;
    }

    private static String xorDecode(char[] c) {
        for (int i = 0; i < c.length; i++) {
            c[i] ^= (i % 5) == 0 ? 75 : (i % 5) == 1 ? 68 : (i % 5) == 2 ? 109 : (i % 5) == 3 ? 46 : 33;
        }
        return new String(c).intern();
    }

}
