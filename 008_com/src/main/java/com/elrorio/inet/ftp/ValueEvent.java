/*
 * A Command that carries one text value, checked with Assert.isValidString, and dispatches itself
 * to a ValueVisitor.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.a.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class ValueEvent extends Command {

    private final String value;

    private static final String[] strings = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public ValueEvent(ConnectionContext ctx, String value) {
        super(ctx);

        Assert.isValidString(value);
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
        // The parameter text is the fixed prefix in strings[1] followed directly by value.
        return strings[1] + value;
    }

    /**
     * The handler must implement ValueVisitor; any other type makes the cast throw
     * ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((ValueVisitor) eventHandler).visit(this);
    }

    // ======== Static string decoding ========
    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 76);
        }
        return chars;
    }

    /**
     * XORs each character with a five-value key cycled by index and interns the result.
     */
    private static String decodeString(char[] chars) {
        int len = chars.length;
        for (int i = 0; len > i; i++) {
            chars[i] = (char) (chars[i] ^ new char[]{21, 17, 13, 36, 76}[i % 5]);
        }
        return new String(chars).intern();
    }
}
