package com.elrorio.inet.ftp;

/**
 * Control codes passed between client and server in transfer streams.
 *
 * <p>The sequence <code>0xff nnn</code> is used to pass a control
 * code. In order to protect all other 8bit data, 0xFF is doubled
 * whenever it appears in the transferred data.
 */
public final class ControlCodes {

    /**
     * Escape byte (255).
     */
    public static final int ESCAPE_BYTE = 0xff;

    /**
     * This character should be skipped.
     */
    public static final int CODE_ONE = 1;

    /**
     * Second flag control code.
     */
    public static final int CODE_TWO = 2;

    /**
     * Tests if specified control code has the second flag set.
     *
     * @param c control code to be tested
     * @return true if control code is to be treated as the second flag
     * and false otherwise.
     */
    public static boolean isSecondFlagSet(int c) {
        return (c & CODE_TWO) == CODE_TWO;
    }

    /**
     * Tests if specified control code is known to this implementation.
     * Only control codes 1, 2 and 3 are supported.
     *
     * @param c control code to be tested
     * @return true if control code is supported, false otherwise
     */
    public static boolean isKnownCode(int c) {
        return c == CODE_ONE || c == CODE_TWO || c == 3;
    }

    private ControlCodes(){
    }
}
