package com.elrorio.inet;

import com.elrorio.inet.events.Event2;
import com.elrorio.util.event.EventHandler;

public final class NoParametersEvent extends Event2 {
    private static final int[] key = {0x50, 0x54, 0x3F, 0x40, 0x7E};
    private static final String name =
            decodeXor(toKeyChars(""));

    public NoParametersEvent(Connection2 connection) {
        super(connection);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getParametersString() {
        return "";
    }

    @Override
    protected void accept(EventHandler handler) {
        ((NoParametersEventVisitor) handler).handle(this);
    }

    private static char[] toKeyChars(String encodedString) {
        char[] chars = encodedString.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (((int) chars[0]) ^ 0x7E);
        }
        return chars;
    }

    private static String decodeXor(char[] data) {
        for (int i=0, length=data.length; i < length; i++) {
            data[i] = (char) (((int) data[i]) ^
                    (key[i%5]));
        }
        return new String(data).intern();
    }
}
