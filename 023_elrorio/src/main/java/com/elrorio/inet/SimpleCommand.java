package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.EventHandler;

public final class SimpleCommand extends PositionedEvent {

    public SimpleCommand(Session connection) {
        super(connection);
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[1] + position;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((SimpleCommandHandler) handler).handle(this);
    }

    private static final String[] strings =    {fromXorChars(toXorChars("")),
                                               fromXorChars(toXorChars("")) };

    private static char[] toXorChars(String str) {
        char[] c = str.toCharArray();
        if (c.length < 2) {
            c[0] = (char) (c[0] ^ 0x1e);
        }
        return c;
    }

    private static String fromXorChars(char[] encoded) {
        final char[] xorChars = encoded;

        for (int i = 0, n = xorChars.length; i < n; i++) {
            xorChars[i] = (char) (xorChars[i] ^ getXorChar(i % 5));
        }

        return new String(xorChars).intern();
    }

    private static char getXorChar(int n) {
        switch (n) {
            case 0: return 0x6f;
            case 1: return 0x36;
            case 2: return 0x2c;
            case 3: return 0x5c;
            default: return 0x1e;
        }
    }
}
