package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class DataEvent4 extends BaseCommand {
    private static final int[] key = {0x48, 0x47, 0x69, 0x7D, 0x48};
    private final byte[] data;
    private static final String[] strings = {
            decodeXor(toKeyChars("")),
            decodeXor(toKeyChars("")),
            decodeXor(toKeyChars("")),
            decodeXor(toKeyChars(""))
    };

    public DataEvent4(Connection2 connection, long count, byte[] data) {
        super(connection, count);
        Assert.notNull(data);
        this.data = data;
    }

    public DataEvent4(Connection2 connection, String data) {
        this(connection, nextId(connection), StringTools.encode(data, strings[1]));
    }

    public byte[] getData() {
        return this.data;
    }

    public String getText() {
        return StringTools.decode(this.data, strings[1]);
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[2] +
                this.id +
                strings[3] +
                getText();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((DataEventVisitor) handler).handle(this);
    }

    private static char[] toKeyChars(String encodedString) {
        char[] chars = encodedString.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (((int) chars[0]) ^ 0x48);
        }
        return chars;
    }

    private static String decodeXor(char[] data) {
        for (int i = 0, length = data.length; i < length; i++) {
            data[i] = (char) (((int) data[i]) ^
                    (key[i % 5]));
        }
        return new String(data).intern();
    }
}
