package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public final class DataRangeEvent extends Message {
    private final long startId;
    private final long endId;
    private final long offset;
    private final long length;
    private final byte data[];

    private static final String strings[] = {
            xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars(""))
    };

    public DataRangeEvent(Session source, long streamId, long transactionId, long offset, long length, byte data[]) {
        super(source);
        startId = streamId;
        endId = transactionId;
        Assert.greaterOrEqual(offset, 0L, strings[7]);
        this.offset = offset;
        Assert.greater(length, 0L, strings[7]);
        this.length = length;
        Assert.notNull(data);
        this.data = data;
    }

    public long getStartId() {
        return startId;
    }

    public long getEndId() {
        return endId;
    }

    public long getOffset() {
        return offset;
    }

    public long getLength() {
        return length;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[6] + id + strings[1] + startId + strings[2] + endId + strings[4] + offset + strings[3] + length + strings[5] + new HexFormat().format(data, 0, printableLength(data.length));
    }

    @Override
    protected void accept(EventHandler handler) {
        ((DataRangeHandler) handler).onDataRange(this);
    }

    private static char[] toKeyChars(String string) {
        char[] keyChars = string.toCharArray();
        if (keyChars.length < 2)
            keyChars[0] ^= '\016';
        return keyChars;
    }

    // Reverses the position-dependent XOR applied to string constants.
    private static String xorDecode(char[] keyChars) {
        for (int i = 0; i < keyChars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 14;
                    break;
            }
            keyChars[i] = (char) (keyChars[i] ^ key);
        }
        return new String(keyChars).intern();
    }
}
