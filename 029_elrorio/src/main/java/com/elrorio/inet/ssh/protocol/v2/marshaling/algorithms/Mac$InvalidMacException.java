/*
 * A Mac$OperationException, and so an IOException, whose only constructor supplies one fixed
 * message decoded once when the class loads.
 */
package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.util.PublicApi;

@PublicApi
public class Mac$InvalidMacException
        extends Mac$OperationException {

    /**
     * Shared by every instance and decoded a single time in the static block below.
     */
    private static final String message;

    static {
        // Decodes the encoded message text.
        char[] chars = "".toCharArray();
        // Each character is XORed with 21 and with a mask that cycles every seven positions, in
        // the same way as the name tables elsewhere in the package.
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 5;
                    break;
                case 1:
                    mask = 6;
                    break;
                case 2:
                    mask = 6;
                    break;
                case 3:
                    mask = 117;
                    break;
                case 4:
                    mask = 12;
                    break;
                case 5:
                    mask = 51;
                    break;
                default:
                    mask = 113;
            }
            chars[index] ^= 21 ^ mask;
        }
        message = new String(chars).intern();
    }

    /**
     * Takes no arguments, so every instance carries the same message and no cause.
     */
    public Mac$InvalidMacException() {
        super(message);
    }
}
