package com.elrorio.util;

public class LookupException extends ProcessingException {
    private static final String MESSAGE;

    static {
        // the message is stored masked with a key and a 7-step pattern
        char[] chars = "".toCharArray();
        int[] mask = {80, 60, 8, 91, 109, 82, 11};
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (48 ^ mask[i % 7]));
            i++;
        } while (i < chars.length);
        MESSAGE = new String(chars).intern();
    }

    public LookupException(String message){
        super(message);
    }

    public LookupException(){
        super(LookupException.MESSAGE);
    }
}
