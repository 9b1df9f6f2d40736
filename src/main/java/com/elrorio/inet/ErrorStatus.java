package com.elrorio.inet;

import com.elrorio.ArgumentChecks;

public class ErrorStatus extends Data {

    public final ErrorCode errorCode;

    public ErrorStatus(ErrorCode errorCode) {
        ArgumentChecks.requireNonNull(errorCode);
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return strings + errorCode + '}';
    }

    private static final String strings = decodeString(decodeChars(""));
    private static char[] decodeChars(String s){ char c[] = s.toCharArray();if (c.length <2) c[0] = (char)(c[0] ^ 110);return c; }
    private static String decodeString(char[] passedValue) {
       char[] decodeValue = passedValue;
       char key[]={(char)125,(char)21,(char)17,(char)69,(char)110};
       for (int i=0; i<decodeValue.length; i++) {
         decodeValue[i] = (char)(decodeValue[i]^key[i%key.length]);
       }
     return new String(decodeValue).intern();
    }
}
