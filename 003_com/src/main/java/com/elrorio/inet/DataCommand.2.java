package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class DataCommand extends NumberedCommand
{
    private final byte[] data;
    private static final String[] strings = new String[] {
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
    };

    public DataCommand(Connection2 connection, long commandId, byte[] data) {
        super(connection,commandId);
        Assert.notNull(data); this.data = data;
    }

    public DataCommand(Connection2 connection, String text) {
        this(connection,
             nextCommandId(connection),
             StringTools.encode(text, strings[0]));
    }

    public byte[] getData() { return data; }

    public String getText() { return StringTools.decode(data, strings[0]); }

    public String getName() { return strings[3]; }
    public String getParametersString() { return strings[2] + commandId + strings[1] + getText(); }

    protected void accept(EventHandler handler) { ((DataCommandHandler)handler).handleDataCommand(this); }

    private static final char[] xorChars(final String text)
    {
        final char[] chars = text.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x32;
        return chars;
    }

    private static final String xorDecode(final char[] cryptic)
    {
        int mask = 0;
        for (int i = 0; cryptic.length > i; i++) {
            switch (i % 5) {
                case 0: mask = 92; break;
                case 1: mask = 90; break;
                case 2: mask = 14; break;
                case 3: mask = 7; break;
                default: mask = 50; break;
            }

            cryptic[i] = (char)(cryptic[i] ^ mask);
        }

        return (new String(cryptic)).intern();
    }

}
