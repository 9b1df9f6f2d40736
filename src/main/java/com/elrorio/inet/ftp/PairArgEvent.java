/*
 * A Command with two text arguments that dispatches itself to a PairArgVisitor. Both arguments are
 * checked with Assert.notNull rather than the isValidString check the one-value commands use.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.a.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class PairArgEvent extends Command {

    private final String first;
    private final String second;

    private static final String[] strings = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public PairArgEvent(ConnectionContext ctx, String first, String second) {
        super(ctx);

        // The arguments are checked in order, so a null first fails before second is looked at.
        Assert.notNull(first);
        this.first = first;

        Assert.notNull(second);
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    @Override
    public String getName() {
        return strings[2];
    }

    @Override
    public String getParametersString() {
        // Builds prefix, first, separator, second in that order, with no padding, for example
        // prefix + "a" + separator + "b".
        return strings[0] + first + strings[1] + second;
    }

    /**
     * The handler must implement PairArgVisitor; any other type makes the cast throw
     * ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((PairArgVisitor) eventHandler).visit(this);
    }

    // ======== Static string decoding ========
    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 91);
        }
        return chars;
    }

    /**
     * XORs each character with a five-value key cycled by index and interns the result.
     */
    private static String decodeString(char[] chars) {
        int len = chars.length;
        for (int i = 0; len > i; i++) {
            chars[i] = (char) (chars[i] ^ new char[]{40, 3, 71, 124, 91}[i % 5]);
        }
        return new String(chars).intern();
    }
}
