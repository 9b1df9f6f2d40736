package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public class SequencedDataEvent extends TimedEvent {

    private final byte[] data;

    private final long offset;

    private final int length;

    public SequencedDataEvent(Session session, long time, byte[] data, long offset, int length) {
        super(session, time);
        Assert.notNull(data);
        this.data = data;

        Assert.greaterOrEqual(offset, 0L, SequencedDataEvent.strings[0]);
        this.offset = offset;

        Assert.greaterOrEqual(length, 0L, SequencedDataEvent.strings[1]);
        this.length = length;
    }

    public SequencedDataEvent(Session session, byte[] data, long offset, int length) {
        this(session, fetchServerTime(session), data, offset, length);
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
        return strings[6];
    }

    @Override
    public String getParametersString() {
        return strings[5] + timestamp + strings[3] + HexFormat.formatData(data) + strings[2] + offset + strings[4] + length;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((SequencedDataEventHandler) eventHandler).handle(this);
    }

    private static final String[] strings= {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
    };

    private static char[] toXorChars(final String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x76);
        }
        return chars;
    }

    private static String xorDecode(final char[] chars) {
        char[] buf = chars;
        int len = buf.length;
        for (int i = 0; i < len; i++) {
            buf[i] ^= (i) % 5 == 0 ? 0x02 :
                    (i) % 5 == 1 ? 0x4b :
                    (i) % 5 == 2 ? 0x73 :
                    (i) % 5 == 3 ? 0x7d :
                    0x76;
        }
        return new String(buf).intern();
    }
}
