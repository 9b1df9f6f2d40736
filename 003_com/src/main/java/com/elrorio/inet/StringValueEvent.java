package com.elrorio.inet;

import com.elrorio.inet.events.Event2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class StringValueEvent extends Event2 {

    private final String value;

    
    private static final String[] labels = {
        /* 00 */ decodeString(""),
        /* 01 */ decodeString(""),
    };

    public StringValueEvent(Connection2 connection, String value) {
        super(connection);
        Assert.notNull(value);
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String getName() {
        return labels[1];
    }

    @Override
    public String getParametersString() {
        return labels[0] + value;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((StringValueEventHandler) handler).handle(this);
    }
    
    private static String decodeString(String string) {
        final char [] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '\u0073');
        }
        for (char i = 0, length = (char) chars.length; i < length; i++) {
            chars[i] = (char) (chars[i] ^ keyChar(i % 5));
        }
        return new String(chars).intern();
    }
    
    private static char keyChar(int i) {
        switch (i) {
            case 0:
                return (char) 0x19;
            case 1:
                return 'u';
            case 2:
                return '#';
            case 3:
                return 'B';
        }
        return 's';
    }
}
