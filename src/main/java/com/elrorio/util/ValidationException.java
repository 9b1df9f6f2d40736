package com.elrorio.util;

public class ValidationException extends ProcessingException {
    private static final String MESSAGE;

    static {
        // the message is stored masked with a key and a 7-step pattern
        char[] chars = "".toCharArray();
        int[] mask = {110, 17, 40, 28, 110, 22, 101};
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (41 ^ mask[i % 7]));
            i++;
        } while (i < chars.length);
        MESSAGE = new String(chars).intern();
    }

    public ValidationException(String message){
        super(message);
    }

    public ValidationException(){
        super(ValidationException.MESSAGE);
    }

    public ValidationException(Throwable cause){
        super(cause);
    }
}
