package com.elrorio.inet;

import com.elrorio.inet.stream.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class ValueEvent extends Command {

    private final String value;

    public ValueEvent(Session session, String value) {

        super(session);

        Assert.notNull(value);

        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return decodedStrings[0];
    }

	public String getParametersString() {
        return decodedStrings[1] + value;
    }

    protected void accept(EventHandler listener) {
        ((ValueEventHandler) listener).handle(this);
    }

    private static final String[] decodedStrings = {
        unscrambleToString(scrambleChars("")),
        unscrambleToString(scrambleChars(""))
    };

    private static char[] scrambleChars(final String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 31;
        }

        return chars;
    }

    private static String unscrambleToString(char[] chars) {
        for (int i = 0, k = chars.length; i < k; i++) {
            int xor = 0;
            switch (i % 5) {
                case 0: xor = 45;             break;
                case 1: xor = 125;              break;
                case 2: xor = 89;              break;
                case 3: xor = 34;              break;
                default: xor = 31;             break;
            }

            chars[i] = (char) (chars[i] ^ xor);
        }

        return new String(chars).intern();
    }
}
