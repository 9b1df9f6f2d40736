package com.elrorio.inet.ftp.common.transfers;

/**
 * EOR, EOF and ESC as defined by record delimiters.
 * (also - Common use shortcuts).
 */
public final class RecordConstants {

    //------------------------------------------------------------------------
    // Constants
    //------------------------------------------------------------------------

    /**
     * The escape char.
     */
    public static final int ESC = 255;

    /**
     * End-of record char.
     */
    public static final int EOR = 1;

    /**
     * The end-of-file char.
     */
    public static final int EOF = 2;

    /**
     * Tests only the EOF bit, so both 2 and EOR|EOF count as end of file: 3 & 2 = 2.
     */
    public static boolean isEOF(int ch) {

        return (ch & EOF) == EOF;
    }

    /**
     * Any end mark also ends a record: true for 1, 2 and 3.
     */
    public static boolean isEOR(int ch) {

        return ch == EOR || ch == EOF || ch == (EOR | EOF);
    }

    //------------------------------------------------------------------------
    // Private section
    //------------------------------------------------------------------------

    private RecordConstants() {
    }
}
