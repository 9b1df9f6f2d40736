package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.util.Keep;

@Keep
public class Mac$InvalidMacException extends Mac$OperationException {    private static final String message;
    static {
        final char[] charArray = "".toCharArray();
        for (int i = 0; i < charArray.length; ++i) {
            int n2;
            switch (i % 7) {
                case 0:
                    n2 = 92;
                    break;
                case 1:
                    n2 = 43;
                    break;
                case 2:
                    n2 = 97;
                    break;
                case 3:
                    n2 = 97;
                    break;
                case 4:
                    n2 = 103;
                    break;
                case 5:
                    n2 = 122;
                    break;
                default:
                    n2 = 9;
                    break;
            }
            charArray[i] = (char) (charArray[i] ^ (45 ^ n2));
        }
        message = new String(charArray).intern();
    }
    
    public Mac$InvalidMacException() {
        super(Mac$InvalidMacException.message);
    }
}
