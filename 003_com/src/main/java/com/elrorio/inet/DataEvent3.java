package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public class DataEvent3 extends BaseCommand {
    private final byte[] data;
    private static final String[] strings = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
    };

    public DataEvent3(Connection2 connection, long sequence, byte[] data) {
        super(connection, sequence);
        Assert.notNull(data);
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String getName() {
        return strings[2];
    }

    @Override
    public String getParametersString() {
        return strings[0] + id + strings[1] + new HexFormat().format(data);
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((DataEventHandler) eventHandler).handle(this);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= '<';
        return chars;
    }

    private static String decode(char[] keyChars) {
        for (int i = 0, n = keyChars.length; i < n; i++) {
            keyChars[i] ^= (char) switch (i % 5) {
                case 0 -> 0x5;
                case 1 -> 0x5a;
                case 2 -> 0x65;
                case 3 -> 0x6f;
                default -> 0x3c;
            };
        }
        return new String(keyChars).intern();
    }
}
