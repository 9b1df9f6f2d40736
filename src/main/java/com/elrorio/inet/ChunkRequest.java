package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public final class ChunkRequest extends BaseRequest {
    private final long sessionId;
    private final long sequence;
    private final long offset;
    private final long length;
    private final byte[] data;
    private final static String[] decodedStrings;

    public ChunkRequest(
            Connection2 connection,
            long sessionId,
            long sequence, long offset, long length,
            byte[] data
    ) {
        super(connection);

        this.sessionId = sessionId;
        this.sequence = sequence;

        Assert.greaterOrEqual(offset, 0L, decodedStrings[0]);
        this.offset = offset;

        Assert.greater(length, 0L, decodedStrings[0]);
        this.length = length;

        Assert.notNull(data);
        this.data = data;
    }

    public long getSessionId() {
        return sessionId;
    }

    public long getSequence() {
        return sequence;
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
        return decodedStrings[7];
    }

    @Override
    public String getParametersString() {
        return
                decodedStrings[5] + id + decodedStrings[4] + sessionId + decodedStrings[2] + sequence +
                decodedStrings[6] + offset + decodedStrings[3] + length + decodedStrings[1] +
                new HexFormat().format(data, 0, dumpLength(data.length));
    }

    @Override
    protected void accept(EventHandler handler) {
        ((ChunkRequestListener) handler).onChunkRequest(this);
    }

    private static char[] toWorkingChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 104;
        }
        return chars;
    }

    private static String decodeToString(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0 : c ^= 57; break;
                case 1 : c ^= 63; break;
                case 2 : c ^= 33; break;
                case 3 : c ^= 18; break;
                default: c ^= 104;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }

    /*
    key = {'9','?','!','\u0012','h'}
     */
    static {
        decodedStrings = new String[]{
            decodeToString(toWorkingChars("")),
            decodeToString(toWorkingChars("")),
            decodeToString(toWorkingChars("")),
            decodeToString(toWorkingChars("")),
            decodeToString(toWorkingChars("")),
            decodeToString(toWorkingChars("")),
            decodeToString(toWorkingChars("")),
            decodeToString(toWorkingChars(""))
        };
    }
}
