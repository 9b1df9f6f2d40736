package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.util.ExceptionMarker;

@ExceptionMarker
public class ClientAuthentication$InvalidCredentialsException extends Exception {

    private static final long serialVersionUID = -5286313697452543134L;

    private static final String message;

    public ClientAuthentication$InvalidCredentialsException() {
        super(message);
    }

    // decodes the exception message
    static {
        char[] chars = "".toCharArray();
        for (int k = 0; k < chars.length; k++) {
            int key;
            switch (k % 7) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 15;
                    break;
                case 4:
                    key = 100;
                    break;
                case 5:
                    key = 5;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[k] = (char) (chars[k] ^ (25 ^ key));
        }
        message = new String(chars).intern();
    }
}
