/*
 * A Command that carries a single path, checked with Assert.isValidString, and dispatches itself
 * to a SingleArgVisitor.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.a.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class SingleArgEvent extends Command {

    private final String path;

    private static final String[] strings = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public SingleArgEvent(ConnectionContext ctx, String path) {
        super(ctx);

        // path is checked before it is stored, so a rejected value never reaches getPath or
        // getParametersString.
        Assert.isValidString(path);
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        // The parameter text is the fixed prefix in strings[0] followed directly by path.
        return strings[0] + path;
    }

    /**
     * The handler must implement SingleArgVisitor; any other type makes the cast throw
     * ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((SingleArgVisitor) eventHandler).visit(this);
    }

    // ======== Static string decoding ========
    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 118);
        }
        return chars;
    }

    /**
     * XORs each character with a five-value key cycled by index and interns the result.
     */
    private static String decodeString(char[] chars) {
        int len = chars.length;
        for (int i = 0; len > i; i++) {
            chars[i] = (char) (chars[i] ^ new char[]{43, 31, 7, 72, 118}[i % 5]);
        }
        return new String(chars).intern();
    }
}
