package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public class SequencedDataEvent extends TimestampedEvent {

    private final byte[] data;

    private final long sequence;

    private final int count;

    public SequencedDataEvent(Session session, long timestamp, byte[] data, long sequence, int count) {

        super(session, timestamp);

        Assert.notNull(data);

        this.data = data;

        Assert.greaterOrEqual(sequence, 0L, decodedStrings[1]);

        this.sequence = sequence;

        Assert.greaterOrEqual(count, 0L, decodedStrings[0]);

        this.count = count;
    }

    public SequencedDataEvent(Session session, byte[] data, long sequence, int count) {
        this(session, readTimestamp(session), data, sequence, count);
    }

    public byte[] getData() {
        return data;
    }

    public long getSequence() {
        return sequence;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return decodedStrings[2];
    }

	public String getParametersString() {
        return decodedStrings[4] + timestamp + decodedStrings[6] + HexFormat.formatData(data) + decodedStrings[3] + sequence + decodedStrings[5] + count;
    }

    protected void accept(EventHandler listener) {
        ((SequencedDataListener) listener).onSequencedDataEvent(this);
    }

    private static final String[] decodedStrings = {
        unscrambleToString(scrambleChars("")),
        unscrambleToString(scrambleChars("")),
        unscrambleToString(scrambleChars("")),
        unscrambleToString(scrambleChars("")),
        unscrambleToString(scrambleChars("")),
        unscrambleToString(scrambleChars("")),
        unscrambleToString(scrambleChars(""))
    };

    private static char[] scrambleChars(final String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 124;
        }

        return chars;
    }

    private static String unscrambleToString(char[] chars) {
        for (int i = 0, k = chars.length; i < k; i++) {
            int xor = 0;
            switch (i % 5) {
                case 0: xor = 43;             break;
                case 1: xor = 36;              break;
                case 2: xor = 44;              break;
                case 3: xor = 56;              break;
                default: xor = 124;             break;
            }

            chars[i] = (char) (chars[i] ^ xor);
        }

        return new String(chars).intern();
    }

}
