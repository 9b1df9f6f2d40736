package com.elrorio.inet.mft.subsystems.statistics;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Clock;

import java.lang.management.ManagementFactory;

@ApplicationMarker
public class ThreadsMeasure extends Measure {

    private static final String TEXT = decode("");

    public final int amount;

    // Decodes an obfuscated string literal
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0: key = 11; break;
                case 1: key = 76; break;
                case 2: key = 11; break;
                case 3: key = 7; break;
                default: key = 66; break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public static ThreadsMeasure current() {
        int count = ManagementFactory.getThreadMXBean().getThreadCount();
        return new ThreadsMeasure(Clock.currentTime(), count);
    }

    protected ThreadsMeasure(long date, int amount) {
        super(date);
        this.amount = amount;
    }

    @Override
    public String toString() {
        return TEXT + amount + '}';
    }
}
