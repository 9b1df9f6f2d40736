package com.elrorio.inet;

/**
 * Wrapper for 32 bit signed integer
 */
public class IntMessage extends Value {
    public final int value;

    public IntMessage(int value) {
        this.value = value;
    }



    /**
     * Returns a string representation of the object.
     *
     * @return  a string representation of the object.
     */

    @Override
    public String toString() {
        return _strings[0] + this.value + '}';
    }

    private static char[] _toCharArray(final String dat) {
        char[] ret = dat.toCharArray();
        if (ret.length < 2) {
            ret[0] ^= 69;
        }
        return ret;
    }

    private static String _toString(final char[] dat) {
        for (int i = 0, len = dat.length; len > i; i++) {
            dat[i] ^= (i % 5 == 0) ? (char) 61
                    : (i % 5 == 1) ? (char) 10
                    : (i % 5 == 2) ? (char) 111
                    : (i % 5 == 3) ? (char) 17
                    : (char) 69;
        }
        return new String(dat).intern();
    }

    private static final String[] _strings = {
            _toString(_toCharArray("")),
    };
}
