package com.elrorio.inet;

/**
 * Exception whose message is formatted from two integer values.
 */
public class RangeException
        extends Exception {
    
    private static final long serialVersionUID = -200427962276303971L;
    
    private static final String formatPattern;
    
    static {
        // The message format is stored XOR-encoded.
        char[] blob_char = "".toCharArray();
        int i = 0;
        do {
            blob_char[i] = (char) (blob_char[i] ^ (79 ^ (i % 7 == 0 ? 88 : (i % 7 == 1 ? 125
                            : (i % 7 == 2 ? 87 : (i % 7 == 3 ? 64
                                            : (i % 7 == 4 ? 93 : (i % 7 == 5 ? 29 : 74))))))));
            i++;
        } while (i < blob_char.length);
        formatPattern = new String(blob_char).intern();
    }
    
    
    /**
     * Instantiates a {@link RangeException} with a message formatted from the given values.
     * 
     * @param mon the first value
     * @param day the second value
     */
    public RangeException(
            int mon,
            int day) {
        super(String.format(formatPattern, mon, day));
    }
}
