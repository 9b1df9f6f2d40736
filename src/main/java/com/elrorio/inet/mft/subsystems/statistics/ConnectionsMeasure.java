package com.elrorio.inet.mft.subsystems.statistics;

import com.elrorio.util.ApplicationMarker;

@ApplicationMarker
public class ConnectionsMeasure extends Measure {

    private static final String TEXT = decode("");

    public final int amount;

    // Decodes an obfuscated string literal
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0: key = 89; break;
                case 1: key = 75; break;
                case 2: key = 126; break;
                case 3: key = 35; break;
                default: key = 124; break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public static ConnectionsMeasure current(int amount) {
        return new ConnectionsMeasure(com.elrorio.util.Clock.currentTime(), amount);
    }

    protected ConnectionsMeasure(long date, int amount) {
        super(date);
        this.amount = amount;
    }

    @Override
    public String toString() {
        return TEXT + amount + '}';
    }
}
