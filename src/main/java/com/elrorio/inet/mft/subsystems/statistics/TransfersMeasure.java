package com.elrorio.inet.mft.subsystems.statistics;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Clock;

@ApplicationMarker
public class TransfersMeasure extends Measure {

    private static final String[] TEXTS = {decode(""), decode("")};

    public final int amount;
    public final long bytes;

    // Decodes an obfuscated string literal
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0: key = 102; break;
                case 1: key = 16; break;
                case 2: key = 125; break;
                case 3: key = 106; break;
                default: key = 28; break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public static TransfersMeasure current(int amount, long bytes) {
        return new TransfersMeasure(Clock.currentTime(), amount, bytes);
    }

    protected TransfersMeasure(long date, int amount, long bytes) {
        super(date);
        this.amount = amount;
        this.bytes = bytes;
    }

    @Override
    public String toString() {
        return TEXTS[1] + amount + TEXTS[0] + bytes + '}';
    }
}
