package com.elrorio.inet;

public class SizeUtil {

    public static long kilobytesRoundedUp(long bytes) {
        return bytes / 1024 + (bytes % 1024 > 0 ? 1 : 0);
    }



    /**
     * Instances of this class cannot be constructed.
     */
    private SizeUtil() {
    }
}
