package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public class BinaryDataEvent extends BaseCommand {
    private final byte[] data;
    private static final String[] labels = {decode(toKeyChars("")),
            decode(toKeyChars("")), decode(toKeyChars(""))};

    public BinaryDataEvent(Connection2 connection, long checksum, byte[] value) {
        super(connection, checksum);
        Assert.notNull(value);
        data = value;
    }

    public BinaryDataEvent(Connection2 connection, byte[] value) {
        this(connection, nextId(connection), value);
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String getName() {
        return labels[2];
    }

    @Override
    public String getParametersString() {
        return labels[0] + id + labels[1] + HexFormat.formatData(data);
    }

    @Override
    protected void accept(EventHandler handler) {
        ((BinaryDataHandler) handler).handle(this);
    }

    private static char[] toKeyChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) chars[0] ^= '\u001b';
        return chars;
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(char[] input) {
        char[] chars = input;
        for (int i = 0, size = chars.length; i < size; ++i) {
            chars[i] ^= switch (i % 5) {
                case 0 -> '\u001f';
                case 1 -> 'R';
                case 2 -> 'J';
                case 3 -> '3';
                default -> '\u001b';
            };
        }
        return new String(chars).intern();
    }
}
