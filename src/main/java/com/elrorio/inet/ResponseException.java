package com.elrorio.inet;

import com.elrorio.Checks;

public class ResponseException extends WrappedIOException {

    private static final String label = charsToString(stringToChars(""));

    public final HttpResponse status;

    public ResponseException(HttpResponse status) {
        super(String.format(label, status.statusText, status.statusCode));
        Checks.checkNotNull(status);
        this.status = status;
    }

    private static char[] stringToChars(String string){
        char[] chars = string.toCharArray();
        int len = chars.length;
        if(len < 2) {
            chars[0] ^= 0x0b; //extra mask for single characters
        }
        return chars;
    }

    private static String charsToString(char[] chars){
        int len = chars.length;
        for(int i=0; i < len; i++) {
            char ch = chars[i];
            switch (i % 5) {
                case 0: {
                    ch ^= 0x79; //mask
                    break;
                }
                case 1: {
                    ch ^= 0x1b; //mask
                    break;
                }
                case 2: {
                    ch ^= 0x28; //mask
                    break;
                }
                case 3: {
                    ch ^= 0x05; //mask
                    break;
                }
                default:{
                    ch ^= 0x0b; //mask
                    break;
                }
            }
            chars[i] = ch;
        }
        return new String(chars).intern();
    }
}
