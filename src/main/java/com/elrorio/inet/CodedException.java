package com.elrorio.inet;

class CodedException
        extends Exception {
    private static final String messageFormat;
    static {
        // The message format is stored XOR-encoded.
        char[] blob_char = "".toCharArray();
        int i = 0;
        do {
            blob_char[i] = (char) (blob_char[i] ^ (49 ^ (i % 7 == 0 ? 125
                            : (i % 7 == 1 ? 113
                                    : (i % 7 == 2 ? 122
                                            : (i % 7 == 3 ? 18
                                                    : (i % 7 == 4 ? 125
                                                            : (i % 7 == 5 ? 96 : 93))))))));
            i++;
        } while (i < blob_char.length);
        messageFormat = new String(blob_char).intern();
    }
    
    public final ErrorCode2 code;
    
    private CodedException(ErrorCode2 code) {
        super(String.format(messageFormat, code));
        this.code = code;
    }
    
}
