package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * An event without parameters of its own.
 */
public final class BareEvent extends Message {

    /**
     * Constructs an instance for the given session.
     *
     * @param session session associated with the event
     */
    public BareEvent(Session session) {
        super(session);
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        return strings[0] + timestamp;
    }

    @Override
    protected void accept(EventHandler handler_) {
        ShellEventHandler handler = (ShellEventHandler) handler_;
        handler.handle(this);
    }
    private static final String[] strings = {
        decode(toChars("")), decode(toChars(""))
    };

    // Decodes the obfuscated string constants above.
    private static char[] toChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 4;
        }
        return chars;
    }

    private static String decode(final char[] value) {
        final int size = value.length;
        final char[] dest = value;
        for (int i = 0; i < size; i++) {
            final int rightSide = i % 5;
            int leftSide;
            switch (rightSide) {
                case 0:
                    leftSide = 50;
                    break;
                case 1:
                    leftSide = 10;
                    break;
                case 2:
                    leftSide = 8;
                    break;
                case 3:
                    leftSide = 40;
                    break;
                default:
                    leftSide = 4;
                    break;
            }
            dest[i] = (char) (dest[i] ^ leftSide);
        }
        final String s = new String(dest);
        return s.intern();
    }
}
