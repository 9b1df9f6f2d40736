package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.message.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class StringEvent extends Message {
    public static final String LABEL = xorDecode(toKeyChars(""));
    public static final String ALIAS = xorDecode(toKeyChars(""));

    private final String value;

    private static final String strings[] = {
            xorDecode(toKeyChars("")), xorDecode(toKeyChars(""))
    };

    public StringEvent(Session source, String value) {
        super(source);
        Assert.notNull(value);
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[1] + value;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((StringEventHandler) handler).onStringEvent(this);
    }

    private static char[] toKeyChars(String string) {
        char[] keyChars = string.toCharArray();
        if (keyChars.length < 2)
            keyChars[0] ^= '\006';
        return keyChars;
    }

    // Reverses the position-dependent XOR applied to string constants.
    private static String xorDecode(char[] keyChars) {
        for (int i = 0; i < keyChars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 6;
                    break;
            }
            keyChars[i] = (char) (keyChars[i] ^ key);
        }
        return new String(keyChars).intern();
    }
}
