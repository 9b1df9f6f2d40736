package com.elrorio.inet.mft.subsystems.statistics;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Clock;

@ApplicationMarker
public class MemoryMeasure extends Measure {

    private static final String[] TEXTS = {decode(""), decode("")};

    public final long heap;
    public final long allocated;

    // Decodes an obfuscated string literal
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0: key = 52; break;
                case 1: key = 32; break;
                case 2: key = 110; break;
                case 3: key = 118; break;
                default: key = 120; break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public static MemoryMeasure current() {
        Runtime rt = Runtime.getRuntime();
        return new MemoryMeasure(Clock.currentTime(), rt.totalMemory(), (rt.totalMemory() - rt.freeMemory()));
    }

    protected MemoryMeasure(long date, long heap, long allocated) {
        super(date);
        this.heap = heap;
        this.allocated = allocated;
    }

    @Override
    public String toString() {
        return TEXTS[0] + heap + TEXTS[1] + allocated + '}';
    }
}
