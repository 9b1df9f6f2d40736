package com.elrorio.inet;

import com.elrorio.inet.events.Event2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class DualStringRequest extends Event2 {

    private final String first;
    private final String second;
    private static final String[] strings = {decode(unpack("")), decode(unpack("")),
            decode(unpack(""))};

    public DualStringRequest(Connection2 connection, String first, String second) {
        super(connection);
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
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[2] + first + strings[1] + second;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((DualStringRequestHandler) handler).handle(this);
    }

    private static char[] unpack(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x28;
        }
        return chars;
    }

    // Restores an obfuscated string constant.
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char current = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 40;
                    break;
            }
            chars[i] = (char) (current ^ key);
        }
        return new String(chars).intern();
    }
}
