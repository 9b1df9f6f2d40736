package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public class ByteRangeEvent2 extends Packet {

    private final byte[] data;

    private final long offset;

    private final int length;

    private static final String[] strings = { decodeString(stringChars("")),
            decodeString(stringChars("")), decodeString(stringChars("")),
            decodeString(stringChars("")), decodeString(stringChars("")),
            decodeString(stringChars("")), decodeString(stringChars("")) };

    public ByteRangeEvent2(Session connection, long startTime, byte[] data,
            long offset, int length) {
        super(connection, startTime);
        Assert.notNull(data);
        this.data = data;
        Assert.greaterOrEqual(offset, 0L, strings[2]);
        this.offset = offset;
        Assert.greaterOrEqual(length, 0L, strings[1]);
        this.length = length;
    }

    public ByteRangeEvent2(Session connection, byte[] data,
            long offset, int length) {
        this(connection, nextStartTime(connection), data, offset, length);
    }

    public byte[] getData() {
        return data;
    }

    public long getOffset() {
        return offset;
    }

    public int getLength() {
        return length;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[4] + startTime + strings[3] + HexFormat.formatData(data) + strings[6] + offset
                + strings[5] + length;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Listener) handler).handle(this);
    }
    
    private static char[] stringChars(String string) {
        char[] arrayOfChar = string.toCharArray();
        if (arrayOfChar.length < 2)
            arrayOfChar[0] = (char) (arrayOfChar[0] ^ 0x1D);
        return arrayOfChar;
    }    
    
    private static String decodeString(char[] ret) {
        int len = ret.length;
        for (int i = 0; len > i; i++) {
            ret[i] = (char) (ret[i] ^ ((i % 5) == 0 ? 70 
        : ((i % 5) == 1 ? 112 
        : ((i % 5) == 2 ? 94 
        : ((i % 5) == 3 ? 12 : 29)))));
        }
        return new String(ret).intern();
    }

}
