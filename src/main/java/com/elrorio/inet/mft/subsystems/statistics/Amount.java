package com.elrorio.inet.mft.subsystems.statistics;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Clock;
import com.elrorio.util.Preconditions;

@ApplicationMarker
public class Amount<T extends Number> extends Measure {

    private static final String TEXT = decode("");

    protected T value;

    // Decodes an obfuscated string literal
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0: key = 67; break;
                case 1: key = 6; break;
                case 2: key = 118; break;
                case 3: key = 37; break;
                default: key = 86; break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public static Amount<Integer> valueOf(int amount) {
        return new Amount<Integer>(Clock.currentTime(), amount);
    }

    public static Amount<Long> valueOf(long amount) {
        return new Amount<Long>(Clock.currentTime(), amount);
    }

    protected Amount(long date, T amount) {
        super(date);
        Preconditions.checkNotNull(amount);
        this.value = amount;
    }

    public int intValue() {
        return this.value.intValue();
    }

    public long longValue() {
        return this.value.longValue();
    }

    @Override
    public String toString() {
        return TEXT + value + '}';
    }
}
