package com.elrorio.inet.event;

import com.elrorio.inet.transfer.Connection;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public final class TransferEvent extends Event2 {

    public static final int KIND_BEGIN = 0;
    public static final int KIND_END = 1;

    private final String name;
    private final long offset;
    private final long length;
    private final int type;

    private static final String rangeMessage = xorString(xorChars(""));


    public TransferEvent(Connection connection, String name, int type, long offset, long length) {
        super(connection);

        Assert.notNull(name);
        Assert.inRangeInclusive(type, KIND_BEGIN, KIND_END, rangeMessage + type);

        this.name = name;
        this.offset = offset;
        this.length = length;
        this.type = type;

        if (debugFlag) {
            AbstractEvent.debugCount++;
        }
    }

    public String getName() {
        return name;
    }

    public long getOffset() {
        return offset;
    }

    public long getLength() {
        return length;
    }

    public int getType() {
        return type;
    }

    @Override
    public void accept(EventHandler2 handler) {
        handler.handle(this);
    }

    /**
     * Prepares an encoded string; a single character is first XORed with its own key.
     */
    private static char[] xorChars(String s) {
        char[] cs;
        cs = s.toCharArray();

        if (cs.length < 2) {
            cs[0] ^= '|';
        }

        return cs;
    }

    /**
     * Decodes a string hidden with a five-character rotating XOR key.
     */
    private static String xorString(char[] cs) {
        int length;
        int i;

        for (i = 0, length = cs.length; i < length; i++) {
            cs[i] ^= (char) (i % 5 == 0 ? 'Q' : i % 5 == 1 ? '-' : i % 5 == 2 ? '\'' : i % 5 == 3 ? 'P' : '|');
        }

        return new String(cs).intern();
    }

}
