package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.util.ExceptionMarker;

@ExceptionMarker
public class ClientAuthentication$PartialSuccessException extends Exception {

    private static final long serialVersionUID = -7082299889016575025L;

    private static final String message;

    public ClientAuthentication$PartialSuccessException() {
        super(message);
    }

    // decodes the exception message
    static {
        char[] chars = "".toCharArray();
        for (int k = 0; k < chars.length; k++) {
            int key;
            switch (k % 7) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 43;
                    break;
                case 4:
                    key = 10;
                    break;
                case 5:
                    key = 5;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[k] = (char) (chars[k] ^ (32 ^ key));
        }
        message = new String(chars).intern();
    }
}
